/*
 * Static accessors for two values in the store returned by BaseStore.getDataStore: an integer
 * security method that reads as 0 when unset, and a PIN string that falls back to a fixed literal
 * when nothing has been stored.
 */
package security;

import android.content.Context;

import app.prefs.BaseStore;

public class SecuritySettings extends BaseStore {

    public static int getSecurityMethod(Context c) {
        int valor = BaseStore.getDataStore(c).getInt("metodoSeguridad", 0);
        return valor;
    }

    public static String getSecurityPin(Context c) {
        String valor = BaseStore.getDataStore(c).getString("metodoSeguridadPIN", "82379847823746827634");
        return valor;
    }

    public static void setSecurityMethod(int value,Context c) {
        BaseStore.getDataStore(c).putInt("metodoSeguridad", value);
    }

    public static void setSecurityPin(String value,Context c) {
        BaseStore.getDataStore(c).putString("metodoSeguridadPIN", value);
    }

}
