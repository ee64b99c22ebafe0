/*
 * Returns a PromoPreferences opened with the name "DATO" and the given context.
 */
package app.prefs;

import android.content.Context;

import storage.PromoPreferences;

public class BaseStore {

    public static PromoPreferences getDataStore(Context context) {
        return new PromoPreferences("DATO", context);
    }
}
