/*
 * Supplies preference key strings that all share one prefix. adInventoryKey appends the caller's
 * identifier to that prefix, so each identifier gets its own key.
 */
package prefs;

public class PrefKeys {
    public static String configurationKey() {
        return "sdk_v19_configuration";
    }

    public static String signaturesKey() {
        return "sdk_v19_signatures";
    }

    public static String serverKey() {
        return "sdk_v19_server";
    }

    public static String migrationKey() {
        return "sdk_v19_migration";
    }

    public static String newsKey() {
        return "sdk_v19_news";
    }

    public static String updateKey() {
        return "sdk_v19_update";
    }

    public static String dialogsKey() {
        return "sdk_v19_dialogs";
    }

    public static String adInventoryKey(String identifier) {
        return "sdk_v19_ads_inventory_" + identifier;
    }
}
