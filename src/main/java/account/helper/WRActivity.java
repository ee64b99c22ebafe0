/*
 * Abstract base for the app's activities, built on AppCompatActivity2S: it supplies the dark
 * theme, theme colors, a preferences store, analytics hooks, the haptic setting and the string the
 * parent's package check compares against. One notification helper is created lazily by the first
 * showNotification or cancelNotification call and reused afterwards, so both calls work on
 * notification id 987622 and whichever runs first fixes the tap intent. Screen start and stop
 * events go through getAnalytics, which asks the application for its reporter on every call.
 */
package account.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.splash.ActividadSplashSeguro;

import es.renlarel.activity.AppCompatActivity2S;
import es.torrivex.api.application.ApplicationBase;

import analytics.AnalyticsLogger;

import app.prefs.SettingsStore;

import config.ThemeConfig;

import keys.KeyProvider;

import logging.AppLogger;

import notifications.NotificationBase;

import storage.PromoPreferences;

import ui2.UiHelper;

public abstract class WRActivity extends AppCompatActivity2S
{
    /**
     * Null until the first showNotification or cancelNotification call builds it through
     * initNotificationHelper; it is never rebuilt afterwards.
     */
    private NotificationBase notificationHelper;

    /**
     * Posts msg under the app name on the install channel. Because the helper is built only once,
     * customIntent takes effect only on the first call in this activity instance, and later calls
     * keep the intent chosen then. Exceptions from show are caught and dropped, so a failed post
     * leaves the screen running.
     */
    protected void showNotification(String msg, final Intent customIntent)
    {
        if (notificationHelper == null)
        {
            initNotificationHelper(customIntent);
        }

        try
        {
            notificationHelper.show(987622, getResources().getString(R.string.app_name), msg, "whatsremoved.notifications.channel.install", "Install");
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Removes the same id 987622 that showNotification posts. If no helper exists yet, one is
     * built with a null intent, which fixes the splash screen as the tap target for any later
     * showNotification call on this activity.
     */
    protected void cancelNotification()
    {
        if (notificationHelper == null)
        {
            initNotificationHelper(null);
        }

        try
        {
            notificationHelper.cancel(987622);
        }
        catch (Exception e)
        {
        }
    }


    private void initNotificationHelper(final Intent customIntent)
    {
        notificationHelper = new NotificationBase(getActivity())
        {
            @Override
            public Intent createIntent(Context context)
            {
                // With no custom intent, a tap on the notification opens the splash screen.
                Intent intent = customIntent;

                if (intent == null)
                {
                    intent = new Intent(context, ActividadSplashSeguro.class);
                }

                // CLEAR_TASK together with NEW_TASK makes a tap replace the existing task with the
                // target activity instead of stacking it on top. The flags are set on the caller's
                // intent object itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                return intent;
            }


            @Override
            public void customizeBuilder(NotificationCompat.Builder builder)
            {
                // A notification needs a small icon before it can be posted; this hook supplies
                // it.
                builder.setSmallIcon(R.drawable.notificacion);
            }

        };
    }


    public boolean isAppStateValid()
    {
        return UiHelper.isActivityAlive(getActivity());
    }


    public int getSurfaceColor()
    {
        return resolveThemeColor(R.attr.colorSurface);
    }

    public int getPrimaryDarkColor()
    {
        return resolveThemeColor(R.attr.colorPrimaryDark);
    }

    /**
     * Ignores this activity's own state and only uses the given context, exactly like the static
     * createDataStore.
     */
    public PromoPreferences getDataStore(final Context context)
    {
        return createDataStore(context);
    }

    public void applyTheme()
    {
        setTheme(R.style.AppTheme_Dark);
    }

    public static PromoPreferences createDataStore(final Context context)
    {
        // Every call builds a new PromoPreferences on the store named "DATO".
        return new PromoPreferences("DATO", context);
    }

    // Key built piece by piece
    protected String getPrimaryKey()
    {
        // The parts are joined in a fixed order, with several of them repeated, so reordering,
        // dropping or adding a call changes the resulting string.
        KeyProvider k = KeyProvider.getInstance();
        return k.partAlpha() + k.partBeta() + k.partGamma() + k.partGamma() + k.partDelta() + k.partAlpha() + k.partEpsilon() + k.partGamma() + k.partEpsilon() + k.partZeta() + k.partEta() + k.partTheta() + k.partGamma() + k.partBeta() + k.partEta() + k.partGamma();
    }

    // Key built piece by piece
    protected String getSecondaryKey()
    {
        // getExpectedPackage returns this string, so any change to the sequence changes what the
        // parent's package check compares against.
        KeyProvider k = KeyProvider.getInstance();
        return  k.partIota() + k.partKappa() + k.partLambda() + k.partKappa() + k.partMu() + k.partNu() + k.partXi() + k.partOmicron() + k.partPi() + k.partNu() + k.partIota() +
                k.partKappa() + k.partRho() + k.partNu() + k.partSigma() + k.partTau() + k.partUpsilon() + k.partPhi() + k.partChi() + k.partMu() + k.partOmicron() + k.partRho() + k.partKappa() + k.partPi() + k.partOmicron() + k.partXi();
    }

    protected void onScreenStarted(final String name)
    {
        // The screen name is logged with a null second argument, while onScreenStopped records a
        // separate screen_stop event carrying the name and an empty Bundle.
        getAnalytics().logScreen(name, null);
    }

    protected void onScreenStopped(final String name)
    {
        getAnalytics().recordEvent("screen_stop", name, new Bundle());
    }


    public AnalyticsLogger getAnalytics()
    {
        // The application's reporter; a silent one when the application has none, so it is
        // never null.
        AnalyticsLogger t = null;

        try
        {
            t = ApplicationBase.findReporter(getActivityInstance());
        }
        catch (Throwable cause)
        {
            AppLogger.logException(cause);
        }

        return t;
    }

    /**
     * The haptics switch of the settings screen (ActivitySettingsView).
     */
    @Override
    public boolean isHapticEnabled()
    {
        // Read from SettingsStore on every call, so a changed setting applies without recreating
        // the activity.
        return SettingsStore.isHapticFeedback(getActivityInstance());
    }

    @Override
    public void applyTranslucentTheme()
    {
        // Translucent requests get the same dark theme as applyTheme, with no separate style.
        applyTheme();
    }

    /**
     * None: the screens are not drawn translucent.
     */
    @Override
    public ThemeConfig getThemeConfig(final Context context)
    {
        return null;
    }

    /**
     * The package the integrity check of AppCompatActivity2S expects: the secondary key.
     */
    @Override
    protected String getExpectedPackage()
    {
        return getSecondaryKey();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }


}
