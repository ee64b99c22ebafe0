/*
 * Checks a typed promo code against offers from a local JSON store, applies any reward and reports
 * a single outcome to a PromoCallback. redeemCode normalises the code, then on a background thread
 * waits, checks the list of codes already redeemed, loads and caches the catalog, keeps the offers
 * for the component's package key and compares codes. The flags it sets are passed to the main
 * thread, which applies the reward and picks the callback method. The callback field is shared
 * with detachCallback, so the outcome goes to whatever callback is attached when the main-thread
 * step runs.
 */
package app.promo;

import app.util.StringUtils;

import model.PromoCatalog;
import model.PromoCodeInfo;
import model.PromoOffer;
import model.PromoReward;

import storage.JsonStore;

import storage.PromoPreferences;

import threading.BackgroundExecutor;

import android.app.Activity;
import android.content.Context;

import es.torrivex.sdk.activity.ActivityThemed;

import component.PromoComponent;

import java.util.ArrayList;

public class PromoPresenter {
    private PromoCallback callback;
    private Activity activity;
    private final String packageName;
    private final JsonStore promoStore;
    /**
     * Loaded on the first redemption and reused afterwards; written only from the background task.
     */
    private PromoCatalog promoCatalog;
    private final PromoComponent promoComponent;

    public PromoPresenter(PromoComponent promoComponent, Activity activity) {
        this.promoStore = new JsonStore("promos", "promotions.json", activity).init();
        this.packageName = activity.getPackageName();
        this.promoComponent = promoComponent;
        this.activity = activity;
    }

    /**
     * Appends to a comma-separated list: starting from "", redeeming ABC then XYZ gives
     * ",ABC,XYZ". isRedeemed keeps the same code from being appended twice.
     */
    private void markRedeemed(String promoCode, Context context) {
        PromoPreferences preferences = new PromoPreferences("PromoPreferencesSDKV1", context);
        preferences.putString("RedeemedPromos", preferences.getString("RedeemedPromos", "") + "," + promoCode);
    }

    private boolean hasPromos(PromoCatalog promoCatalog) {
        return promoCatalog != null
                && promoCatalog.getOffers() != null
                && !promoCatalog.getOffers().isEmpty();
    }

    private boolean isRedeemed(String promoCode, Context context) {
        PromoPreferences preferences = new PromoPreferences("PromoPreferencesSDKV1", context);
        // Wrapping the list in commas makes only whole entries match. ",ABC,XYZ" becomes
        // ",,ABC,XYZ,", which contains ",ABC," but not ",AB,".
        String redeemedPromos = "," + preferences.getString("RedeemedPromos", "") + ",";
        redeemedPromos = redeemedPromos.toUpperCase();
        if(redeemedPromos.contains(("," + promoCode + ",").toUpperCase())) return true;
        return false;
    }

    /**
     * Encoded offers store the shuffled form, so the typed code is shuffled before the comparison;
     * both sides are uppercased first.
     */
    private boolean matchesPromo(String promoCode, PromoCodeInfo codeInfo) {
        if (codeInfo == null) {
            return false;
        } else if (codeInfo.isEncoded()) {
            return codeInfo.getCode()
                    .toUpperCase()
                    .equals(StringShuffler.shuffle(promoCode.toUpperCase()));
        } else {
            return codeInfo.getCode()
                    .toUpperCase()
                    .equals(promoCode.toUpperCase());
        }
    }

    public void redeemCode(final String promoCodeToCheck, final PromoCallback callback) {
        this.callback = callback;
        // A null code becomes a fixed literal. Otherwise quotes are stripped, then the code is
        // trimmed and uppercased, so ` "abc12" ` becomes ABC12.
        final String normalizedPromoCode = (promoCodeToCheck == null ? "1234567890abcdefghijklmnopqrstuvwxyz" : promoCodeToCheck)
                .replace("\"", "")
                .trim()
                .trim()
                .toUpperCase();

        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The wait is delay factor × 300 ms + 1000 ms, so a factor of 2 gives 1600 ms.
                    // An interrupted sleep just continues.
                    Thread.sleep(promoComponent.getDelayFactor() * 300L + 1000L);
                } catch (Exception ignored) {}
                PromoReward reward = null;
                boolean alreadyRedeemed = false;
                boolean expired = false;
                boolean validCode = false;

