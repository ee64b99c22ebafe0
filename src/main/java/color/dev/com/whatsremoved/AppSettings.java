package color.dev.com.whatsremoved;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Random;

import app.prefs.AppSelection;
import app.prefs.BaseStore;
import app.prefs.SettingsStore;
import app.removed.MessageStore;
import app.restore.MediaFile;
import apps.AppEntry;
import prefs.Preferences;
import records.NotificationRecord;
import storage.PromoPreferences;
import theme.ThemeMode;

/**
 * Static settings of the older screens. A setting the current app keeps too (theme, history,
 * permanent notification, saving files, selected apps, watched folders) is read and written
 * through the current stores, so both generations see one value; the settings only the older
 * screens have live in the older "DATO" store (BaseStore.getDataStore).
 */
public class AppSettings {

    /**
     * An app whose notifications are captured, with its notification state (1 notify, 0 not).
     */
    public static class AppInfo {
        private final String packageName;
        private final int notificationState;

        public AppInfo(String packageName, int notificationState) {
            this.packageName = packageName;
            this.notificationState = notificationState;
        }

        public String getPackageName() {
            return packageName;
        }

        /**
         * Any nonzero state counts as notifying.
         */
        public boolean isNotificationEnabled() {
            return notificationState != 0;
        }
    }

    /**
     * Lets the current stores, which open their files without a Context, work in this process.
     */
    public static void init(Context context) {
        Preferences.init(context);
    }

    /**
     * Every older-store read and write goes through here, so Preferences is initialised before the
     * store is opened.
     */
    private static PromoPreferences store(Context context) {
        init(context);
        return BaseStore.getDataStore(context);
    }

    // ── Shared with the current app ─────────────────────────────────

