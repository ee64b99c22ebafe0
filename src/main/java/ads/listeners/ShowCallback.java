package ads.listeners;

/**
 * Follows a house interstitial on screen: shown, closed by the user, or unable to show.
 */
public interface ShowCallback {

    void onShown();

    /**
     * The user closed the ad.
     */
    void onDismissed();

    /**
     * The ad could not be put on screen.
     */
    void onShowError();

}
