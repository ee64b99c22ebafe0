/*
 * Reports soft-keyboard show and hide changes to a listener. The constructor registers a global
 * layout listener on the activity's decor view. On every layout pass, check reads the root window
 * insets and calls the listener only when IME visibility differs from the last reported value.
 * After release, check does nothing.
 */
package keyboard;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Tells when the soft keyboard appears or goes away on a screen, from the window insets at each
 * layout pass.
 */
public class KeyboardWatcher {

    public interface Listener {
        void onVisibilityChanged(boolean visible);
    }

    private View root;
    private Listener listener;
    /**
     * This starts false, so a keyboard that is hidden at the first layout produces no callback,
     * and the first callback reports it shown.
     */
    private boolean visible = false;
    /**
     * release needs this same instance, because removeOnGlobalLayoutListener matches the listener
     * it removes by identity.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::check;

    public KeyboardWatcher(Activity activity, Listener listener) {
        this.listener = listener;
        this.root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void check() {
        if (root == null || listener == null) {
            return;
        }
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
        boolean nowVisible = insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
        if (nowVisible != visible) {
            visible = nowVisible;
            listener.onVisibilityChanged(nowVisible);
        }
    }

    public void release() {
        try {
            if (root != null) {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        } catch (Throwable ignored) {
        }
        root = null;
        listener = null;
    }
}
