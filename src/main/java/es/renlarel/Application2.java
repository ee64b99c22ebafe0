/*
 * Wires together the shared objects behind every screen, such as preferences, analytics, billing,
 * remote config, the ad provider and the ad constants, through lazily cached getters whose
 * factories call each other. Most of them start from the abstract createAppConfig, so a null app
 * config leaves preferences, the ad provider and the defaults-based ad constants null. Ads live in
 * one AdsManager that exists only while the user is not premium: initAdsManager builds it once,
 * and releaseAds drops it so the next init builds a fresh one. onCreate installs a crash handler
 * that always ends the process.
 */
package es.renlarel;

import billing.BaseBillingManager;
import billing.BillingListener;
import billing.BillingManager;
import billing.PurchaseConstants;
import billing.PurchaseConstantsJson;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import config.AppConfig;
import config.ConfigSource;
import config.DefaultConfigSource;

import com.google.gson.Gson;

import es.renlarel.activity.error.ActivityErrorCaptured;
import es.renlarel.json.ads.JSONConfigurableAds;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import checks.StorageReadyCheck;

import listeners.PurchaseStateListener;

import analytics.Analytics;
import analytics.AnalyticsFactory;

import ads.AdsManager;
import ads.ConsentHelper;

import adcallbacks.AdCallback;
import adevents.AdEvent;
import adprovider.AdProvider;
import adproviderimpl.DefaultAdProvider;
import adsconfig.AdsConstants;
import adtasks.AdTasks;
import banner.Banner;
import bannersize.BannerSize;
import configtasks.ConfigTasks;
import debug.DebugSettings;
import defaults.DefaultsReader;
import launchtasks.LaunchTasks;
import prompttasks.PromptTasks;
import providertasks.ProviderTasks;
import remote.RemoteConfig;
import settingstasks.SettingsTasks;
import setup.AppSetup;
import startup.AppStartup;
import validation.AdsValidator;

public abstract class Application2 extends Application {
   /**
    * Each of these fields is filled on the first call to its getter and reused afterwards. A
    * factory that returns null leaves the field null, so the next call runs the factory again.
    */
   private RemoteConfig remoteConfig;
   private BillingManager adsProvider;
   private ConfigSource preferences;
   private Analytics analytics;
   /**
    * Null while the user is premium, before the first init and after releaseAds. Every ad method
    * checks it, so callers don't have to.
    */
   private AdsManager adBanners;
   private AdProvider ads;
   private AdsConstants adsConfig;
   private PurchaseConstants purchaseConfig;
   private DebugSettings debugSettings;
   private AppConfig appConfig;

