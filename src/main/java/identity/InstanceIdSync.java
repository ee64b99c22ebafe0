package identity;

import android.content.Context;

import java.util.UUID;

import es.torrivex.api.application.ApplicationBase;

import prefs.Preferences;

/**
 * The id of this app install, made once and kept in the preferences, handed to the analytics
 * reporter as its user id so that reports of one install go together.
 */
public class InstanceIdSync {

    private static final String KEY_INSTANCE_ID = "instance_id";

    public static String getInstanceId(Context context) {
        Preferences preferences = new Preferences(context);
        String id = preferences.getString(KEY_INSTANCE_ID, null);
        // An empty stored id counts as missing. A new random UUID replaces it and is saved, so
        // later calls return that same id.
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            preferences.saveString(KEY_INSTANCE_ID, id);
        }
        return id;
    }

    public static void sync(Context context) {
        // Any failure is swallowed, so a missing reporter never breaks the caller; the id is just
        // not sent.
        try {
            ApplicationBase.findReporter(context).setUserProperty("instance_id", getInstanceId(context));
        } catch (Throwable ignored) {
        }
    }
}
