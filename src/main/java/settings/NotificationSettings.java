package settings;

import android.content.Context;

import app.prefs.SettingsStore;

/**
 * The user's capture settings as read at one moment: keep a history of every message, notify
 * detected deleted messages, and the sensitivity (0 to 10) for messages that may have been
 * deleted.
 */
public class NotificationSettings {
    private final boolean recordingEnabled;
    private final boolean notifyEnabled;
    /**
     * Kept as read, from 0 to 10; nothing here clamps it.
     */
    private final int sensitivity;

    public NotificationSettings(boolean recordingEnabled, boolean notifyEnabled, int sensitivity) {
        this.recordingEnabled = recordingEnabled;
        this.notifyEnabled = notifyEnabled;
        this.sensitivity = sensitivity;
    }

    /**
     * Reads the settings the settings screens save (app/prefs/SettingsStore).
     */
    public static NotificationSettings load(Context context) {
        // Each value is read once here; later changes to the settings do not reach this object.
        return new NotificationSettings(
                SettingsStore.isHistoryRecord(context),
                SettingsStore.isNotificationMessages(context),
                SettingsStore.getSensitivity(context));
    }

    public boolean isRecordingEnabled() {
        return recordingEnabled;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public int getSensitivity() {
        return sensitivity;
    }
}
