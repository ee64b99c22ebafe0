/*
 * Captures the device's language, country and brand once, at construction, and lowercases language
 * and country. It then tests them against target lists. Country comes from the mobile network,
 * then the SIM, then the locale of the resource configuration, and each later source is tried only
 * when the earlier one gave null or empty. The three public match methods share one rule in
 * matchesAny, and matchesAll needs all three to pass. Every lookup logs and swallows errors and
 * yields null.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Locale;

import ui2.UiHelper;

public class DeviceLocale {

    private String language;
    private String country;
    private String brand;

    public DeviceLocale(Context context) {
        this.language = getDeviceLanguage();
        // Without a context the country stays null, so matchesCountry passes only for an empty
        // list or one holding "all".
        if (context != null) {
            this.country = getNetworkCountry(context);
            if (this.country == null || this.country.isEmpty())
                this.country = getSimCountry(context);
            if (this.country == null || this.country.isEmpty())
                this.country = getLocaleCountry(context);
        }
        if (this.language != null)
            this.language = this.language.toLowerCase();
        if (this.country != null)
            this.country = this.country.toLowerCase();

        // The brand is not lowercased, which does no harm because matching ignores case.
        this.brand = Build.BRAND;
        if (this.brand == null) {
            this.brand = Build.MANUFACTURER;
        }
    }

    private static String getLocaleCountry(Context context) {
        try {
            String countryCode;
            // From Android N the configuration holds a locale list whose first entry is the
            // primary locale; older versions expose a single locale field.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                countryCode =  context.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                countryCode =  context.getResources().getConfiguration().locale.getCountry();
            }
            return countryCode;
        } catch (Throwable t) {
            UiHelper.logError(t);
            return null;
        }
    }


    public static String getNetworkCountry(Context context) {
        try {
            // A device without a usable network can report an empty string, which the constructor
            // treats like null and moves on to the SIM.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkCountryIso();
        } catch (Throwable t) {
            UiHelper.logError(t);
            return null;
        }
    }

    public static String getSimCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSimCountryIso();
        } catch (Throwable t) {
            UiHelper.logError(t);
            return null;
        }
    }

    public static String getDeviceLanguage() {
        try {
            return  Locale.getDefault().getLanguage();
        } catch (Throwable t) {
            UiHelper.logError(t);
            return null;
        }
    }

    /**
     * A null or empty list means no restriction and matches, and so does any "all" entry in any
     * case. Otherwise a null current value fails, and a match needs an entry equal to it ignoring
     * case. For languages the current value first goes through Locale, so ["en","de"] against "en"
     * gives true and against "fr" gives false.
     */
    private static boolean matchesAny(List<String> values, String current, boolean toLocale) {
        try {
            if (values == null || values.isEmpty())
                return true;

            for (String value : values) {
                if (value == null)
                    continue;
                if (value.equalsIgnoreCase("all"))
                    return true;
            }

            if (current == null)
                return false;

            // A null entry throws inside the inner try and is only logged, so the loop goes on
            // with the next entry.
            for (String value : values) {
                try {
                    if (toLocale) {
                        if (value.equalsIgnoreCase(new Locale(current).getLanguage()))
                            return true;
                    } else {
                        if (value.equalsIgnoreCase(current))
                            return true;
                    }
                } catch (Throwable t) {
                    UiHelper.logError(t);
                }
            }
        } catch (Throwable t) {
            UiHelper.logError(t);
        }
        return false;
    }

    public boolean matchesCountry(List<String> values) {
        return matchesAny(values, country, false);
    }

    public boolean matchesLanguage(List<String> values) {
        return matchesAny(values, language, true);
    }

    public boolean matchesBrand(List<String> values) {
        return matchesAny(values, brand, false);
    }

    /**
     * Short-circuits, so the country and brand lists are not checked once the language fails.
     */
    public boolean matchesAll(List<String> targetLanguages, List<String> targetCountries, List<String> targetBrands) {
        return matchesLanguage(targetLanguages) && matchesCountry(targetCountries) && matchesBrand(targetBrands);
    }
}
