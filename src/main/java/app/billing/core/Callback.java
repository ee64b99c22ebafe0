package app.billing.core;

/**
 * Told once a billing step (for example consuming a purchase) has finished.
 */
public interface Callback {
    /**
     * Carries no result, so success and failure look the same.
     */
    void onComplete();
}