    /**
     * The theme the user picked in the current display settings (file "preferencias_app", key
     * "theme", as theme.ThemeManager keeps it); the automatic one follows the system's night mode
     * from Android 10 on.
     */
    public static boolean isDarkTheme(Context context) {
        init(context);
        // A missing "theme" key reads as AUTO.
        ThemeMode mode = ThemeMode.fromValue(new Preferences("preferencias_app", context).getInt("theme", ThemeMode.AUTO.getValue()));
        if (mode == ThemeMode.AUTO) {
            // Below API 29 the automatic theme is always light. From 29 on, it follows the night
            // bit of the current uiMode.
            return Build.VERSION.SDK_INT >= 29
                    && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
        // Any mode other than AUTO and OSCURO gives the light theme.
        return mode == ThemeMode.OSCURO;
    }

    public static boolean isDarkMode(Context context) {
        return isDarkTheme(context);
    }

    public static boolean isHistoryEnabled(Context context) {
        init(context);
        return SettingsStore.isHistoryRecord(context);
    }

    public static void setHistoryEnabled(boolean enabled, Context context) {
        init(context);
        SettingsStore.setHistoryRecord(enabled, context);
    }

    /**
     * Same int as the current permanent-notification screen: 0 never set, 1 off, 2 on.
     */
    public static boolean isPermanentNotificationEnabled(Context context) {
        init(context);
        // Only 2 means on, so the unset 0 reads as off.
        return new Preferences(context).getInt("PermanentNotificationState", 0) == 2;
    }

    public static void setPermanentNotification(boolean enabled, Context context) {
        init(context);
        // Off is written as 1, not 0, so a user's choice stays distinct from never set.
        new Preferences(context).putInt("PermanentNotificationState", enabled ? 2 : 1);
    }

    /**
     * Whether files of the watched folders are saved.
     */
    public static void setSaveFiles(boolean save, Context context) {
        init(context);
        SettingsStore.setDetectFiles(save, context);
    }

    /**
     * The apps picked by the user, each notifying when the message notifications are on.
     */
    public static ArrayList<AppInfo> getSelectedApps(Context context) {
        init(context);
        // Every app gets the same state, taken from the single message-notification switch; there
        // is no per-app value.
        int state = SettingsStore.isNotificationMessages(context) ? 1 : 0;
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (AppEntry entry : AppSelection.getSelectedApps(context)) {
            apps.add(new AppInfo(entry.getPackageName(), state));
        }
        return apps;
    }

    /**
     * The apps messages are detected for: the selected ones.
     */
    public static ArrayList<AppInfo> getDetectedApps(Context context) {
        return getSelectedApps(context);
    }

    /**
     * Null when the package is not a selected app.
     */
    public static AppInfo getAppInfo(String packageName, Context context) {
        for (AppInfo app : getSelectedApps(context)) {
            // The match ignores case. A null packageName never matches, so the result is then
            // null.
            if (app.getPackageName().equalsIgnoreCase(packageName)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Stores the watched folders, given as paths under the external storage root.
     */
    public static void saveFolders(ArrayList<String> folders, Context context) {
        init(context);
        // Paths are stored against this root and given back relative to it by getFolders.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        ArrayList<MediaFile> files = new ArrayList<>();
        for (String folder : folders) {
            files.add(new MediaFile(root, folder));
        }
        SettingsStore.saveFolders(files, context);
    }

    /**
     * The watched folders as paths under the external storage root.
     */
    public static ArrayList<String> getFolders(Context context) {
        init(context);
        ArrayList<String> folders = new ArrayList<>();
        for (MediaFile file : SettingsStore.getFolders(context)) {
            folders.add(file.getRelativePath());
        }
        return folders;
    }

    /**
     * Time of the newest message kept for any selected app, 0 when there is none.
     */
    public static long getLastUpdateTime(Context context) {
        // Starts at 0, so with no selected app or no stored message the result stays 0.
        long last = 0;
        for (AppInfo app : getSelectedApps(context)) {
            // The try is per app: a store that fails is skipped and the others are still read.
            try {
                NotificationRecord latest = MessageStore.of(app.getPackageName(), context).getLatest();
                if (latest != null && latest.getTimestamp() > last) {
                    last = latest.getTimestamp();
                }
            } catch (Exception ignored) {
            }
        }
        return last;
    }

    // ── Setup ───────────────────────────────────────────────────────

    public static boolean isSetupComplete(Context context) {
        // False until markSetupFinished has run.
        return store(context).getBoolean("ConfiguracionTerminada", false);
    }

    public static boolean isSetupCompleted(Context context) {
        return isSetupComplete(context);
    }

    public static void markSetupFinished(Context context) {
        store(context).putBoolean("ConfiguracionTerminada", true);
    }

    public static void setFoldersConfigured(boolean configured, Context context) {
        store(context).putBoolean("CarpetasConfiguradas", configured);
    }

    public static void markFoldersChanged(Context context) {
        // Stores the time of the change in milliseconds, not a flag.
        store(context).putLong("CarpetasCambiadas", System.currentTimeMillis());
    }

    /**
     * The folder the file screen lists, as a path under the external storage root, and its name.
     */
    public static void setFolder(String path, String name, Context context) {
        PromoPreferences store = store(context);
        store.putString("CarpetaRuta", path);
        store.putString("CarpetaNombre", name);
    }

    public static String getFolderPath(Context context) {
        // Empty string when no folder was set.
        return store(context).getString("CarpetaRuta", "");
    }

    public static String getFolderName(Context context) {
        return store(context).getString("CarpetaNombre", "");
    }

    // ── What is saved ───────────────────────────────────────────────

    public static void setSaveLevel(int level, Context context) {
        store(context).putInt("NivelGuardado", level);
    }

    /**
     * Every media kind is saved until its switch is turned off; an unset key reads as true.
     */
    public static boolean isAudioEnabled(Context context) {
        return store(context).getBoolean("GuardarAudio", true);
    }

    public static void setAudioEnabled(boolean enabled, Context context) {
        store(context).putBoolean("GuardarAudio", enabled);
    }

    public static boolean isVideoEnabled(Context context) {
        return store(context).getBoolean("GuardarVideo", true);
    }

    public static void setVideoEnabled(boolean enabled, Context context) {
        store(context).putBoolean("GuardarVideo", enabled);
    }

    public static boolean isImageEnabled(Context context) {
        return store(context).getBoolean("GuardarImagenes", true);
    }

    public static void setImageEnabled(boolean enabled, Context context) {
        store(context).putBoolean("GuardarImagenes", enabled);
    }

    public static boolean isNoteEnabled(Context context) {
        return store(context).getBoolean("GuardarNotas", true);
    }

    public static void setNoteEnabled(boolean enabled, Context context) {
        store(context).putBoolean("GuardarNotas", enabled);
    }

    /**
     * This switch also governs kinds without a switch of their own (see CacheCleaner.isKept).
     */
    public static boolean isAllEnabled(Context context) {
        return store(context).getBoolean("GuardarTodo", true);
    }

    public static void setAllEnabled(boolean enabled, Context context) {
        store(context).putBoolean("GuardarTodo", enabled);
    }

    public static boolean shouldShowFileTips(Context context) {
        return store(context).getBoolean("ConsejosArchivos", true);
    }

    // ── Capture ─────────────────────────────────────────────────────

    /**
     * Remembers the last message reported as deleted and when, so a repeat within seconds is not
     * reported again (see getLastMessage, getLastMessageTime).
     */
    public static void setLastDeletedMessage(String text, Context context) {
        PromoPreferences store = store(context);
        store.putString("UltimoMensajeBorrado", text);
        // The time is taken at the call, in milliseconds since the epoch.
        store.putLong("UltimoMensajeBorradoHora", System.currentTimeMillis());
    }

    public static String getLastMessage(Context context) {
        return store(context).getString("UltimoMensajeBorrado", "");
    }

    public static long getLastMessageTime(Context context) {
        // 0 when no deleted message was ever recorded.
        return store(context).getLong("UltimoMensajeBorradoHora", 0L);
    }

    /**
     * The last message received from one app.
     */
    public static String getLastMessage(String packageName, String defaultValue, Context context) {
        // One key per package, so each app keeps its own last message.
        return store(context).getString("UltimoMensaje_" + packageName, defaultValue);
    }

    public static void setLastMessage(String packageName, String message, Context context) {
        store(context).putString("UltimoMensaje_" + packageName, message);
    }

    public static void incrementDeletedCount(Context context) {
        PromoPreferences store = store(context);
        // The count starts from 0 when it was never set.
        store.saveInt("ContadorBorrados", store.getInt("ContadorBorrados", 0) + 1);
    }

    /**
     * Texts whose messages are never reported as deleted; empty when none is set.
     */
    public static String getIgnoredPhrases(Context context) {
        // Empty string when no phrases are set.
        return store(context).getString("FrasesIgnoradas", "");
    }

    public static String getIgnoredKeywords(Context context) {
        return store(context).getString("PalabrasIgnoradas", "");
    }

    // ── Connectivity ────────────────────────────────────────────────

    public static boolean isOfflineTrackingEnabled(Context context) {
        // Tracking is on until turned off; an unset key reads as true.
        return store(context).getBoolean("PeriodosSinInternet", true);
    }

    public static boolean isConnected(Context context) {
        // Counts as connected until false is stored.
        return store(context).getBoolean("Conectado", true);
    }

    public static void setConnected(boolean connected, Context context) {
        store(context).putBoolean("Conectado", connected);
    }

    public static long getLastOfflineTime(Context context) {
        // 0 when no disconnection was recorded.
        return store(context).getLong("UltimaDesconexion", 0L);
    }

    public static void saveOfflineTime(Context context) {
        store(context).putLong("UltimaDesconexion", System.currentTimeMillis());
    }

    public static long getLastOfflineReport(Context context) {
        return store(context).getLong("UltimoReporteDesconexion", 0L);
    }

    public static void saveLastOfflineReport(Context context) {
        store(context).putLong("UltimoReporteDesconexion", System.currentTimeMillis());
    }

    // ── Checks and purchases ────────────────────────────────────────

    public static int getNpaSetting(Context context) {
        // 0 when never set.
        return store(context).getInt("AnunciosNoPersonalizados", 0);
    }

    public static int getNonPersonalizedAds(Context context) {
        return getNpaSetting(context);
    }

    public static boolean isSecurityCheckEnabled(Context context) {
        return store(context).getBoolean("ComprobacionSeguridad", true);
    }

    public static void saveBlacklistState(boolean blacklisted, Context context) {
        store(context).putBoolean("ListaNegra", blacklisted);
    }

    public static void setVerified(boolean verified, Context context) {
        store(context).putBoolean("Verificado", verified);
    }

    public static void setHighScore(boolean high, Context context) {
        store(context).putBoolean("PuntuacionAlta", high);
    }

    public static void saveLastCheckTime(Context context) {
        store(context).putLong("UltimaComprobacion", System.currentTimeMillis());
    }

    public static long getLastCheckTime(Context context) {
        return store(context).getLong("UltimaComprobacion", 0L);
    }

    public static void setCheckDue(boolean due, Context context) {
        store(context).putBoolean("ComprobacionPendiente", due);
    }

    /**
     * Raw access to the older store under any key; the caller owns the key name.
     */
    public static void putString(String key, String value, Context context) {
        store(context).putString(key, value);
    }

    public static String getString(String key, String defaultValue, Context context) {
        return store(context).getString(key, defaultValue);
    }

    /**
     * Whether the store's billing service answered once (set by compras.BillingManager).
     */
    public static boolean isBillingConnected(Context context) {
        // False until setBillingConnected(true) is stored.
        return store(context).getBoolean("FacturacionConectada", false);
    }

    public static void setBillingConnected(boolean connected, Context context) {
        store(context).putBoolean("FacturacionConectada", connected);
    }

    /**
     * Set only for a purchase whose signature verified.
     */
    public static boolean isPurchaseVerified(Context context) {
        return store(context).getBoolean("CompraVerificada", false);
    }

    public static boolean isFeatureUnlocked(Context context) {
        return store(context).getBoolean("Desbloqueado", false);
    }

    public static boolean isPremiumActive(Context context) {
        return store(context).getBoolean("PremiumActivo", false);
    }

    /**
     * Records a verified purchase: the premium product (active) or a donation (not premium).
     */
    public static void setPurchaseVerified(boolean premium, Context context) {
        PromoPreferences store = store(context);
        // A donation sets verified and unlocked too. PremiumActivo is only set by a premium
        // purchase, and this method never clears it.
        store.putBoolean("CompraVerificada", true);
        store.putBoolean("Desbloqueado", true);
        if (premium) {
            store.putBoolean("PremiumActivo", true);
        }
    }

    // ── Main screen ─────────────────────────────────────────────────

    /**
     * The key the main screen must be started with; made once, a positive number.
     */
    public static int getVerifyKey(Context context) {
        PromoPreferences store = store(context);
        int key = store.getInt("ClaveInicio", 0);
        // Zero or less means no key yet, so one is made and stored. Later calls return the same
        // key.
        if (key <= 0) {
            // nextInt(MAX_VALUE - 1) gives 0 to MAX_VALUE - 2, so the key lies in 1 to MAX_VALUE -
            // 1. It is always positive and never overflows.
            key = 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
            store.saveInt("ClaveInicio", key);
        }
        return key;
    }

    public static int getLaunchKey(Context context) {
        return getVerifyKey(context);
    }

    /**
     * When the cleanup banner was last dismissed or followed; the first read stores now.
     */
    public static long getLastCleanupTime(Context context) {
        PromoPreferences store = store(context);
        long time = store.getLong("UltimaLimpieza", 0L);
        // 0 means never set. The first read starts the period now rather than at the epoch, so it
        // never looks decades old.
        if (time == 0L) {
            time = System.currentTimeMillis();
            store.putLong("UltimaLimpieza", time);
        }
        return time;
    }

    public static void saveCleanupTime(Context context) {
        store(context).putLong("UltimaLimpieza", System.currentTimeMillis());
    }

    /**
     * Until when the main screen tells that the databases were wiped; 0 when they never were.
     */
    public static long getDbWipeDate(Context context) {
        // 0 when never set.
        return store(context).getLong("FechaBorradoDB", 0L);
    }
}
