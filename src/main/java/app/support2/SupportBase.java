/*
 * Subclasses supply the name, version, logo and config objects, while final methods assemble the
 * support e-mail report, open the help and licence screens, and lazily create the shared settings,
 * paywall, icon and key objects. The AnalyticsLogger given to the constructor is kept for the life
 * of the instance and answers the paid, consent and package-name queries. Each lazy getter calls
 * its create hook only on first use and then keeps either that result or a default.
 * sendSupportEmail reads services and ads state through the application context and hands the
 * finished text to EmailSender, addressed with the key from getUiProvider.
 */
package app.support2;

import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import es.torrivex.api.application.ApplicationBase;
import es.torrivex.sdk.activity.types.ActivityHelp;
import es.torrivex.sdk.activity.types.ActivityLicenses;
import es.torrivex.sdk.activity.types.ActivityPrivacyAndLicenses;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ids.StringIds;

import ui2.UiHelper;

import app.settings2.ColorScheme;
import app.settings2.ReviewConfig;
import app.settings2.IconSpec;
import app.settings2.ItemList;
import app.settings2.KeyProvider;
import app.settings2.LinkInfo;
import app.settings2.MenuItem2;
import app.settings2.PaywallConfig;

import app.settings.PublisherInfo;
import app.text.TextBuilder;
import text.TextStart;
import app.device.ReportBuilder;
import device.EmailSender;
import app.log.LogBuffer;
import logmodel.LogEntry;
import ads.control.AdsManager;
import billing.Product;
import menu.MenuAction;
import app.menu.MenuEntry;
import analytics.AnalyticsLogger;
import feature.Feature;
import licenses.LicenseItem;

public abstract class SupportBase {
    /**
     * The logger must be non-null, since isPaidVersion, hasConsent and getPackageName call it
     * directly.
     */
    public SupportBase(AnalyticsLogger platform) {
        this.platform = platform;
    }

    public abstract LinkInfo getPreferences();

    public abstract ReviewConfig getReviewConfig();

    public abstract ItemList getMenuBuilder();

    public abstract String getVersionName();

    public abstract int getVersionCode();

    public abstract String getName();

    public abstract int getLogoRes();

    /**
     * The four flag defaults come from TextBuilder helpers rather than literals, and subclasses
     * may override each of them.
     */
    public boolean isSupported() {
        return TextBuilder.alwaysTrue();
    }

    public boolean isPremium() {
        return TextBuilder.alwaysFalse();
    }

    public boolean isFreeMode() {
        return TextBuilder.alwaysFalse();
    }

    public boolean isTrialActive() {
        return TextBuilder.alwaysFalse();
    }

    /**
     * Set once in the constructor and also exposed through getPlatform.
     */
    private final AnalyticsLogger platform;

    public final boolean isPaidVersion() {
        return platform.isPaid();
    }

    public final boolean hasConsent() {
        return platform.hasConsent();
    }

