package app.settings;

import ads.control.AdsManager;

/**
 * The host of a message or file list, as the rows, the adapters and the selection bar see it: a
 * tap is recorded as an interaction, and an open or share runs after the host's interstitial.
 */
public interface PrefsSettings {

    /**
     * Records a tap on a row or a bar button (the host plays its haptic feedback).
     */
    void onInteraction();

    /**
     * Runs the callback once the host's interstitial has been shown or skipped.
     */
    void runAfterAd(AdsManager.Callback callback);
}
