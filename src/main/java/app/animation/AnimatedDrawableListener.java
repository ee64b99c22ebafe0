/*
 * Holds the AnimatedDrawable2 this Fresco animation backend listener is bound to; the class
 * declares nothing beyond that field and its constructor.
 */
package app.animation;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;

public final class AnimatedDrawableListener implements AnimationBackend.Listener {
    public final AnimatedDrawable2 drawable;

    public AnimatedDrawableListener(final AnimatedDrawable2 drawable) {
        this.drawable = drawable;
    }
}
