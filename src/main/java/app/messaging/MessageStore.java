/*
 * Saves and loads arrays of NotificationMessage in a Preferences store named "db#" plus a key
 * built from a source and a name. Saves alternate between two slots, "a" and "b", and a boolean
 * "pointer" flips on every save. loadMessages reads the slot the next save will overwrite, which
 * holds the save before last. loadSwappedMessages reads the slot just written. Failures are logged
 * or swallowed, and reads then return an empty or partly filled array.
 */
package app.messaging;

import logging.AppLogger;

import prefs.Preferences;

public class MessageStore {
    /**
     * Fixed at construction; every read and write uses the same Preferences store, "db#" plus this
     * key.
     */
    private final String key;

    public MessageStore(String source, String name) {
        String suffix;
        // An empty name maps to the literal "empty" so the key never ends with a bare "@".
        if (name.length() == 0) {
            suffix = "empty";
        } else {
            suffix = encodeKey(name);
        }
        // Example: source "com.x.app" with name "Ann B" gives the key "com_x_app@Ann_B".
        this.key = source.replace(".", "_") + "@" + suffix;
    }

    // Keeps letters, digits and underscores; every other character becomes "x" plus its hex code
    public static String encodeKey(String str) {
        StringBuilder sb = new StringBuilder();
        // Spaces become underscores before the check, so they are kept rather than hex-encoded.
        String replace = str.replace(" ", "_");
        for (int i = 0; i < replace.length(); i++) {
            if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_".contains(String.valueOf(replace.charAt(i)))) {
                sb.append(replace.charAt(i));
            } else {
                sb.append("x");
                // The hex code has no padding or separator. Example: "a.b" becomes "ax2eb", since
                // '.' is 0x2e.
                sb.append(Integer.toHexString(replace.charAt(i)));
            }
        }
        return sb.toString();
    }

    // Messages alternate between slots "a" and "b"; "pointer" selects the slot written next
    private NotificationMessage[] readMessages(boolean swapped) {
        try {
            Preferences preferences = new Preferences("db#" + this.key);
            // A fresh store has no "pointer" and defaults to true, the same default saveMessages
            // uses.
            boolean pointer = preferences.getBoolean("pointer", true);
            int i = 0;
            if (swapped) {
                pointer = !pointer;
            }
            String str = pointer ? "b" : "a";
            // The stored count for the chosen slot sizes the array; a slot never written reads as
            // 0 and gives an empty array.
            int count = preferences.getInt("dim_" + str, 0);
            NotificationMessage[] messages = new NotificationMessage[count];
            if (count > 0) {
                while (i < count) {
                    try {
                        messages[i] = NotificationMessage.load(i, str, preferences);
                        i++;
                    } catch (Throwable ignored) {
                        // If one entry fails to load, the array is returned as is, with null in
                        // that slot and in every later one.
                        return messages;
                    }
                }
            }
            return messages;
        } catch (Throwable ignored) {
            return new NotificationMessage[0];
        }
    }

    /**
     * Does nothing; there is no state to release.
     */
    public void release() {
    }

    /**
     * Clearing is an ordinary save of an empty array, so it also flips the pointer and the older
     * save stays readable through loadMessages.
     */
    public void clear() {
        try {
            saveMessages(new NotificationMessage[0]);
        } catch (Throwable th) {
            AppLogger.logException(th);
        }
    }

    /**
     * Trace: save(A) writes "b" and sets pointer false, so this reads "a". After save(B) writes
     * "a", this reads "b", which is A.
     */
    public NotificationMessage[] loadMessages() {
        return readMessages(false);
    }

    /**
     * Returns the most recent save, for example B after save(A) then save(B).
     */
    public NotificationMessage[] loadSwappedMessages() {
        return readMessages(true);
    }

    public void saveMessages(NotificationMessage[] messages) {
        try {
            Preferences preferences = new Preferences("db#" + this.key);
            boolean pointer = preferences.getBoolean("pointer", true);
            // The pointer is flipped before the entries are written, so a failure part way still
            // leaves the pointer on the other slot.
            preferences.putBoolean("pointer", !pointer);
            String str = pointer ? "b" : "a";
            int i = 0;
            // A null array is stored as a count of 0.
            int length = messages == null ? 0 : messages.length;
            // Entries from an older, longer save stay in the slot but are never read, because
            // reads stop at this count.
            preferences.putInt("dim_" + str, length);
            if (length > 0) {
                while (i < length) {
                    messages[i].save(i, str, preferences);
                    i++;
                }
            }
        } catch (Throwable th) {
            AppLogger.logException(th);
        }
    }
}
