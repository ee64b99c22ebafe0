/*
 * Holds nine animation resource ids as named int constants, each read from R.anim when the class
 * is first loaded.
 */
package app.ids;

import color.dev.com.whatsremoved.R;

/**
 * Animation resource ids of the app, by name. Each field is the app's R.anim value.
 */
public final class AnimationIds {

    /**
     * Each slide direction comes as a pair, plain and _back, for four directions, giving eight of
     * the nine ids.
     */
    public static final int app_basic_slide_down = R.anim.app_basic_slide_down;
    public static final int app_basic_slide_down_back = R.anim.app_basic_slide_down_back;
    public static final int app_basic_slide_left = R.anim.app_basic_slide_left;
    public static final int app_basic_slide_left_back = R.anim.app_basic_slide_left_back;
    public static final int app_basic_slide_right = R.anim.app_basic_slide_right;
    public static final int app_basic_slide_right_back = R.anim.app_basic_slide_right_back;
    public static final int app_basic_slide_up = R.anim.app_basic_slide_up;
    public static final int app_basic_slide_up_back = R.anim.app_basic_slide_up_back;
    public static final int star_animation = R.anim.star_animation;

    /**
     * A private constructor, so the class only serves its constants and is never instantiated.
     */
    private AnimationIds() {
    }
}
