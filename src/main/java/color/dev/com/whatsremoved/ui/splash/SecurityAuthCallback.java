/*
 * Relays the result of the fingerprint check started on the security setup screen back to that
 * screen. A success saves the fingerprint method and returns to Splash. A failure, cancel or error
 * only shows the failure toast through onAuthFailed.
 */
package color.dev.com.whatsremoved.ui.splash;

import app.biometric.AuthCallback;
import security.SecuritySettings;

class SecurityAuthCallback implements AuthCallback {

    final ActividadSeguridad actividadSeguridad;

    SecurityAuthCallback(ActividadSeguridad actividadSeguridad) {
        this.actividadSeguridad = actividadSeguridad;
    }

    @Override
    public void onFailed() {
        actividadSeguridad.onAuthFailed();
    }

    @Override
    public void onCancel() {
        actividadSeguridad.onAuthFailed();
    }

    /**
     * Only a recognised scan turns the fingerprint lock (method 2) on.
     */
    @Override
    public void onSuccess() {
        SecuritySettings.setSecurityMethod(2, actividadSeguridad);
        actividadSeguridad.returnToSplash();
    }

    @Override
    public void onError() {
        actividadSeguridad.onAuthFailed();
    }
}
