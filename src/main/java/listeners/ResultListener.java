package listeners;

/**
 * Requests a list makes to its screen once it has shown results: to ask the ad consent again and
 * to send the app instance's id to analytics.
 */
public interface ResultListener {

    /**
     * The list only asks; whether the form is shown is up to the screen.
     */
    void showConsentForm();

    void syncInstanceId();
}
