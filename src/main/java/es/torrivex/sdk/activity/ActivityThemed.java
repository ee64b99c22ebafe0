/*
 * Base for the app's regular screens: it wires each screen to the services held by
 * ApplicationBase, applies the configured theme and system bar colours, and routes ad, purchase,
 * back-press and activity-result events to overridable hooks. onCreate fills the logger, theme
 * flag, config, ad manager and view builder, and the getters for those return null before it runs.
 * Lifecycle events are forwarded to the ad manager with getPlacementId, and screen time between
 * onResume and onPause is added to ReviewPrompter. Restarts start a fresh instance with the same
 * extras and finish this one; a purchase defers its restart to the next onStart.
 */
package es.torrivex.sdk.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ads.AdType;
import ads.control.ActivityAdsHelper;
import ads.control.AdsManager;

import logging.AppLogger;
import app.ids.StringIds;
import app.review.ReviewPrompter;
import app.support2.SupportBase;

import es.torrivex.api.application.ApplicationBase;
import es.torrivex.sdk.activity.types.ActivityNotOriginal;
import es.torrivex.sdk.activity.types.ActivityThanksDonationBurger;
import es.torrivex.sdk.activity.types.ActivityThanksDonationCoffee;
import es.torrivex.sdk.activity.types.ActivityThanksDonationCroissant;
import es.torrivex.sdk.activity.types.ActivityThanksPurchase;
import es.torrivex.sdk.activity.types.ActivityThanksSubscription;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import billing.Product;
import app.billing.core.BillingProvider;
import colors.ColorUtil;
import logging.LogLevel;
import adlistener.AdListener;
import device.DeviceCheck;
import analytics.AnalyticsLogger;
import theme.ThemeManager;
import receivers.ReceiverEntry;
import ui2.ViewBuilder;

public abstract class ActivityThemed extends AppCompatActivity implements AdListener {

    /**
     * Both are assigned in onCreate; getUiHelper and getLogger return null before that, and logger
     * is nulled again at the end of onDestroy.
     */
    private ViewBuilder uiHelper;
    private AnalyticsLogger logger;

    /**
     * True for 2000 ms after a first back press when exit confirmation is on; resetBackPressed
     * clears it.
     */
    private boolean backPressedOnce = false;
    /**
     * Keeps onStart from attaching the click listeners again each time the screen becomes visible.
     */
    private boolean clickListenersAttached = false;
    private boolean darkTheme = false;
    /**
     * Set by markReturnedFromPurchase and checked in onStart, which then restarts the screen.
     */
    private boolean restartOnResume = false;

    /**
     * Timestamp of the last onResume; onPause subtracts it to get the visible time.
     */
    private long resumeTime = 0L;

    /**
     * Each first*Pending flag is cleared by the first onAdLoaded of its type, and each *Blocked
     * flag by the first onAdShown of its type; the first-shown hooks run only if the blocked flag
     * is already clear at that first load.
     */
    private final AtomicBoolean firstInterstitialPending = new AtomicBoolean(true);
    private final AtomicBoolean interstitialBlocked = new AtomicBoolean(true);
    private final AtomicBoolean firstRewardedPending = new AtomicBoolean(true);
    private final AtomicBoolean rewardedBlocked = new AtomicBoolean(true);
    private final AtomicBoolean firstSplashPending = new AtomicBoolean(true);

    /**
     * Service handles filled in onCreate from ApplicationBase; bannerAdManager is created lazily
     * and released in onDestroy.
     */
    private SupportBase appConfig;
    private AdsManager adManager;
    private BillingProvider bannerAdManager;
    /**
     * The bundle passed to onCreate; non-null only when the screen is recreated from saved state,
     * and then preferred over the intent extras.
     */
    private Bundle savedState;
    private ReceiverEntry[] broadcastReceivers;
    private ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Single slot: each launchForResult replaces it, and a result goes to whichever callback was
     * set last.
     */
    private ResultCallback resultCallback = null;

    public static ThemeManager getThemeManager() {
        return new ThemeManager();
    }

    public abstract String getScreenName();

    public void onInterstitialFirstShown() {

    }

    public void onPlainContent() {

    }

    /**
     * Default placement sent with every ad manager call; subclasses override it.
     */
    public int getPlacementId() {
        return 1;
    }

