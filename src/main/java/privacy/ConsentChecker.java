/*
 * Reads IAB TCF consent values from the default SharedPreferences to decide whether ads may be
 * shown and whether stored consent should be refreshed. Purpose and vendor strings are read as
 * 1-based strings of '0' and '1' characters. hasNonPersonalizedConsent and hasPersonalizedConsent
 * combine per-purpose bits with the bit at position 755 of the vendor strings. checkConsentAsync
 * runs the denial check off the main thread and returns the result on it.
 */
package privacy;

import app.text.TimeConstants;

import ads.control.AdsManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.iabtcf.decoder.TCString;

import threading.BackgroundExecutor;

import logging.LogLevel;

public class ConsentChecker {

    /**
     * Missing keys read as empty strings, so every bit is unset and the result is false.
     */
    private static boolean hasNonPersonalizedConsent(SharedPreferences sharedPreferences) {
        String purposeConsent = sharedPreferences.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = sharedPreferences.getString("IABTCF_VendorConsents", "");
        String vendorInterest = sharedPreferences.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeInterest = sharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "");

        boolean googleVendorConsent = isConsentBitSet(vendorConsent, 755);
        boolean googleVendorInterest = isConsentBitSet(vendorInterest, 755);

        // Purpose 1 needs consent
        boolean mainPurposeConsent = hasPurposeConsents(new int[]{1}, purposeConsent, googleVendorConsent);

        // Purposes 2, 7, 9 and 10 need consent or legitimate interest
        boolean optionalPurposeConsent = hasPurposeConsentOrInterest(new int[]{2, 7, 9, 10}, purposeConsent, purposeInterest, googleVendorConsent, googleVendorInterest);

