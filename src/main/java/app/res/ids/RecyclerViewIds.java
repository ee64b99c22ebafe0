/*
 * Groups integer identifier constants for a recycler view's style and its layout, span, ordering
 * and fast-scroll options. As static final ints with constant initializers, the values are inlined
 * into every class that reads them, so changing one means recompiling those classes.
 */
package app.res.ids;

public final class RecyclerViewIds {
    public static final int recyclerViewStyle         =0x7f0403e6;

    public static final int fastScrollEnabled         =0x7f040201;
    public static final int fastScrollHorizontalThumbDrawable=0x7f040202;
    public static final int fastScrollHorizontalTrackDrawable=0x7f040203;
    public static final int fastScrollVerticalThumbDrawable=0x7f040204;
    public static final int fastScrollVerticalTrackDrawable=0x7f040205;
    public static final int layoutManager             =0x7f0402a6;
    public static final int reverseLayout             =0x7f0403f3;
    public static final int spanCount                 =0x7f040453;
    public static final int stackFromEnd              =0x7f04045e;
}