    private void resetBackPressed() {
        backPressedOnce = false;
    }

    public void onInterstitialClosed() {

    }

    private void dispatchActivityResult(ActivityResult result) {
        try {
            if (resultCallback != null) {
                resultCallback.onResult(result);
            }
        } catch (Throwable error) {
            getLogger().log(LogLevel.SDK, null, error);
        }
    }

    /**
     * Every view listed by getClickableViewIds behaves like the back button.
     */
    private void onViewClicked(View view) {
        handleBackPress();
    }

    /**
     * Does nothing once the activity is no longer alive. Without confirmation it goes back at
     * once; with it, the first press shows the prompt, calls onExitWarning and arms
     * backPressedOnce, and a second press within 2000 ms goes back. Presses at 0 and 1500 ms exit;
     * presses at 0 and 2500 ms only show the prompt twice.
     */
    private void handleBackPress() {
        try {
            if (!getUiHelper().isActivityAlive()) {
                return;
            }

            if (!shouldConfirmExit()) {
                goBackToPrevious();
                return;
            }

            if (backPressedOnce) {
                goBackToPrevious();
            } else {
                getUiHelper().setTextFromRes(StringIds.app_basic_presiona_atras_otra_vez);
                onExitWarning();
                backPressedOnce = true;
                getUiHelper().postDelayed(2000L, this::resetBackPressed);
            }
        } catch (Throwable error) {
            getLogger().log(LogLevel.SDK, "back_button", error);
        }
    }

    /**
     * If the extras carry an Intent under EXTRA_ACTIVIDAD_ANTERIOR it is started first; any error
     * there is ignored and the screen always finishes.
     */
    public void goBackToPrevious() {
        try {
            Intent previous = getExtrasBundle().getParcelable("EXTRA_ACTIVIDAD_ANTERIOR");

            if (previous != null) {
                startActivity(previous);
            }
        } catch (Throwable e) {
        }

        finish();
    }

    public void onExitWarning() {
    }

    public final void setUiState(boolean state) {
        getUiHelper().finishActivity(state);
    }

    public final SupportBase getAppConfig() {
        return appConfig;
    }

    public final ActivityAdsHelper createAdsHelper() {
        return new ActivityAdsHelper(getActivity());
    }

    public final AdsManager getAdManager() {
        return adManager;
    }

    /**
     * Created from the interstitial manager on first use and cached until onDestroy releases it.
     */
    public final BillingProvider getBannerAdManager() {
        if (bannerAdManager == null) {
            bannerAdManager = getAdManager().getInterstitialManager().createAdDialog(this);
        }
        return bannerAdManager;
    }

    public final ViewBuilder getUiHelper() {
        return uiHelper;
    }

    public final boolean isDarkTheme() {
        return darkTheme;
    }

    public boolean shouldConfirmExit() {
        return false;
    }

    /**
     * Both bar colours are resolved from settings for the current dark-theme flag and read by
     * setContentView.
     */
    public int getNavigationBarColor() {
        return getAppConfig().getSettings().resolveSecondaryColor(isDarkTheme(), getActivity());
    }

    public int getStatusBarColor() {
        return getAppConfig().getSettings().resolvePrimaryColor(isDarkTheme(), getActivity());
    }

    /**
     * Runs before onCreate. A non-empty language override that differs from the first configured
     * locale replaces the locale, also as the JVM default for the whole process; when the language
     * already matches, the original context is only wrapped. With no override the base context is
     * attached unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            String langOverride = DeviceCheck.getLanguageOverride();

            if (langOverride != null && !langOverride.isEmpty()) {
                Configuration config = newBase.getResources().getConfiguration();

                Locale currentLocale;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    currentLocale = config.getLocales().get(0);
                } else {
                    currentLocale = config.locale;
                }

                Context context = newBase;

                if (!currentLocale.getLanguage().equals(langOverride)) {
                    Locale newLocale = new Locale(langOverride);
                    Locale.setDefault(newLocale);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        config.setLocale(newLocale);
                    } else {
                        config.locale = newLocale;
                    }

                    context = newBase.createConfigurationContext(config);
                }

                super.attachBaseContext(new ContextWrapper(context));
            } else {
                super.attachBaseContext(newBase);
            }
        } catch (Throwable e) {
            getLogger().log(LogLevel.SDK, null, e);
        }
    }

    public final AnalyticsLogger getLogger() {
        return logger;
    }

    /**
     * Any saved state counts as having extras, even an empty bundle; otherwise the intent's extras
     * decide.
     */
    protected final boolean hasExtras() {
        if (savedState == null) {

            Intent i = getIntent();

            if (i == null) {
                return false;
            }

            return i.getExtras() != null;
        } else {
            return true;
        }
    }