        return mainPurposeConsent && optionalPurposeConsent;
    }

    /**
     * Differs from the non-personalized check only by also requiring consent for purposes 3 and 4.
     */
    private static boolean hasPersonalizedConsent(SharedPreferences sharedPreferences) {
        String purposeConsent = sharedPreferences.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = sharedPreferences.getString("IABTCF_VendorConsents", "");
        String vendorInterest = sharedPreferences.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeInterest = sharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "");

        boolean googleVendorConsent = isConsentBitSet(vendorConsent, 755);
        boolean googleVendorInterest = isConsentBitSet(vendorInterest, 755);

        // Purposes 1, 3 and 4 need consent
        boolean mainPurposeConsent = hasPurposeConsents(new int[]{1, 3, 4}, purposeConsent, googleVendorConsent);

        // Purposes 2, 7, 9 and 10 need consent or legitimate interest
        boolean optionalPurposeConsent = hasPurposeConsentOrInterest(new int[]{2, 7, 9, 10}, purposeConsent, purposeInterest, googleVendorConsent, googleVendorInterest);

        return mainPurposeConsent && optionalPurposeConsent;
    }

    /**
     * Position is 1-based, and a string too short counts as unset. Example: for "1011", position 3
     * reads charAt(2) = '1', so the result is true; position 5 gives false because the length is
     * 4.
     */
    private static boolean isConsentBitSet(String vendorConsent, int position) {
        return vendorConsent.length() >= position && vendorConsent.charAt(position - 1) == '1';
    }

    /**
     * Every listed purpose needs its consent bit, and the vendor consent bit must also be set;
     * legitimate interest is not accepted here.
     */
    private static boolean hasPurposeConsents(int[] purposes, String purposeConsent, boolean hasVendorConsent) {
        boolean hasConsents = true;
        for (int purpose : purposes)
            if (!isConsentBitSet(purposeConsent, purpose))
                hasConsents = false;
        return hasConsents && hasVendorConsent;
    }

    /**
     * A purpose passes when it has legitimate interest on both the purpose and vendor side, or
     * consent on both. A purpose with purpose consent but only vendor interest fails. Returns
     * false at the first failing purpose.
     */
    private static boolean hasPurposeConsentOrInterest(int[] purposes, String purposeConsent, String purposeInterest, boolean hasVendorConsent, boolean hasVendorInterest) {
        for (int purpose : purposes)
            if (!(isConsentBitSet(purposeInterest, purpose) && hasVendorInterest) && !(isConsentBitSet(purposeConsent, purpose) && hasVendorConsent))
                return false;
        return true;
    }

    /**
     * Denies ads only when GDPR applies and the non-personalized check fails. A missing
     * gdprApplies key, any value other than 1, or an exception allows ads.
     */
    public static boolean isAdsAllowed(Context context) {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (isGdprApplies(sharedPreferences) && !hasNonPersonalizedConsent(sharedPreferences))
                return false;
        }
        catch (Throwable ignored) {
        }
        return true;
    }

    private static boolean isGdprApplies(SharedPreferences sharedPreferences) {
        return sharedPreferences.getInt("IABTCF_gdprApplies", 0) == 1;
    }

    /**
     * Inverts isAdsAllowed, which already swallows its own errors, so the catch only guards
     * getting the context. If logging throws too, a second log call is tried. Returns false (not
     * denied) on error.
     */
    public static boolean isConsentDenied(AdsManager adsManager) {
        try {
            return !isAdsAllowed(adsManager.getContext());
        }
        catch (Throwable e) {
            try {
                adsManager.getConfig().log(LogLevel.SDK, "Error evaluating data", e);
            }
            catch (Throwable error) {
                adsManager.getConfig().log(LogLevel.SDK, "Error loading configuration", error);
            }
            return false;
        }
    }

    /**
     * Needs API level 26 or higher; below that, with an empty TC string, or on any decoding error,
     * it returns false. The age is the absolute gap between now and the string's last-updated
     * time, divided by TimeConstants.MILLIS_PER_UNIT, so a future timestamp ages the same way.
     * Example with the defaults: an age of 20 with non-personalized but without personalized
     * consent fails the first two checks and hits the third. An age of 301 refreshes regardless.
     */
    public static boolean isConsentRefreshNeeded(AdsManager adsManager, Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                String tcString = sharedPreferences.getString("IABTCF_TCString", "");
                if (!tcString.isEmpty()) {
                    TCString consentData = TCString.decode(tcString);
                    long diffMinutes = (Math.abs(System.currentTimeMillis() - consentData.getLastUpdated().toEpochMilli())) / TimeConstants.MILLIS_PER_UNIT;
                    if (diffMinutes > adsManager.getConfig().getInt("privacy_refresh_mandatory", 300))
                        return true;  // Force refresh
                    else if (diffMinutes > adsManager.getConfig().getInt("privacy_refresh_no_ads", 10) && !hasNonPersonalizedConsent(sharedPreferences))
                        return true;  // Force refresh
                    else if (diffMinutes > adsManager.getConfig().getInt("privacy_refresh_no_personalized", 10) && !hasPersonalizedConsent(sharedPreferences))
                        return true;  // Force refresh
                }
            }
        }
        catch (Throwable e) {
            adsManager.getConfig().log(LogLevel.SDK, "Error evaluating Privacy date", e);
        }
        return false;
    }

    public interface ConsentCallback {
        void onResult(boolean isConsentDenied);
    }

    /**
     * Runs isConsentDenied on a background thread and delivers the result to callback on the main
     * thread. Errors at each stage, including in the callback itself, are logged and not rethrown.
     * If scheduling fails, the callback is never called.
     */
    public static void checkConsentAsync(final AdsManager adsManager, final ConsentCallback callback) {
        try {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final boolean isConsentDenied = ConsentChecker.isConsentDenied(adsManager);
                        try {
                            BackgroundExecutor.executeOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        callback.onResult(isConsentDenied);
                                    }
                                    catch (Throwable throwable) {
                                        adsManager.getConfig().log(LogLevel.SDK, "Error configuring data", throwable);
                                    }
                                }
                            });
                        }
                        catch (Throwable throwable) {
                            adsManager.getConfig().log(LogLevel.SDK, "Error configuring data", throwable);
                        }
                    }
                    catch (Throwable throwable) {
                        adsManager.getConfig().log(LogLevel.SDK, "Error with permission", throwable);
                    }
                }
            });
        }
        catch (Throwable throwable) {
            adsManager.getConfig().log(LogLevel.SDK, "Error loading configuration", throwable);
        }
    }
}
