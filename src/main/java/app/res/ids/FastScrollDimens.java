/*
 * Holds fixed integer identifiers under fast-scroll and item-touch-helper names; as compile-time
 * constants, their values are copied into any caller when it is compiled.
 */
package app.res.ids;

public final class FastScrollDimens {
    public static final int fastscroll_default_thickness     =0x7f07010d;
    public static final int fastscroll_margin                =0x7f07010e;
    public static final int fastscroll_minimum_range         =0x7f07010f;

    public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f070127;
    public static final int item_touch_helper_swipe_escape_max_velocity=0x7f070128;
    public static final int item_touch_helper_swipe_escape_velocity=0x7f070129;
}
