package host;

import callbacks.ActionCallback;

import state.ScreenState;

/**
 * The screen around a contacts list.
 */
public interface ContactsHost {

    /**
     * Requests the list makes to its screen: close it, or hide the soft keyboard.
     */
    void onClose();

    /**
     * The list changed (new contacts loaded).
     */
    void onUpdate();

    void onHideKeyboard();

    /**
     * Runs the callback after the screen's ad step (an interstitial), when it has one.
     */
    void runAfterAd(ActionCallback callback);

    /**
     * The screen's current filter, or null when it keeps none.
     */
    ScreenState getScreenState();
}
