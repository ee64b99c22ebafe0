/*
 * Application base that builds either an AdsManager in full mode or an AdsComponents in reduced
 * mode during onCreate. It exposes services, the manager and the analytics reporter through static
 * lookups that accept any Context. When the application is not an ApplicationBase, or a lookup
 * throws, findServices falls back to DefaultSupport, findReporter to NullLogSink, and
 * findComponent to null. A default uncaught-exception handler reports crashes and then ends the
 * process.
 */
package es.torrivex.api.application;

import app.util.ActivityLauncher;

import prefs.Preferences;

import logging.AppLogger;

import ads.control.AdsComponents;
import ads.control.AdsManager;

import app.log.NullLogSink;
import app.support2.DefaultSupport;
import app.support2.ProductInfo;
import app.support2.SupportBase;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.color.DynamicColors;

import es.torrivex.sdk.activity.types.ActivityErrorCaptured;

import logging.LogLevel;

import analytics.AnalyticsLogger;

/**
 * Clase ApplicationBase.
 *
 * Sirve de base para la aplicación: instala el manejador de errores no capturados
 * e inicializa los componentes según el modo completo o reducido.
 */
public abstract class ApplicationBase extends Application {

    /**
     * Set only in full mode and otherwise null; getServices, getReporter and findComponent all
     * test it.
     */
    private AdsManager component;
    /**
     * Set only in reduced mode; getReporter reads it whenever component is null.
     */
    private AdsComponents fallbackComponent;

    public static SupportBase findServices(@Nullable Context context) {
        SupportBase services = null;
        if (context != null) {
            try {
                Context appContext = context.getApplicationContext();
                if (appContext instanceof ApplicationBase) {
                    services = ((ApplicationBase) appContext).getServices();
                }
            } catch (Throwable ex) {
                // The failure goes to findReporter, which itself falls back to NullLogSink, so the
                // method still returns a DefaultSupport.
                findReporter(context).report(null, null,ex);
            }
        }
        return services == null ? new DefaultSupport(): services;
    }

    public static AdsManager findComponent(@Nullable Context context) {
        AdsManager component = null;
        if (context != null) {
            try {
                Context appContext = context.getApplicationContext();
                if (appContext instanceof ApplicationBase) {
                    component = ((ApplicationBase) appContext).getComponent();
                }
            } catch (Throwable ex) {
                AppLogger.logException(ex);
            }
        }
        // Null in reduced mode, before onCreate, or for a non-ApplicationBase context, so callers
        // must check it.
        return component;
    }

    public static AnalyticsLogger findReporter(@Nullable Context context) {
        AnalyticsLogger logger = null;
        if (context != null) {
            try {
                Context appContext = context.getApplicationContext();
                if (appContext instanceof ApplicationBase) {
                    logger = ((ApplicationBase) appContext).getReporter();
                }
            } catch (Throwable ex) {
                // This also catches failures inside getReporter, for example before onCreate has
                // set either field, and then falls through to NullLogSink.
                AppLogger.logException(ex);
            }
        }
        return logger == null ? new NullLogSink(): logger;
    }

    /**
     * Consulted only in full mode; subclasses can return false to skip DynamicColors.
     */
    public boolean useDynamicColors() {
        return true;
    }

    /**
     * In reduced mode a new DefaultSupport is built on each call.
     */
    @NonNull
    public final SupportBase getServices() {
        if (component != null)
            return component.getLicence();
        else
            return new DefaultSupport();
    }

    @Nullable
    public final AdsManager getComponent() {
        return component;
    }

    @NonNull
    public final AnalyticsLogger getReporter() {
        if (component != null)
            return component.getConfig();
        else
            return fallbackComponent.getLogger();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Ends the process at once when resources are unavailable, before any setup runs.
        if (getResources() == null) {
            Process.killProcess(Process.myPid());
        }
        // Installed before Preferences and the components are built, so failures in the rest of
        // setup reach crashHandler.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        Preferences.init(getApplicationContext());
        Preferences.prepare(getApplicationContext());
        // Only one of component or fallbackComponent gets created, and that choice decides which
        // object getServices and getReporter use.
        if (isFullMode()) {
            if (useDynamicColors()) {
                DynamicColors.applyToActivitiesIfAvailable(this);
            }
            ActivityLauncher.clearCache(getApplicationContext());
            component = new AdsManager(this,this);
        }else{
            fallbackComponent = new AdsComponents(this,this);
        }
    }

    public abstract boolean isFullMode();

    public abstract SupportBase createServices(@NonNull AnalyticsLogger reporter);

    public abstract ProductInfo createConfig();

    /**
     * Replaces the previous default handler instead of delegating to it.
     */
    private final Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
            try {
                // A failure while logging the crash is itself logged, and the exit below still
                // runs.
                getReporter().report(LogLevel.CRASH, null, e);
            } catch (Throwable ex) {
                AppLogger.logException(ex);
            }
            try {
                // This runs in full mode only, and any exception it throws is ignored.
                if (isFullMode()) {
                    ActivityErrorCaptured.reportError(e,getApplicationContext());
                }
            } catch (Throwable ex) {
            }
            // After the reporting steps, whatever their outcome, the process always ends with
            // status 0.
            System.exit(0);
        }
    };
}