                // A code that was already redeemed skips the lookup, leaving the other flags
                // false, so the first branch on the main thread reports it.
                alreadyRedeemed = isRedeemed(normalizedPromoCode, activity);

                if (!alreadyRedeemed) {
                    try {
                        ArrayList<PromoOffer> testOffers = new ArrayList<>();

                        if (promoCatalog == null) {
                            promoCatalog = promoStore.read(PromoCatalog.class);

                            // A missing or unreadable store yields an empty catalog, which is
                            // cached, so this presenter does not read the file again.
                            if (promoCatalog == null) {
                                promoCatalog = new PromoCatalog();
                            }
                        }

                        // Only offers whose package name equals this key, ignoring case, are
                        // considered. An exception anywhere in the lookup leaves the flags at
                        // their current values, which is usually reported as an invalid code.
                        String truncatedPackageName = promoComponent.getPackageKey();

                        if (hasPromos(promoCatalog)) {
                            for (PromoOffer promoOffer : promoCatalog.getOffers()) {
                                if (promoOffer != null) {
                                    if (promoOffer.getPackageName().equalsIgnoreCase(truncatedPackageName)) {
                                        testOffers.add(promoOffer);
                                    }
                                }
                            }
                        }

                        if (testOffers.isEmpty()) {
                            validCode = false;
                        } else {
                            // The first matching offer decides the outcome. With start 1000 and
                            // end 2000: at time 1500 the reward is taken and recorded, at 2500 the
                            // offer is expired, and at 500 it is valid with no reward, which leads
                            // to onError.
                            for (PromoOffer promotioninfo : testOffers) {
                                if (matchesPromo(normalizedPromoCode, promotioninfo.getCodeInfo())) {
                                    validCode = true;
                                    if (promotioninfo.getStartTime() < System.currentTimeMillis() &&
                                            promotioninfo.getEndTime() > System.currentTimeMillis()) {
                                        reward = promotioninfo.getReward();
                                        markRedeemed(normalizedPromoCode, activity);
                                    } else if (System.currentTimeMillis() > promotioninfo.getEndTime()) {
                                        expired = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                }
                final PromoReward finalReward = reward;
                final boolean finalAlreadyRedeemed = alreadyRedeemed;
                final boolean finalExpired = expired;
                final boolean finalValidCode = validCode;
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (finalReward != null) {
                                // "temporal_premium_days" grants premium time, and
                                // "probability_ads_N" with N from 0 to 99 sets ads probability
                                // index N, so "probability_ads_35" uses index 35. Any other
                                // parameter applies nothing but still reaches the purchase
                                // notification and the share panel.
                                String parameter = StringUtils.nullToEmpty(finalReward.getParameter());
                                // Apply reward depending on parameter.
                                if (parameter.equalsIgnoreCase("temporal_premium_days")) {
                                    promoComponent.setTemporalPremium(true, finalReward.getValue());
                                }

                                // Probability ads
                                for (int i = 0; i < 100; i++) {
                                    if (parameter.equalsIgnoreCase("probability_ads_" + i)) {
                                        promoComponent.setAdsProbability(i, finalReward.getValue());
                                    }
                                }

                                if (activity instanceof ActivityThemed) {
                                    ((ActivityThemed) activity).onPurchaseResult(null, null, null, true);
                                }
                            }
                            // Precedence: already redeemed, then expired, then invalid, then share
                            // when a reward exists, and otherwise an error.
                            if (PromoPresenter.this.callback != null) {
                                if (finalAlreadyRedeemed) {
                                    PromoPresenter.this.callback.showAlreadyRedeemed();
                                } else if (finalExpired) {
                                    PromoPresenter.this.callback.showExpiredCode();
                                } else if (!finalValidCode) {
                                    PromoPresenter.this.callback.showInvalidCode();
                                } else if (finalReward != null) {
                                    PromoPresenter.this.callback.showShare();
                                } else {
                                    PromoPresenter.this.callback.onError();
                                }
                            }
                        } catch (Exception ignored) {}
                    }
                });
            }
        });
    }

    /**
     * The reward of a pending redemption is still applied after this; only the report is dropped.
     */
    public void detachCallback() {
        this.callback = null;
    }
}
