package ads.model;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

/**
 * Who a configured network or a house ad is meant for: placements, countries, languages and an
 * Android version range. A list left out (or empty) matches everything.
 */
public class Targeting {

    @SerializedName("placements")
    @Expose
    private List<String> placements;

    @SerializedName("countries")
    @Expose
    private List<String> countries;

    @SerializedName("languages")
    @Expose
    private List<String> languages;

    /**
     * 0 or less means no lower bound.
     */
    @SerializedName("min_sdk")
    @Expose
    private int minSdk;

    /**
     * 0 or less means no upper bound.
     */
    @SerializedName("max_sdk")
    @Expose
    private int maxSdk;

    /**
     * Matches the device alone, for any placement.
     */
    public boolean matches(Context context) {
        return matches(null, context);
    }

    /**
     * A null placement skips the placement check. The country and language come from the
     * context's locale (the default locale without a context).
     */
    public boolean matches(String placement, Context context) {
        // Placements are checked only when one is given.
        if (placement != null && !contains(placements, placement)) {
            return false;
        }
        Locale locale = Locale.getDefault();
        try {
            if (context != null) {
                // On any failure (getLocales needs API 24) the default locale is kept.
                locale = context.getResources().getConfiguration().getLocales().get(0);
            }
        } catch (Throwable ignored) {
        }
        // A locale without a country fails any non-empty country list.
        if (!contains(countries, locale.getCountry())) {
            return false;
        }
        if (!contains(languages, locale.getLanguage())) {
            return false;
        }
        if (minSdk > 0 && Build.VERSION.SDK_INT < minSdk) {
            return false;
        }
        // Both bounds are inclusive.
        return maxSdk <= 0 || Build.VERSION.SDK_INT <= maxSdk;
    }

    /**
     * An absent or empty list accepts every value; otherwise the value must be in it, case
     * ignored.
     */
    private static boolean contains(List<String> values, String value) {
        if (values == null || values.isEmpty()) {
            return true;
        }
        for (String v : values) {
            // Null entries are skipped; a null value never matches.
            if (v != null && v.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
