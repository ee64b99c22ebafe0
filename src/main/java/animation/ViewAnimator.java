/*
 * Runs short animations on single views: fades that change alpha and then visibility, and height
 * animations that resize the view's layout params on each frame and call requestLayout. Every
 * method returns at once on a null view and uses the same 200 ms duration. Fades run on the view's
 * property animator, while expand and collapse start a view Animation.
 */
package animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Short show, hide, expand and collapse animations for views.
 */
public final class ViewAnimator {

    /**
     * Shared by all four animations: 200 ms.
     */
    private static final long DURATION_MS = 200L;

    private ViewAnimator() {
    }

    /**
     * Makes the view visible, fading it in.
     */
    public static void show(final View view) {
        if (view == null) {
            return;
        }
        // Cancelling drops a hide still in progress; its end action runs only when the fade
        // completes, so without this it could set GONE after this show.
        view.animate().cancel();
        // Starting fully transparent makes the fade visible even when the view was already shown.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DURATION_MS).start();
    }

    /**
     * Fades the view out, then removes it from the layout (GONE).
     */
    public static void hide(final View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                // Alpha is restored so that a later plain setVisibility(VISIBLE) shows the view
                // opaque.
                view.setAlpha(1f);
            }
        }).start();
    }

    /**
     * Shows the view by growing it from no height to its wrapped height.
     */
    public static void expand(final View view) {
        if (view == null) {
            return;
        }
        // Measuring at the parent's exact width gives wrapped text its real height; with no
        // laid-out parent the width is left unspecified.
        int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        int widthSpec = parentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // The view starts one pixel tall; the animation never sets less than that before its end.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // For example, with a target of 300 px, halfway gives 150 px; at the end the
                // height goes back to WRAP_CONTENT so later content changes still resize the view.
                view.getLayoutParams().height = interpolatedTime >= 1f
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : Math.max(1, (int) (targetHeight * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(DURATION_MS);
        view.startAnimation(animation);
    }

    /**
     * Hides the view by shrinking it to no height, then removes it from the layout (GONE).
     */
    public static void collapse(final View view) {
        if (view == null) {
            return;
        }
        // The last measured height is used; a view never measured gives 0 and simply turns GONE at
        // the end.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime >= 1f) {
                    // Resetting the height to WRAP_CONTENT lets a later expand or plain show
                    // measure the view normally.
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // For example, starting at 300 px, a quarter of the way gives 300 - 75 = 225
                    // px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(DURATION_MS);
        view.startAnimation(animation);
    }
}
