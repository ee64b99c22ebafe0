/*
 * Four outcome notifications that a biometric authentication attempt can report back.
 */
package app.biometric;

public interface AuthCallback {
    void onSuccess();
    void onFailed();
    void onError();
    void onCancel();
}
