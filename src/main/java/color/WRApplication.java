package color;

import prefs.Preferences;

import components.ComponentToggler;

import android.app.ActivityManager;
import android.content.Context;

import app.notifications.NotificationListener;
import app.prefs.BaseStore;
import app.reload.AppReloader;
import app.setup.AppFactory;
import app.support2.ProductInfo;
import app.support2.SupportBase;

import color.dev.com.whatsremoved.NotificationListenerWhite;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.color.DynamicColors;

import es.torrivex.api.application.ApplicationBase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import analytics.AnalyticsLogger;

public class WRApplication extends ApplicationBase {
    public static NotificationListener sharedMonitor;
    private final ExecutorService executor = Executors.newFixedThreadPool(1);

    @Override
    public boolean useDynamicColors() {
        return true;
    }

    @Override
    public boolean isFullMode() {
        String processName = findProcessName();
        if (processName == null) return true;
        return !processName.contains(":");
    }

    @Override
    public SupportBase createServices(AnalyticsLogger reporter) {
        return AppFactory.create(reporter);
    }

    @Override
    public ProductInfo createConfig() {
        return AppFactory.createDefault();
    }

    public String findProcessName() {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    public boolean isListenerProcess() {
        String processName = findProcessName();
        return processName != null && processName.contains("listener");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        boolean listener = isListenerProcess();
        boolean able = isFullMode();
        if (able || listener) {
            Preferences preferences = new Preferences(getApplicationContext());
            boolean migrationPreferences = preferences.getBoolean("migration_preferences", true);
            if (migrationPreferences) {
                try {
                    AppReloader.reloadAll(getApplicationContext());
                    storage.PromoPreferences store = BaseStore.getDataStore(getApplicationContext());
                    preferences.putInt("app_rating", store.getInt("ESTRELLAS", 0));
                    preferences.putBoolean("migration_preferences", false);
                } catch (Throwable exception) {
                    getReporter().report(null, null, exception);
                }
            }
        }
        if (able) {
            Fresco.initialize(getApplicationContext());
            DynamicColors.applyToActivitiesIfAvailable(this);
        }
        if (isListenerProcess()) {
            sharedMonitor = new NotificationListener(getApplicationContext());
        }
        if (able) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    ComponentToggler.enable(getApplicationContext(), NotificationListenerWhite.class);
                }
            });
        }
    }
}
