package storage;

import android.content.Context;

import prefs.Preferences;

/**
 * A named preferences file opened through a Context: the "DATO" data store of the older
 * versions (BaseStore.getDataStore), the promo codes already redeemed, the purchase dialog.
 * Reads and writes go straight to the file, as in Preferences.
 */
public class PromoPreferences extends Preferences {

    public PromoPreferences(String name, Context context) {
        // A null context falls back to the one from Preferences.init.
        super(name, context);
    }
}
