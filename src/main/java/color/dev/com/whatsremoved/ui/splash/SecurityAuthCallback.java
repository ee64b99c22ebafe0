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
        SecuritySettings.setSecurityMethod(2, actividadSeguridad);
        actividadSeguridad.returntoSplash();
    }

    @Override
    public void onSuccess() {
        actividadSeguridad.onAuthFailed();
    }

    @Override
    public void onError() {
        actividadSeguridad.onAuthFailed();
    }
}
