package color.dev.com.whatsremoved.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

/**
 * Entry, show and hide animations of the older screens. The index staggers the entries of one
 * screen, so they come in one after the other.
 */
public class ButtonAnimator {

    static final long DURATION = 250L;
    static final long STAGGER = 40L;

    /**
     * Fades and slides the view in after index steps of delay, and leaves it visible.
     */
    public static void animate(View view, Context context, int index) {
        if (view == null) {
            return;
        }
        // The view starts 24 dp below its place and fully transparent.
        float offset = 24 * context.getResources().getDisplayMetrics().density;
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(offset);
        // The delay is index times 40 ms, with negatives counted as 0, so index 3 starts after 120
        // ms. Clearing the listener keeps an earlier hide() from setting GONE when this animation
        // ends, since a view reuses one animator.
        view.animate().alpha(1f).translationY(0f).setDuration(DURATION)
                .setStartDelay(Math.max(0, index) * STAGGER).setListener(null).start();
    }

    public static void apply(View view, Context context, int index) {
        animate(view, context, index);
    }

    public static void show(View view, Context context, int index) {
        animate(view, context, index);
    }

    /**
     * Fades the view out, then removes it from the layout (GONE).
     */
    public static void hide(final View view, Context context, int index) {
        if (view == null) {
            return;
        }
        view.animate().alpha(0f).setDuration(DURATION).setStartDelay(Math.max(0, index) * STAGGER)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        // Alpha returns to 1 once the view is hidden, so a later plain
                        // setVisibility(VISIBLE) shows it opaque. Translation is left as it is.
                        view.setAlpha(1f);
                    }
                }).start();
    }
}