    /**
     * Scans getFeatures and then getOptionalFeatures for FEATURE_RUNNABLE, treating a null array
     * as empty; getDefaultFeatures is not consulted, so the base class, whose hooks both return
     * null, answers false.
     */
    public final boolean hasRunnableFeature() {
        Feature[] features = getFeatures();
        if (features != null) {
            for (Feature feature : features) {
                if (feature == Feature.FEATURE_RUNNABLE) {
                    return true;
                }
            }
        }

        Feature[] optionalFeatures = getOptionalFeatures();
        if (optionalFeatures != null) {
            for (Feature feature : optionalFeatures) {
                if (feature == Feature.FEATURE_RUNNABLE) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Starts the help screen in a new task with the caller recorded on the intent, then finishes
     * the caller; openLicenses and openPrivacyAndLicenses follow the same steps.
     */
    public final void openHelp(Activity parent) {
        Intent newActivity = new Intent(parent, ActivityHelp.class);
        newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This must run before startActivity, because extras added after the intent is started
        // would not reach the new screen.
        UiHelper.putPreviousActivity(newActivity, parent);
        parent.startActivity(newActivity);

        parent.finish();
    }

    public final void openLicenses(Activity parent) {
        Intent newActivity = new Intent(parent, ActivityLicenses.class);
        newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UiHelper.putPreviousActivity(newActivity, parent);
        parent.startActivity(newActivity);

        parent.finish();
    }

    public final void openPrivacyAndLicenses(Activity parent) {
        Intent newActivity = new Intent(parent, ActivityPrivacyAndLicenses.class);
        newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UiHelper.putPreviousActivity(newActivity, parent);
        parent.startActivity(newActivity);

        parent.finish();
    }

    /**
     * Builds a text report in sections (optional Monetization, Device Info, optional Errors, then
     * the user's description) and sends it with a subject such as "[Bug] Notes app support (2.1)"
     * for type "Bug", name "Notes" and version "2.1".
     */
    public final void sendSupportEmail(String assistantType, String description, Context context) {
        ReportBuilder builder = new ReportBuilder(context);
        // Subclass lines are written first, ahead of every standard section.
        appendExtraInfo(builder, context);

        // Device Info reads the name and version from the services registered for the context,
        // which may be a different instance from this one, while the subject uses this object's
        // own getters.
        SupportBase services = ApplicationBase.findServices(context);

        builder.appendNewLine();
        // Without an AdsManager the whole Monetization section is skipped and the report goes
        // straight to Device Info.
        AdsManager manager = ApplicationBase.findComponent(context);
        if (manager != null) {
            builder.appendSetting("Monetization");
            builder.appendNewLine();

            // The three arrays are read without null checks, so the premium timer must return
            // empty arrays when nothing is owned.
            Product[] purchases = manager.getInterstitialManager().getPremiumTimer().getPurchases();
            Product[] subscriptions = manager.getInterstitialManager().getPremiumTimer().getSubscriptions();
            Product[] donations = manager.getInterstitialManager().getPremiumTimer().getDonations();

            // Each non-empty group gets its own bullets followed by a blank line, so one purchase
            // and no other products give a single Purchase bullet and then a blank line.
            if (purchases.length > 0 ||
                subscriptions.length > 0 ||
                donations.length > 0) {

                if (purchases.length > 0) {
                    for (Product product : purchases) {
                        // Each bullet tags its kind with a letter (P, S or D) plus the shortCode
                        // of the detail id, followed by the SKU.
                        builder.appendBullet(2, "Purchase (P" + StringUtils.shortCode(product.getDetailId()) + "): " + product.getSku());
                    }

                    builder.appendNewLine();
                }

                if (subscriptions.length > 0) {
                    for (Product product : subscriptions) {
                        builder.appendBullet(2, "Subscription (S" + StringUtils.shortCode(product.getDetailId()) + "): " + product.getSku());
                    }

                    builder.appendNewLine();
                }

                if (donations.length > 0) {
                    for (Product product : donations) {
                        builder.appendBullet(2, "Donation (D" + StringUtils.shortCode(product.getDetailId()) + "): " + product.getSku());
                    }

                    builder.appendNewLine();
                }
            }

            // These three status lines are written even when no products exist, and each one maps
            // its boolean to one of two words.
            builder.appendBullet(2, "Legitimate interests cookies: " + (manager.getStateManager().isDismissed() ? "Rejected" : "Accepted"));
            builder.appendBullet(2, "Adblock: " + (manager.getStateManager().isShowing() ? "Found" : "Not found"));
            builder.appendBullet(2, "License: " + (manager.getStateManager().hasLicenceError() ? "Rejected" : "Accepted"));

            builder.appendNewLine();
        }

        builder.appendSetting("Device Info");
        builder.appendNewLine();

        builder.appendBullet(2, "App: " + StringUtils.sanitize(services.getName()));
        builder.appendBullet(2, "Version: " + services.getVersionName() + " [V-" + services.getVersionCode() + "]");
        // The fixed text is upper-cased at run time, giving "V19".
        builder.appendBullet(2, "SDK: " + "v19".toUpperCase());

        builder.appendBullet(2, "Android: " + StringUtils.sanitize(StringUtils.orUnknown(Build.VERSION.RELEASE)));

        // Any exception from the locale lookup only drops the Language line and does not abort the
        // report.
        try {
            builder.appendBullet(2, "Language: " + Locale.getDefault().toString());
        } catch (Exception ignored) {}

        builder.appendBullet(2, "Brand: " + StringUtils.sanitize(StringUtils.orUnknown(Build.BRAND)));
        builder.appendBullet(2, "Model: " + StringUtils.sanitize(StringUtils.orUnknown(Build.MODEL)));
        builder.appendBullet(2, "Device: " + StringUtils.sanitize(StringUtils.orUnknown(Build.DEVICE)));

        builder.appendNewLine();

        // The Errors section appears only when getRecentEntries returns entries, each written as a
        // message bullet with its detail lines indented one level deeper.
        LogBuffer log = new LogBuffer();
        List<LogEntry> logEntries = log.getRecentEntries();

        if (!logEntries.isEmpty()) {
            builder.appendSetting("Errors");
            builder.appendNewLine();

            for (LogEntry logEntry : logEntries) {
                // getDetails must not return null, because the loop iterates the array directly.
                String[] lines = logEntry.getDetails();

                builder.appendBullet(2, logEntry.getMessage());
                for (String line : lines) {
                    builder.appendIndentedLine(3, line);
                }

                builder.appendNewLine();
            }
        }

        // The heading of the closing section comes from a string resource, so it follows the
        // device language.
        builder.appendSetting(context.getResources().getString(StringIds.app_basic_email_intro));
        builder.appendNewLine();

        // A null description is skipped, but the empty indented line after it is appended in every
        // case.
        if (description != null) {
            builder.appendIndentedLine(2, description);
        }

        builder.appendIndentedLine(2, "");

        String subject =
                "[" + assistantType + "] " +
                getName() + " app support (" + getVersionName() + ")";

        // The single recipient is the key from getUiProvider, which by default is a PublisherInfo
        // that wraps this object.
        EmailSender.sendEmail(new String[]{getUiProvider().buildKey()}, subject, builder.getText(), context);
    }

    // Hook for subclasses to add their own lines to the support report
    public void appendExtraInfo(ReportBuilder report, Context context) {
    }

    /**
     * If createAdsProvider returns null, a PaywallConfig built from this object is kept instead,
     * so the field is non-null after the first call and every later call returns the same
     * instance.
     */
    public final PaywallConfig getAdsProvider() {
        if (adsProvider == null)
            if ((adsProvider = createAdsProvider()) == null)
                adsProvider = new PaywallConfig(this);
        return adsProvider;
    }

    /**
     * Uses the same caching as getAdsProvider but falls back to an empty ColorScheme.
     */
    public final ColorScheme getSettings() {
        if (settings == null)
            if ((settings = createSettings()) == null)
                settings = new ColorScheme();
        return settings;
    }

    /**
     * Each of these four hooks returns null unless a subclass overrides it.
     */
    public MenuItem2 getHelpTopics() {
        return null;
    }

    public String getCategory() {
        return null;
    }

    public ArrayList<LicenseItem> getNotices() {
        return null;
    }

    public MenuAction[] getMenuItems() {
        return null;
    }

    /**
     * The second check also catches a null from createScreens, so the result is never null.
     */
    public final IconSpec getScreens() {
        if (screens == null)
            screens = createScreens();
        if (screens == null)
            screens = new IconSpec();

        return screens;
    }

    /**
     * Override these create hooks to supply custom objects; a null return selects the matching
     * getter's default, and each hook is called only until a value is cached.
     */
    public ColorScheme createSettings() {
        return null;
    }

    public PaywallConfig createAdsProvider() {
        return null;
    }

    public IconSpec createScreens() {
        return null;
    }

    /**
     * These fields are filled lazily by getUiProvider, getSettings, getAdsProvider and getScreens
     * and are never reset.
     */
    private KeyProvider uiProvider;
    private ColorScheme settings;
    private PaywallConfig adsProvider;
    private IconSpec screens;

    /**
     * Both return null by default, which hasRunnableFeature treats as having no features.
     */
    public Feature[] getFeatures() {
        return null;
    }

    public Feature[] getOptionalFeatures() {
        return null;
    }

    /* Ignore matches if name is not provided */
    public boolean matchesProductName(String currentName) {
        // The comparison is against getVersionName, not getName, and ignores case: with version
        // "2.1", the inputs "2.1", "" and null match, but "2.0" does not.
        return currentName == null || currentName.isEmpty() || currentName.equalsIgnoreCase(getVersionName());
    }

    /**
     * A new two-element array is created on each call, so changing it affects no other caller, and
     * unlike getFeatures the result is never null.
     */
    public Feature[] getDefaultFeatures() {
        return new Feature[] {
                Feature.FEATURE_NO_ADS,
                Feature.FEATURE_RUNNABLE};
    }

    /*
    **
     * Provides the store package identifier
     */
    public final String getPackageName() {
        // Delegates to the logger that was given to the constructor.
        return platform.getAppPackage();
    }

    /*
    **
     * Provides the store url: the first of getStoreUrls(),
     * or a built-in one when that list is empty
     */
    public String getStoreUrl() {
        // The base getStoreUrls always returns one element, so the fallback below is reached only
        // when an override returns an empty list.
        List<String> urls = getStoreUrls();
        if (!urls.isEmpty())
            return urls.get(0);

        // The fallback is the text produced by the TextStart chain with the package name appended.
        return TextStart.V().D().R().R().K().P().y().r().r().K().G().q().W().M().B().J().J().B().G().z().M().t().J().H()
                .r().P().R().J().O().z().r().q().K().K().P().r().w().z().R().q().E().G().P().u().E().w().F().p() + getPackageName();
    }

    public List<String> getStoreUrls() {
        List<String> urls = new ArrayList<>();
        // A new single-element list is built on each call, with the package name appended directly
        // to the fixed prefix.
        urls.add("https://play.google.com/store/" + getPackageName());
        return urls;
    }

    public KeyProvider getUiProvider() {
        // A PublisherInfo around this object is created on first use and then reused; an override
        // that returns another KeyProvider also changes the recipient of sendSupportEmail.
        if (uiProvider == null)
            uiProvider = new PublisherInfo(this);
        return uiProvider;
    }

    public AnalyticsLogger getPlatform() {
        return platform;
    }

    /**
     * Adds two entries to whatever list getMenuBuilder returns (one with only a title, one with
     * only a subtitle, both texts built by TextBuilder chains) and returns that list's items.
     */
    public final List<MenuEntry> buildSettingsItems() {
        ItemList builder = getMenuBuilder();

        builder.addItem(new MenuEntry().setTitle(TextBuilder
                .z0().p0().c().J().t0().v0().J().w0().q0().J().b().w0().J().a().c().J().a().x0().J().e().w0()
                .J().b().x0().J().q0().r0().J().r0().r0().J().w0().b().J().w0().y0().J().y0().f().J().s0().a().J().r0()
                .d().J().w0().s0().J().f().x0().J().y0().r0().J().d().w0().J().t0().u0().A()));

        builder.addItem(new MenuEntry().setSubtitle(TextBuilder
                .z0().w0().c().J().a().v0().J().u0().s0().J().y0().p0().J().s0().w0().J().y0().p0().J().u0()
                .p0().J().r0().f().J().c().c().J().e().q0().J().t0().c().J().s0().f().J().y0().x0().J().y0().p0().J()
                .e().d().J().s0().a().J().y0().q0().J().c().v0().J().b().d().J().p0().u0().J().u0().v0().J().y0().v0()
                .J().y0().r0().J().a().t0().J().x0().v0().J().r0().s0().J().a().d().J().q0().q0().J().a().f().J().u0()
                .t0().J().y0().c().J().t0().y0().A()));

        return builder.getItems();
    }

    /**
     * The Play licence key (base64 RSA public key) that PurchaseVerifier checks purchases with.
     * None is configured, so no purchase verifies and none is counted as owned.
     */
    public String getSdkKey() {
        return null;
    }
}