    /**
     * The callback is stored even when argIntent is null, in which case nothing is launched and
     * the previous callback is simply replaced.
     */
    public final void launchForResult(Intent argIntent, ResultCallback callback) {
        resultCallback = callback;

        if (argIntent != null) {
            resultLauncher.launch(argIntent);
        }
    }

    /**
     * SPLASH loads are ignored; for the other two types only the first load counts, and its hook
     * fires only if the matching onAdShown already cleared the blocked flag.
     */
    @Override
    public final void onAdLoaded(AdType adType) {
        switch (adType) {
            case SPLASH:
                break;
            case INTERSTITIAL:
                if (firstInterstitialPending.getAndSet(false)) {
                    if (!interstitialBlocked.get()) {
                        onInterstitialFirstShown();
                    }
                }
                break;
            case REWARDED:
                if (firstRewardedPending.getAndSet(false)) {
                    if (!rewardedBlocked.get()) {
                        onRewardedAdFirstShown();
                    }
                }
                break;
        }
    }

    public void onImmersiveContent() {

    }

    public void onRewardedAdFirstShown() {

    }

    /**
     * Never returns null: saved state wins, and onSaveInstanceState fills it from the intent
     * extras; next come the intent's extras, then a new empty bundle.
     */
    public final Bundle getExtrasBundle() {
        if (savedState == null) {
            Intent intent = getIntent();

            if (intent != null && intent.getExtras() != null) {
                return intent.getExtras();
            }

            return new Bundle();
        }
        return savedState;
    }

    public void onSplashAdShown() {

    }

    /**
     * Each non-null argument acts on its own, so one call may start several thanks screens.
     * Donation ids are matched exactly against donacion_1 to donacion_3, and any other id starts
     * none. Purchases and subscriptions also schedule a restart on the next onStart, while
     * forcedReset restarts right away.
     */
    public final void onPurchaseResult(Product purchase, Product donation, Product argProducto, boolean forcedReset) {
        if (purchase != null) {
            markReturnedFromPurchase();
            ActivityThanksPurchase.start(getActivity());
        }

        if (donation != null) {
            if (donation.getDetailId().equals("donacion_1")) {
                ActivityThanksDonationCoffee.start(getActivity());
            }

            if (donation.getDetailId().equals("donacion_2")) {
                ActivityThanksDonationCroissant.start(getActivity());
            }

            if (donation.getDetailId().equals("donacion_3")) {
                ActivityThanksDonationBurger.start(getActivity());
            }
        }

        if (argProducto != null) {
            markReturnedFromPurchase();
            ActivityThanksSubscription.start(getActivity());
        }

        if (forcedReset) {
            restartActivity();
        }
    }

    public ReceiverEntry[] getBroadcastReceivers() {
        return null;
    }

    /**
     * Starts a new instance of the concrete class in a new task, carrying getExtrasBundle, then
     * finishes this one; a failed extras copy is logged and the restart still runs.
     */
    public void restartActivity() {
        AppLogger.logWarning("Restarting: " + getScreenName());
        Intent restartIntent = new Intent(getActivity(), getClass());
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            restartIntent.putExtras(this.getExtrasBundle());
        } catch (Throwable e) {
            getLogger().log(null, null, e);
        }
        startActivity(restartIntent);
        finish();
    }

    public final ActivityThemed getActivity() {
        return this;
    }

    public final void onRestartTrigger() {
        restartActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Touches the decor view before super.onCreate; any error is ignored.
            getWindow().getDecorView();
        } catch (Throwable ignored) {
        }

        super.onCreate(savedInstanceState);

        savedState = savedInstanceState;

        // The logger is fetched first because the catch blocks below log through it.
        logger = ApplicationBase.findReporter(getActivity());
        darkTheme = getThemeManager().isDarkThemeActive(getActivity());
        appConfig = ApplicationBase.findServices(getActivity());
        adManager = ApplicationBase.findComponent(getActivity());
        uiHelper = ViewBuilder.of(getActivity());

        // The theme is picked by the dark flag after super.onCreate; a null resource keeps the
        // manifest theme.
        Integer themeRes = getAppConfig().getSettings().getColor(isDarkTheme());

        if (themeRes != null) {
            setTheme(themeRes);
        }
