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

/**
 * Application used by every process of the app. The work done in onCreate depends on which process
 * it is running in.
 */
public class WRApplication extends ApplicationBase {
    /**
     * Set only in a process whose name contains "listener" (see onCreate) and null everywhere
     * else. NotificationListenerStatic forwards its callbacks only while this is set.
     */
    public static NotificationListener sharedMonitor;
    /**
     * A single thread, so submitted tasks run one after another and off the main thread.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);

    @Override
    public boolean useDynamicColors() {
        return true;
    }

    @Override
    public boolean isFullMode() {
        // The main process name has no ":". A process started with a ":"-suffixed name is not full
        // mode. An unknown name counts as full mode.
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

    /**
     * Name of the current process as listed by the ActivityManager. Returns null when the pid is
     * not listed or the lookup throws.
     */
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
            // The migration runs once. The flag defaults to true and becomes false only after the
            // reload and the rating copy succeed, so a failure leaves it true and the next start
            // retries.
            boolean migrationPreferences = preferences.getBoolean("migration_preferences", true);
            if (migrationPreferences) {
                try {
                    AppReloader.reloadAll(getApplicationContext());
                    storage.PromoPreferences store = BaseStore.getDataStore(getApplicationContext());
                    // Copies the stored rating, or 0 when it is absent.
                    preferences.putInt("app_rating", store.getInt("ESTRELLAS", 0));
                    preferences.putBoolean("migration_preferences", false);
                } catch (Throwable exception) {
                    getReporter().report(null, null, exception);
                }
            }
        }
        // A process that is only the listener skips image loading and dynamic colors.
        if (able) {
            Fresco.initialize(getApplicationContext());
            DynamicColors.applyToActivitiesIfAvailable(this);
        }
        if (isListenerProcess()) {
            sharedMonitor = new NotificationListener(getApplicationContext());
        }
        if (able) {
            // The component is enabled on the executor thread, so onCreate does not wait for it.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    ComponentToggler.enable(getApplicationContext(), NotificationListenerWhite.class);
                }
            });
        }
    }

    // ---- Calls of the middle generation's screens (es.renlarel / account WRActivity), served by
    // this app's SDK: ads through the ads manager, configuration through config.AppConfig.

    private static config.AppConfig middleConfig;
    private ads.RewardedAdListener rewardedAdListener;
    private boolean rewardedAdRequested = false;

    /**
     * The remote configuration of the middle screens; without a remote service every key answers
     * its in-app default.
     */
    public static synchronized config.AppConfig loadConfig(Context context) {
        // Created lazily, once per process. The method is synchronized so that concurrent first
        // calls share one instance. The context is not used.
        if (middleConfig == null) {
            middleConfig = new config.AppConfig();
        }
        return middleConfig;
    }

    /**
     * A middle screen tells the ads manager it was created.
     */
    public void attach(android.app.Activity activity) {
        ads.control.AdsManager manager = getComponent();
        if (manager != null) {
            manager.onActivityCreate(1, activity);
        }
    }

    /**
     * The main screen is shown, so onboarding is over: its guide notification goes.
     */
    public void onMainShown() {
        try {
            // Any failure is swallowed, so showing the main screen never fails because of this.
            androidx.core.app.NotificationManagerCompat.from(this).cancel(987622);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Deleting kept items (and sharing without the watermark) comes with the ad-free state.
     */
    public boolean isDeleteAllowed() {
        return isAdFree();
    }

    public boolean isAdFree() {
        ads.control.AdsManager manager = getComponent();
        return manager != null && manager.isAdsFree();
    }

    /**
     * Runs the interstitial step before an action; callback.onContinue follows it (at once when
     * there is no ads manager). The loading view, if given, shows while an ad loads.
     */
    public void showInterstitial(android.app.Activity activity, final callbacks.ActionCallback callback, android.view.View loadingView) {
        ads.control.AdsManager manager = getComponent();
        if (manager == null) {
            callback.onContinue();
            return;
        }
        manager.getStateManager().show(ads.AdType.INTERSTITIAL, 1, loadingView, activity, callback::onContinue);
    }

    /**
     * The ads manager loads its rewarded ads when one is shown, so a requested load is reported
     * as done at once (failed without an ads manager).
     */
    public void loadRewardedAd(Context context) {
        // A load is reported only once both a request and a listener exist. The listener is told
        // on whichever of loadRewardedAd or setRewardedAdListener comes second, and again on each
        // later call.
        rewardedAdRequested = true;
        reportRewardedAdLoad();
    }

    public void setRewardedAdListener(ads.RewardedAdListener listener) {
        rewardedAdListener = listener;
        reportRewardedAdLoad();
    }

    private void reportRewardedAdLoad() {
        // Works on a local copy so that one listener gets the whole check-and-report.
        ads.RewardedAdListener listener = rewardedAdListener;
        if (!rewardedAdRequested || listener == null) {
            return;
        }
        if (getComponent() == null) {
            listener.onAdFailedToLoad();
        } else {
            listener.onRewardedAdLoaded();
        }
    }

    /**
     * Shows a rewarded ad on the given screen; the reward is granted when the ads manager
     * completes it. Without an ads manager or a screen, the ad closes without a reward.
     */
    public void showRewardedAd(Context context, final rewards.RewardListener listener) {
        ads.control.AdsManager manager = getComponent();
        if (manager == null || !(context instanceof android.app.Activity)) {
            listener.onAdClosed();
            return;
        }
        // Captured now, so a destroyRewardedAd during the ad still lets the dismissal reach this
        // listener.
        final ads.RewardedAdListener adListener = rewardedAdListener;
        if (adListener != null) {
            adListener.onAdShown();
        }
        // On completion, the reward is granted before the close, and the ad listener hears of the
        // dismissal last.
        manager.getStateManager().show(ads.AdType.REWARDED, 1, null, (android.app.Activity) context, () -> {
            listener.onRewarded();
            listener.onAdClosed();
            if (adListener != null) {
                adListener.onAdDismissed();
            }
        });
    }

    /**
     * Also clears the request, so a listener set later is not told of a load until loadRewardedAd
     * is called again.
     */
    public void destroyRewardedAd() {
        rewardedAdListener = null;
        rewardedAdRequested = false;
    }

    /**
     * Opens the ad-consent choices of the consent manager.
     */
    public void showPrivacyOptions(android.app.Activity activity) {
        ads.control.AdsManager manager = getComponent();
        if (manager != null) {
            manager.getConsentManager().requestConsentUpdate(activity);
        }
    }
}
