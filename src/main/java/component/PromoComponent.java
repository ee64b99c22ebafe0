package component;

import android.app.Activity;

import ads.control.AdsManager;

import app.promo.PromoDialog;
import app.promo.PromoPresenter;
import app.text.TimeConstants;

import core.BaseModule;

import prefs.Preferences;
import prefs.PreferencesStore;

/**
 * Promo codes and what they grant: temporary premium (FEATURE_RUNNABLE and FEATURE_NO_ADS through
 * SupportBase.getDefaultFeatures while it lasts) and a promotion that lowers the share of ads.
 * <p>
 * Temporary premium is granted only through setTemporalPremium, called by the reward of a
 * rewarded ad or by a redeemed promo code. It lasts a number of days from the moment it is
 * granted and then ends by itself; moving the clock back before the grant does not keep it.
 */
public class PromoComponent extends BaseModule {

    private static final String PREFERENCES_NAME = "PromoPreferencesSDKV1";
    private static final String TEMPORAL_PREMIUM_START = "TemporalPremiumStart";
    private static final String TEMPORAL_PREMIUM_END = "TemporalPremiumEnd";
    private static final String ADS_PROBABILITY = "AdsProbability";
    private static final String ADS_PROBABILITY_END = "AdsProbabilityEnd";
    private static final String ATTEMPTS = "RedeemAttempts";
    private static final String ATTEMPTS_SINCE = "RedeemAttemptsSince";

    private static final long DAY_MILLIS = 24L * TimeConstants.PERIOD;

    public PromoComponent(AdsManager adsManager) {
        super(adsManager);
    }

    private PreferencesStore store() {
        return new Preferences(PREFERENCES_NAME, getContext());
    }

    /**
     * True while a granted temporary premium has not expired.
     */
    public final boolean isActive() {
        PreferencesStore store = store();
        long start = store.getLong(TEMPORAL_PREMIUM_START, 0L);
        long end = store.getLong(TEMPORAL_PREMIUM_END, 0L);
        long now = System.currentTimeMillis();
        return end > 0L && now >= start && now < end;
    }

    /**
     * Grants temporary premium for the given number of days from now, or ends it (enabled false).
     */
    public final void setTemporalPremium(boolean enabled, int days) {
        PreferencesStore store = store();
        if (enabled && days > 0) {
            long now = System.currentTimeMillis();
            store.putLong(TEMPORAL_PREMIUM_START, now);
            store.putLong(TEMPORAL_PREMIUM_END, now + days * DAY_MILLIS);
        } else {
            store.putLong(TEMPORAL_PREMIUM_START, 0L);
            store.putLong(TEMPORAL_PREMIUM_END, 0L);
        }
    }

    /**
     * Starts a promotion: for the given number of days only this percentage of the ads is shown.
     * 100 percent, or 0 days, ends it.
     */
    public final void setAdsProbability(int probability, int days) {
        PreferencesStore store = store();
        int percent = Math.max(0, Math.min(100, probability));
        if (percent < 100 && days > 0) {
            store.putInt(ADS_PROBABILITY, percent);
            store.putLong(ADS_PROBABILITY_END, System.currentTimeMillis() + days * DAY_MILLIS);
        } else {
            store.putInt(ADS_PROBABILITY, 100);
            store.putLong(ADS_PROBABILITY_END, 0L);
        }
    }

    /**
     * The percentage of ads to show: the running promotion's, or 100 when none runs.
     */
    public final int getAdsProbability() {
        PreferencesStore store = store();
        if (System.currentTimeMillis() < store.getLong(ADS_PROBABILITY_END, 0L)) {
            return store.getInt(ADS_PROBABILITY, 100);
        }
        return 100;
    }

    /**
     * Counts a code redemption and returns how many came before it within the last hour; the
     * presenter waits longer for each one, so codes can't be tried in bulk.
     */
    public final synchronized int getDelayFactor() {
        PreferencesStore store = store();
        long now = System.currentTimeMillis();
        long since = store.getLong(ATTEMPTS_SINCE, 0L);
        int attempts = store.getInt(ATTEMPTS, 0);
        if (since <= 0L || now < since || now - since > TimeConstants.PERIOD) {
            since = now;
            attempts = 0;
        }
        store.putLong(ATTEMPTS_SINCE, since);
        store.putInt(ATTEMPTS, attempts + 1);
        return attempts;
    }

    /**
     * The package the promo offers are matched against: the one the app is configured with. Null
     * when none is configured, so that no offer matches.
     */
    public final String getPackageKey() {
        String packageName = getLicenceInfo().getPackageName();
        return packageName == null || packageName.isEmpty() ? null : packageName;
    }

    public final PromoPresenter createPresenter(Activity activity) {
        return new PromoPresenter(this, activity);
    }

    public final PromoDialog createPromoCodeDialog(Activity activity) {
        return new PromoDialog(this, activity);
    }
}