try {
    ReceiverEntry[] entries = getBroadcastReceivers();
    // Stored before the loop, so onDestroy walks the same array.
    broadcastReceivers = entries;
    if (entries != null && entries.length > 0) {
        try {
            for (ReceiverEntry entry : entries) {
                LocalBroadcastManager.getInstance(getActivity());
                // no registration is performed; this always throws and is logged below
                throw null;
            }
        } catch (Throwable coreError) {
            getLogger().log(LogLevel.SDK, null, coreError);
        }
    }
} catch (Throwable error) {
    getLogger().log(LogLevel.SDK, "fallo cargando broadcasts", error);
}

try {
    // Registered during onCreate, as the activity result API requires this before the activity is
    // started; if it fails, resultLauncher stays null.
    resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> dispatchActivityResult(result)
    );
} catch (Throwable error) {
    getLogger().log(LogLevel.SDK, "Fallo cargando activity result launcher", error);
}

        // Logged for every created screen, including one that is about to finish below.
        getLogger().logScreen(getScreenName(), null);

        // A package name that does not match the app config hands off to the reward manager and
        // finishes the screen. The rest of onCreate still runs.
        // The not-original screen itself is where the hand-off leads, so it is the one screen the
        // mismatch doesn't replace.
        if (!getAppConfig().getPackageName().equals(getPackageName()) && !(this instanceof ActivityNotOriginal)) {
            getAdManager().getInterstitialManager().launchNotOriginal(getActivity());
            finish();
        }

