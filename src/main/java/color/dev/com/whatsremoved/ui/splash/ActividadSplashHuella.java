/*
 * Lock screen that asks for a fingerprint before moving on. Only a successful scan continues, to
 * the screen Splash.getStartIntent picks for the "back" extra. Failures, cancels and errors leave
 * the screen open, and the fingerprint button starts a new try. For method 3, a link switches to
 * the PIN screen instead.
 */
package color.dev.com.whatsremoved.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.biometric.AuthCallback;
import app.biometric.BiometricAuthenticator;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;

public class ActividadSplashHuella extends ActivityNormal {

    /**
     * Destination code passed back to Splash.getStartIntent; 1 is the normal app start.
     */
    private int backTo = 1;

    /**
     * Set whenever a prompt starts and never cleared, so every onResume, including the one right
     * after onCreate, starts a new prompt.
     */
    private boolean huellaPending = false;

    private int securityMethod = 1;

    private void startFingerPrintAuth() {
        huellaPending = true;
        new BiometricAuthenticator(ActividadSplashHuella.this.getActivity(), new AuthCallback() {

            @Override
            public void onFailed() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess() {
                openNextAndFinish();
            }

            @Override
            public void onError() {
            }
        });
    }

    private void digitHuella(View v) {
        startFingerPrintAuth();
    }

    void openNextAndFinish() {
        Intent next = Splash.getStartIntent(backTo, this.getActivity());
        // getStartIntent returns null for codes other than 1 and 10, and the screen then just
        // closes.
        if (next != null) {
            startActivity(next);
        }
        finish();
    }

    @Override
    public String getScreenName() {
        return "ActivitySplashHuella";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ta_activity_splash_huella);
        try {
            backTo = getExtrasBundle().getInt("back", 1);
        } catch (Exception e) {
        }
        try {
            securityMethod = getExtrasBundle().getInt("secure", 1);
        } catch (Exception e) {
            // If reading the lock method throws, the screen restarts itself.
            restartActivity();
        }
        if (securityMethod == 3) {
            getUiHelper().show(R.id.tv_goto_pin);
            getUiHelper().setClickListener(R.id.tv_goto_pin, new listeners.ClickListener() {
                @Override
                public void onClick(View v) {
                    // forcePin makes createSplashIntent return the PIN screen for methods 2 and 3,
                    // with the same destination code.
                    Intent pinIntent = Splash.createSplashIntent(backTo, true, getActivity());
                    if (pinIntent != null) {
                        startActivity(pinIntent);
                    }
                    finish();
                }
            });
        } else {
            getUiHelper().hide(R.id.tv_goto_pin);
        }
        startFingerPrintAuth();
        getUiHelper().setClickListener(R.id.digitHuella, v -> digitHuella(v));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (huellaPending) {
            startFingerPrintAuth();
        }
    }
}