    /**
     * Runs for any thread without its own handler. It builds a fresh analytics supplier for the
     * report instead of the cached one. Any failure while opening the error screen is swallowed so
     * the exit below still happens.
     */
    private final Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            printError(throwable);
            try {
                if (isDebugBuild()) ActivityErrorCaptured.launch(throwable,
                        createAnalyticsSupplier(getApplicationContext()).getReportInfo(), getApplicationContext());
            } catch (Throwable ignored) {
            }
            System.exit(0);
        }
    };

    /**
     * Shared by every AdsManager this class builds. Two threads, reused for the life of the
     * process.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool( 2);

    private void printError(Throwable throwable) {
        if (getDebugSettings().isLoggingEnabled()) {
            throwable.printStackTrace();
        }
    }

    /**
     * Called first in onCreate, before anything that needs resources.
     */
    private void killIfResourcesMissing() {
        if (getResources() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * The billing manager gets its config source, analytics and purchase constants from this
     * application's cached getters, so it shares the same instances as the rest of the app.
     */
    private BillingManager createSdkConfig( Context ctx) {
        return new BaseBillingManager(ctx) {
            @Override
            public ConfigSource provideConfigSource( Context ctx) {
                return Application2.this.getPreferences();
            }

            @Override
            public Analytics provideAnalytics( Context ctx) {
                return Application2.this.getAnalytics();
            }

            @Override
            public PurchaseConstants providePurchaseConstants( Context ctx) {
                return Application2.this.getPurchaseConfig();
            }
        };
    }

    public void initAds( Context ctx) {
        initAdsManager(isPremium(), ctx);
    }

    /**
     * A premium user gets any existing manager released. Otherwise a manager is built only if none
     * exists, so repeated calls keep the same instance and its state.
     */
    public void initAdsManager( boolean premium, Context ctx) {
        if (premium) {
            releaseAds();
        } else if (adBanners == null) {
            adBanners = new AdsManager(ctx, executor,
                    true, 0L, getDebugSettings().isLoggingEnabled()) {
                @Override
                public ConsentHelper createConsentHelper( Context ctx) {
                    return Application2.this.createBannerFactory(ctx);
                }

                @Override
                public AdProvider createAdProvider( Context ctx) {
                    return Application2.this.getAdProvider();
                }

                @Override
                public AdsConstants createAdsConstants(ConfigSource preferences, Context ctx) {
                    return Application2.this.getBannerProvider();
                }

                @Override
                public ConfigSource createConfigSource( Context ctx) {
                    return Application2.this.getPreferences();
                }
            };
        }
    }

    /**
     * A null executor is replaced by a new single-thread pool. The billing task connects only when
     * storage is ready, refreshes purchases once connected, and posts the listener to the UI
     * thread after purchases are checked. The same executor is then handed to each task group.
     */
    public void preloadAll(ExecutorService executor, PurchaseStateListener listener, Activity activity) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(1);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (StorageReadyCheck.isReady(activity)) {
                    getBillingClient().connect(activity, new BillingListener() {
                        @Override
                        public void onPurchase( String sku, String token) {
                        }

                        @Override
                        public void onError(final  String error) {
                        }

                        @Override
                        public void onDisconnected() {
                        }

                        @Override
                        public void onConnected() {
                            try {
                                getBillingClient().refreshPurchases();
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onProductInfo( String sku, boolean success,  String title,  String description) {
                        }

                        @Override
                        public void onPurchasesChecked(boolean hasAdsConsent, boolean isProBundle, boolean isTipProduct) {
                            try {
                                // Checked again because the callback can arrive after the activity
                                // went away.
                                if (StorageReadyCheck.isReady(activity)) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                listener.onPurchaseStateChanged();
                                            } catch (Throwable ignored) {
                                            }
                                        }
                                    });
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    });
                }
            }
        });
        LaunchTasks.run(executor, getPreferences(),
                getAdProvider(), getAnalytics(), getDebugSettings(),
                getBannerProvider(), activity);
        AdTasks.run(executor, getPreferences(), getAdProvider(),
                getDebugSettings(), activity);
        ProviderTasks.run(executor, getAdProvider(), getDebugSettings(), activity);
        ConfigTasks.run(executor, getPreferences(), getDebugSettings(),
                activity);
        SettingsTasks.run(executor, getPreferences(), getDebugSettings(), activity);
        PromptTasks.run(executor, getPreferences(), activity);
    }

    public void startAds(Activity activity) {
        restartAds(isPremium(), activity);
    }

    /**
     * When premium, initAdsManager leaves adBanners null, so start is skipped.
     */
    public void restartAds(boolean premium, Activity activity) {
        initAdsManager(premium, activity);
        if (adBanners != null) {
            adBanners.start(activity);
        }
    }

    public void showAdsFor(Activity activity) {
        createBannerFactory(activity).show(activity);
    }

    /**
     * With no manager the callback finishes at once, so the caller's flow goes on without an ad.
     */
    public void showBannerInto(Activity activity, AdCallback clickHandler, View view) {
        if (adBanners != null) {
            adBanners.showBanner(activity, clickHandler, view);
        } else {
            clickHandler.onFinished();
        }
    }

    public void showInterstitialAd(Activity activity, AdCallback callback) {
        if (adBanners != null) {
            adBanners.showInterstitial(activity, callback);
        } else {
            callback.onFinished();
        }
    }

    public void showConsentForm(Activity activity, BillingListener billingListener) {
        showConsentFormIfNeeded(isPremium(), activity, billingListener);
    }

    /**
     * Ads are restarted for the given premium flag before billing connects with the caller's
     * listener.
     */
    public void showConsentFormIfNeeded(boolean z, Activity activity, BillingListener billingClientListener) {
        restartAds(z, activity);
        getBillingClient().connect(activity, billingClientListener);
    }

    /**
     * Both steps swallow errors, so a failing release still clears the reference, and the next
     * initAdsManager builds a new manager.
     */
    public void releaseAds() {
        try {
            if (adBanners != null) {
                adBanners.release();
            }
        } catch (Throwable ignored) {
        }
        try {
            if (adBanners != null) {
                adBanners = null;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The premium check runs after pausing, so a purchase made during the session takes the ads
     * down at the next pause.
     */
    public void pauseAds() {
        if (adBanners != null) {
            adBanners.pause();
            if (isPremium()) {
                releaseAds();
            }
        }
    }

    public void showHeight250Banner() {
        if (adBanners != null) {
            Banner height250Banner = adBanners.getBanner(BannerSize.HEIGHT_250);
            if (height250Banner != null) {
                height250Banner.show();
            }
        }
    }

    public AdProvider getAdProvider() {
        if (ads != null) {
            return ads;
        } else {
            ads = createNativeAds(getApplicationContext());
            return ads;
        }
    }

    public AdsConstants getBannerProvider() {
        if (adsConfig != null) {
            return adsConfig;
        } else {
            adsConfig = createAdsConfig(getPreferences(), getApplicationContext());
            return adsConfig;
        }
    }

    /**
     * Null both when there is no manager and when the lookup throws.
     */
    public Banner getBannerForSize( BannerSize adType) {
        try {
            if (adBanners == null) {
                return null;
            } else {
                return adBanners.getBanner(adType);
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    public BillingManager getBillingClient() {
        if (adsProvider != null) {
            return adsProvider;
        } else {
            adsProvider = createSdkConfig(getApplicationContext());
            return adsProvider;
        }
    }

    public ConfigSource getPreferences() {
        if (preferences != null) {
            return preferences;
        } else {
            preferences = createPreferences(getApplicationContext());
            return preferences;
        }
    }

    public DebugSettings getDebugSettings() {
        if (debugSettings != null) {
            return debugSettings;
        } else {
            debugSettings = createDebugSettings();
            return debugSettings;
        }
    }

    /**
     * Built from a new analytics supplier plus the cached preferences, so it also calls
     * createPreferences the first time through.
     */
    public Analytics getAnalytics() {
        if (analytics != null) {
            return analytics;
        } else {
            analytics = AnalyticsFactory.create(createAnalyticsSupplier(getApplicationContext()),
                    getPreferences());
            return analytics;
        }
    }

    public RemoteConfig getRemoteConfig() {
        if (remoteConfig != null) {
            return remoteConfig;
        } else {
            remoteConfig = createRemoteConfigSource(getApplicationContext());
            return remoteConfig;
        }
    }

    public PurchaseConstants getPurchaseConfig() {
        if (purchaseConfig != null) {
            return purchaseConfig;
        } else {
            purchaseConfig = createPurchaseConfig(getApplicationContext());
            return purchaseConfig;
        }
    }

    public AppConfig getAppConfig() {
        if (appConfig != null) {
            return appConfig;
        } else {
            appConfig = createAppConfig(getApplicationContext());
            return appConfig;
        }
    }

    /**
     * A new ConsentHelper is built on every call from the cached remote config.
     */
    public boolean hasAdsConsent() {
        return createBannerFactory(getApplicationContext()).hasConsent();
    }

    /**
     * A forced-premium debug setting wins without touching billing. Otherwise the first call
     * creates the billing manager.
     */
    public boolean isPremium() {
        if (getDebugSettings().isPremiumForced()) {
            return true;
        } else {
            return getBillingClient().isPurchased();
        }
    }

    public ConsentHelper createBannerFactory(Context context) {
        return new ConsentHelper(getRemoteConfig(), context);
    }

    public AdProvider createNativeAds( Context ctx) {
        AppConfig appConfig = getAppConfig();
        if (appConfig == null) {
            return null;
        }
        return new DefaultAdProvider(appConfig, ctx);
    }

    /**
     * Order of sources: the stored "ads_constants_v5" string from preferences, then the same key
     * read from the app config's defaults. Each result is used only if AdsValidator accepts it.
     * Errors on the first source are logged and fall through to the defaults. Errors on the
     * defaults path are not caught. Null means neither source was valid.
     */
    public AdsConstants createAdsConfig( ConfigSource preferences,  Context ctx) {
        if (preferences != null) {
            try {
                JSONConfigurableAds adsConfigObject = JSONConfigurableAds.parser(
                        preferences.getString("ads_constants_v5"));
                if (AdsValidator.isValid(adsConfigObject)) {
                    return adsConfigObject;
                }
            } catch (Throwable throwable) {
                printError(throwable);
            }
        }
        AppConfig appConfig = getAppConfig();
        if (appConfig != null) {
            JSONConfigurableAds adsConfigObject = JSONConfigurableAds.parser(
                    DefaultsReader.read(ctx, appConfig.getDefaults(), "ads_constants_v5"));
            if (AdsValidator.isValid(adsConfigObject)) {
                return adsConfigObject;
            }
        }
        return null;
    }

    public ConfigSource createPreferences( Context ctx) {
        AppConfig appConfig = getAppConfig();
        if (appConfig == null) {
            return null;
        }
        return new DefaultConfigSource(appConfig, ctx);
    }

    /**
     * Any failure, including a missing preferences object, yields an empty PurchaseConstantsJson
     * instead of an exception.
     */
    public PurchaseConstants createPurchaseConfig( Context ctx) {
        try {
            return new Gson().fromJson(getPreferences().getString(
                    "purchases_constants_v2"), PurchaseConstantsJson.class);
        } catch (Throwable ignored) {
            return new PurchaseConstantsJson();
        }
    }

    public void notifyAdEvent( AdEvent event) {
        if (adBanners != null) {
            adBanners.handleEvent(event);
        }
    }

    /**
     * Root of most factories here. Returning null makes preferences, the ad provider and the
     * defaults path of createAdsConfig come back null.
     */
    public abstract AppConfig createAppConfig(Context context);

    public abstract boolean isDebugBuild();

    public abstract DebugSettings createDebugSettings();

    public abstract Analytics createAnalyticsSupplier(Context context);

    public abstract RemoteConfig createRemoteConfigSource(Context context);

    @Override
    public void onCreate() {
        super.onCreate();
        killIfResourcesMissing();
        // Installed before the startup steps so crashes during them go through printError and the
        // exit path.
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
        AppStartup.prepare(getApplicationContext());
        AppStartup.initialize(getApplicationContext());
        // Config, setup and ads are started here only when isDebugBuild returns true.
        if (isDebugBuild()) {
            DefaultConfigSource.initialize(getDebugSettings(),
                    getAppConfig(), getApplicationContext());
            // Rebuilt after DefaultConfigSource.initialize, replacing any instance cached earlier,
            // so later getters see the initialized source.
            preferences = createPreferences(getApplicationContext());
            AppSetup.run(getApplicationContext());
            initAds(getApplicationContext());
        }
    }
}
