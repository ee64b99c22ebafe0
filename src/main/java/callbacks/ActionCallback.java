package callbacks;

/**
 * Result of the ad step that runs before an action (an interstitial): onContinue when the action
 * may go on, which is also at once when no ad is shown; onCancel when it is abandoned.
 */
public interface ActionCallback {

    void onContinue();

    /**
     * The deferred action is abandoned and must not run after this.
     */
    void onCancel();

}
