/*
 * Entry screen and router for the lock flow, built on an ad-supporting splash base class whose
 * hooks it fills in. createSplashIntent reads the stored lock method and returns the PIN or
 * fingerprint screen, passing the method and a destination code as extras. When no lock is set, it
 * returns the destination from getStartIntent directly. Once the user is verified, the lock
 * screens call getStartIntent with that same code, so both ends must agree on the extras "secure"
 * and "back".
 */
package color.dev.com.whatsremoved.ui.splash;

import migration.MigrationChecker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.prefs.AppSelection;
import app.restore.FileRestorer;
import app.storage2.FileDirs;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.migration.Activity_1_Migration_NewAPI;
import color.dev.com.whatsremoved.ui.migration.Activity_1_Migration_OldAPI;
import color.dev.com.whatsremoved.ui.onboarding.Activity_0_Start;
import color.dev.com.whatsremoved.ui.principal3.ActivityMain3;
import logging.LogLevel;
import security.SecuritySettings;

import es.torrivex.api.splash.ActivityBaseSplashAdSupported;

public class Splash extends ActivityBaseSplashAdSupported {

    /**
     * Does nothing when no screen resolves for the code.
     */
    public static void startSplash(int backTo, Context appContext) {
        Intent splash = createSplashIntent(backTo, false, appContext);
        if (splash != null) {
            appContext.startActivity(splash);
        }
    }

    /**
     * Code 1 resolves to onboarding when no apps are selected, else to a migration screen when one
     * is needed, else to the main screen. Code 10 resolves to security setup, and any other code
     * gives null.
     */
    public static Intent getStartIntent(int backTo, Context appContext) {
        if (backTo == 1) {
            if (AppSelection.getSelectedApps(appContext).isEmpty()) {
                return Activity_0_Start.createIntent(appContext);
            } else if (MigrationChecker.isMigrationNeeded(appContext)) {
                // Android 11 (API R) and later get the new-API migration screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return Activity_1_Migration_NewAPI.createIntent(appContext);
                } else {
                    return Activity_1_Migration_OldAPI.createIntent(appContext);
                }
            } else {
                return ActivityMain3.newIntent(appContext);
            }
        } else if (backTo == 10) {
            return ActividadSeguridad.newIntent(appContext);
        }
        return null;
    }

    public static Intent createSplashIntent(int backTo, boolean forcePin, Context appContext) {
        Intent splashIntent = null;
        int securityMethod = SecuritySettings.getSecurityMethod(appContext);
        // Method 0 means no lock. The intent stays null, and the destination is returned below
        // with no lock screen.
        if (securityMethod == 0) {
            // do nothing
        } else if (securityMethod == 2 || securityMethod == 3) {
            // Fingerprint methods open the fingerprint screen unless the PIN is forced
            if (forcePin) {
                splashIntent = new Intent(appContext, ActividadSplashPin.class);
            } else {
                splashIntent = new Intent(appContext, ActividadSplashHuella.class);
            }
        } else {
            // Method 1 and any unrecognised value fall back to the PIN screen.
            splashIntent = new Intent(appContext, ActividadSplashPin.class);
        }
        if (splashIntent != null) {
            splashIntent.putExtra("secure", securityMethod);
            splashIntent.putExtra("back", backTo);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            splashIntent = getStartIntent(backTo, appContext);
        }
        return splashIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Integer getSplashThemeRes() {
        return R.style.ThemeNormal;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ta_splash_default;
    }

    @Override
    public void prepareContent() {
        try {
            // Clears the notification with this id; a failure here must not block the splash.
            ActivityNormal.createNotificationHelper(null, this)
                    .cancel(987622);
        } catch (Throwable e) {
        }
        // Directory cleanup needs storage access and is skipped without it.
        if (FileDirs.hasStorageAccess(this)) {
            FileRestorer.cleanDirectories(this);
        }
    }

    @Override
    public void onThemedContentReady() {
        try {
            ((ImageView) findViewById(R.id.app_icon)).setImageResource(R.drawable.icon_trans_light);
            ((ImageView) findViewById(R.id.app_icon2)).setVisibility(View.GONE);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onPlainContentReady() {
        try {
            ((ImageView) findViewById(R.id.app_icon)).setImageResource(R.drawable.icon_trans_dark);
            ((ImageView) findViewById(R.id.app_icon2)).setImageResource(R.drawable.icon_trans_dark_swipe);
        } catch (Throwable e) {
        }
    }

    @Override
    public void proceedToNext() {
        try {
            // Always uses the normal destination code 1. A failure is logged, and if it happens
            // before finish() the splash stays on screen.
            Intent intent = createSplashIntent(1, false, this);
            if (intent != null) {
                startActivity(intent);
            }
            finish();
        } catch (Throwable e) {
            getLogger().log(LogLevel.ERROR, null, e);
        }
    }
}