try {
    getOnBackPressedDispatcher().addCallback(
            new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    handleBackPress();
                }
            }
    );
} catch (Throwable error) {
    getLogger().log(LogLevel.SDK, "Fallo cargando back button", error);
}
        // The ad manager hears about the screen last, after theme, launcher and back callback are
        // in place.
        getAdManager().onActivityCreate(getPlacementId(), this);
    }

    @Override
    public void onDestroy() {
        // Release order is ad manager, banner dialog, receivers, then the result launcher; each
        // step catches its own errors, so the rest still run.
        super.onDestroy();

        try {
            if (adManager != null) {
                adManager.onActivityDestroy(this);
            }
        } catch (Throwable ignored) {
        }

        try {
            if (bannerAdManager != null) {
                bannerAdManager.release();
                bannerAdManager = null;
            }
        } catch (Throwable ignored) {
        }

try {
    ReceiverEntry[] entries = broadcastReceivers;
    if (entries != null) {
        for (ReceiverEntry entry : entries) {
            try {
                // no unregistration is performed; this always throws
                throw null;
            } catch (Throwable coreError) {
                getLogger().log(LogLevel.SDK, null, coreError);
            }
        }
    }
} catch (Throwable error) {
    getLogger().log(LogLevel.SDK, null, error);
}

try {
    if (resultLauncher != null) {
        // Unregistering and dropping the callback means no result reaches this screen once it is
        // destroyed.
        resultLauncher.unregister();
        resultLauncher = null;
    }
    if (resultCallback != null) {
        resultCallback = null;
    }
} catch (Throwable error) {
    getLogger().log(LogLevel.SDK, null, error);
}

        // Cleared after the loops above, which log through getLogger.
        logger = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        getAdManager().onActivityPause(getPlacementId(), this);
        long now = System.currentTimeMillis();
        // Adds the time since the last onResume; resumed at 10000 ms and paused at 13500 ms adds
        // 3500 ms.
        ReviewPrompter.addScreenTime(now - resumeTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAdManager().onActivityResume(getPlacementId(), this);
        // Starts the visible-time measurement that onPause ends.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the intent extras into the saved state, so after recreation getExtrasBundle still
        // returns them through savedState.
        super.onSaveInstanceState(outState);

        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                outState.putAll(getIntent().getExtras());
            }
        } catch (Throwable e) {
            getLogger().log(LogLevel.SDK, null, e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Listeners are attached once per instance, after the layout from onCreate is in place.
        if (!clickListenersAttached) {
            clickListenersAttached = true;
            Integer[] clickIds = getClickableViewIds();

            if (clickIds != null) {
                for (Integer viewId : clickIds) {
                    getUiHelper().setClickListener(viewId, this::onViewClicked);
                }
            }
        }

        getAdManager().onActivityStart(getPlacementId(), this);

        // A purchase marked earlier restarts the screen on its next start; the new instance begins
        // with the flag false.
        if (restartOnResume) {
            restartActivity();
        }
    }

    public Integer[] getClickableViewIds() {
        return null;
    }

    public void onRestartRequested() {
        restartActivity();
    }


    public void onRewardedAdClosed() {

    }

    public final void markReturnedFromPurchase() {
        restartOnResume = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // After the layout is set, the action bar title is hidden and the status and navigation
        // bars are coloured; errors are logged and the layout stays.
        super.setContentView(layoutResID);

        try {
            if (getSupportActionBar() != null) {
                ActionBar bar = getSupportActionBar();
                bar.setTitle("");
                bar.setDisplayShowTitleEnabled(false);
            }

            Window window = getWindow();
            View decor = window.getDecorView();
            int statusBarColor = getStatusBarColor();
            int navBarColor = getNavigationBarColor();

            // Light theme on API 23+: the window draws its own bar backgrounds, and light-bar
            // icons are used for whichever bar colour ColorUtil judges light.
            if (!isDarkTheme()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean lightStatus = ColorUtil.isLightColor(statusBarColor);
                    boolean lightNav = ColorUtil.isLightColor(navBarColor);

                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                    if (lightStatus) {
                        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }

                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(statusBarColor);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        window.setNavigationBarColor(navBarColor);

                        // On API 26+ the four cases of light status and light navigation map to
                        // the matching pair of light-bar bits.
                        if (lightNav && lightStatus) {
                            decor.setSystemUiVisibility(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        } else if (!lightNav && !lightStatus) {
                            decor.setSystemUiVisibility(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        } else if (lightNav) {
                            decor.setSystemUiVisibility(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        } else {
                            decor.setSystemUiVisibility(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    } else {
                        // Before API 26 only the light status bit is changed, and the other
                        // visibility bits are kept.
                        int flags = decor.getSystemUiVisibility();

                        if (!lightStatus) {
                            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        } else {
                            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        }

                        decor.setSystemUiVisibility(flags);
                    }
                }
            } else {
                // Dark theme on API 23+: both bar colours are applied, but the status bar never
                // gets light icons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(statusBarColor);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        window.setNavigationBarColor(navBarColor);
                        // With the dark theme the navigation bar always gets light-bar icons,
                        // whatever the colour.
                        decor.setSystemUiVisibility(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    } else {
                        // Before API 26 the light status bit is cleared and the others are kept.
                        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }

            // The content hook is chosen by the same dark flag as the bar colours.
            if (isDarkTheme()) {
                onImmersiveContent();
            } else {
                onPlainContent();
            }

        } catch (Throwable e) {
            getLogger().log(LogLevel.SDK, null, e);
        }
    }

    /**
     * onAdLoaded runs first, while the blocked flag is still set, and only then is the per-type
     * one-shot flag consumed, so each of the three hooks runs at most once per instance.
     */
    @Override
    public final void onAdShown(AdType adType) {
        onAdLoaded(adType);
        switch (adType) {
            case SPLASH:
                if (firstSplashPending.getAndSet(false)) {
                    onSplashAdShown();
                }
                break;
            case INTERSTITIAL:
                if (interstitialBlocked.getAndSet(false)) {
                    onInterstitialClosed();
                }
                break;
            case REWARDED:
                if (rewardedBlocked.getAndSet(false)) {
                    onRewardedAdClosed();
                }
                break;
        }
    }

    /**
     * Receives the result of the activity started by launchForResult.
     */
    public interface ResultCallback {

        void onResult(ActivityResult result);

    }

}
