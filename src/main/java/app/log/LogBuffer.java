/*
 * Keeps log records in the "service_log" preferences store as three rings of 50 slots: events
 * (keys ending in 1, plus activity_name), actions (ending in 2) and errors (ending in 3). Each
 * slot's keys carry the slot number as a prefix, so slot 7's event name is "7name1". Each ring has
 * a persisted last-used index (index1, index2, index3) that is advanced before a write.
 * sendPending drains the event and action rings on a background thread, and getRecentEntries reads
 * the error ring.
 */
package app.log;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.BundleCodec;
import prefs.Preferences;
import prefs.PreferencesStore;
import logmodel.LogEntry;
import logging.LogLevel;
import logging.AppLogger;
import analytics.AnalyticsLogger;
import ui2.UiHelper;

public class LogBuffer {
    /**
     * Persistent key-value store; all ring slots and indexes live here, so they survive restarts.
     */
    private final PreferencesStore store;

    public LogBuffer() {
        this.store = openStore();
    }

    /**
     * Runs on a background thread through UiHelper. When send is false the pending event and
     * action slots are only cleared, and the error ring is never touched.
     */
    public static void sendPending(final boolean send, final AnalyticsLogger logger) {
        UiHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Opens its own store instance, since this static method has no buffer
                    // instance to use.
                    final PreferencesStore store = openStore();

                    for (int i = 0; i < 50; i++) {
                        // Only slots whose ok flag is set hold a record not yet drained.
                        if (store.getBoolean(i + "ok1", false)) {
                            if (send) {
                                String name = store.getString(i + "name1", "");
                                String activityName = store.getString(i + "activity_name", "");
                                String values = store.getString(i + "params1", "");
                                // A record with no name or params is not sent but is still cleared
                                // below.
                                if (name != null && !name.isEmpty() && activityName != null && values != null && !values.isEmpty()) {
                                    try {
                                        // An empty activity name is how recordEvent stores a null,
                                        // so it is turned back into null.
                                        if (activityName.isEmpty()) {
                                            activityName = null;
                                        }
                                        // A decode or delivery failure for one record is ignored,
                                        // so its slot is still cleared and the loop goes on.
                                        logger.recordEvent(name, activityName, BundleCodec.decode(values));
                                    } catch (Throwable ignore) {
                                    }
                                }
                            }
                            // Cleared whether or not it was sent, so a slot is drained only once.
                            store.putBoolean(i + "ok1", false);
                            store.putString(i + "name1", "");
                            store.putString(i + "activity_name", "");
                            store.putString(i + "params1", "");
                        }
                    }
                    // With -1 stored, the next recordEvent writes slot 0.
                    store.putInt("index1", -1);

                    for (int i = 0; i < 50; i++) {
                        if (store.getBoolean(i + "ok2", false)) {
                            if (send) {
                                String name = store.getString(i + "name2", "");
                                String values = store.getString(i + "params2", "");
                                if (name != null && !name.isEmpty() && values != null && !values.isEmpty()) {
                                    // Action values are passed on as the raw stored string,
                                    // without decoding.
                                    logger.recordAction(name, values);
                                }
                            }
                            store.putBoolean(i + "ok2", false);
                            store.putString(i + "name2", "");
                            store.putString(i + "params2", "");
                        }
                    }
                    store.putInt("index2", -1);
                } catch (Throwable ex) {
                    AppLogger.logException(ex);
                }
            }
        });
    }


    /**
     * Adds one to the last-used slot and wraps at 50: an absent or -1 index gives 0, 12 gives 13,
     * and 49 gives 0. The new index is saved before the slot is written, so the oldest slot is the
     * one overwritten.
     */
    private int nextErrorIndex() {
        int result = this.store.getInt("index3", -1) + 1;
        if (result >= 50) {
            result = 0;
        }
        this.store.putInt("index3", result);
        return result;
    }

    /**
     * Same wrap-at-50 advance as nextErrorIndex, for the event ring.
     */
    private int nextEventIndex() {
        int result = this.store.getInt("index1", -1) + 1;
        if (result >= 50) {
            result = 0;
        }
        this.store.putInt("index1", result);
        return result;
    }

    /**
     * Same wrap-at-50 advance as nextErrorIndex, for the action ring.
     */
    private int nextSubmitIndex() {
        int result = this.store.getInt("index2", -1) + 1;
        if (result >= 50) {
            result = 0;
        }
        this.store.putInt("index2", result);
        return result;
    }

    /**
     * Every caller opens the same named store, so the instance and static paths share data.
     */
    private static PreferencesStore openStore() {
        return new Preferences("service_log");
    }

    /**
     * return up to 5 entries
     */
    public List<LogEntry> getRecentEntries() {
        final List<LogEntry> list = new ArrayList<>();

        for (int i = 0; i < 50; i++) {
            long millis = 0L;
            try {
                // A slot counts as filled only when its timestamp is positive; unwritten slots
                // read as 0.
                millis = this.store.getLong(i + "millis3", 0L);
                if (millis > 0L) {
                    String bundleary = this.store.getString(i + "params3", "");
                    // A read or decode failure skips only that slot.
                    if (bundleary != null && !bundleary.isEmpty()) {
                        list.add(new LogEntry(BundleCodec.decode(bundleary), millis));
                    }
                }
            } catch (Throwable ignore) {
            }
        }

        // keep at most 5 entries
        if (list.size() > 1) {
            // Uses LogEntry's own natural ordering.
            Collections.sort(list);

            // remove duplicates by key
            Map<String, LogEntry> itemMap = new HashMap<>();
            for (LogEntry Item : list) {
                // Entries with the same timestamp collapse into one, the later in sorted order
                // winning. HashMap loses order, hence the second sort.
                itemMap.put(Item.getTimeMillis().toString(), Item);
            }
            list.clear();
            list.addAll(itemMap.values());

            // sort again
            Collections.sort(list);
            // Returns a view of the first five, or fewer, entries of the sorted list.
            return list.subList(0, Math.min(5, list.size()));
        }
        // With zero or one entry no sorting or merging is needed.
        return list;
    }

    /**
     * Claims the next error slot before building the bundle; if that throws, nothing is stored.
     * Params are written before the timestamp, and getRecentEntries reads a slot only once its
     * timestamp is positive.
     */
    public void recordError(LogLevel logLevel, String message, Throwable throwable) {
        final Bundle params = new Bundle();
        int index;

        try {
            index = nextErrorIndex();

            if (message != null) {
                params.putString("tag", message);
            }
            if (logLevel != null) {
                switch (logLevel) {
                    case ADS:
                        params.putString("type", "ADS");
                        break;
                    case SDK:
                        params.putString("type", "SDK");
                        break;
                    case CRASH:
                        params.putString("type", "CRASH");
                        break;
                    case ERROR:
                        params.putString("type", "ERROR");
                        break;
                    case WARNING:
                        params.putString("type", "WARNING");
                        break;
                    case CONFIGURATION:
                        params.putString("type", "CONFIGURATION");
                        break;
                }
            }
        } catch (Throwable ex0) {
            AppLogger.logException(ex0);
            return;
        }

        if (throwable != null) {
            try {
                StackTraceElement[] trace = throwable.getStackTrace();

                for (int i = 0; i < trace.length; i++) {
                    // Frames are trimmed here, unlike the ERROR event bundle in AppLogSink.
                    params.putString("line_" + i, trace[i].toString().trim());
                }
            } catch (Throwable ignore) {
            }
        }

        try {
            store.putString(index + "params3", BundleCodec.encode(params));
            // The write time becomes both the entry's timestamp and the merge key in
            // getRecentEntries.
            store.putLong(index + "millis3", System.currentTimeMillis());
        } catch (Throwable ignore) {
        }
    }

    /**
     * A null activity name is stored as an empty string, which sendPending reads back as null. The
     * ok1 flag is set last, so a slot is marked pending only after its name and params are
     * written.
     */
    public final void recordEvent(String name, String activityName, Bundle values) {
        int index;
        try {
            index = nextEventIndex();
        } catch (Throwable ex) {
            AppLogger.logException(ex);
            return;
        }

        try {
            this.store.putString(index + "name1", name);
            this.store.putString(index + "activity_name", activityName == null ? "" : activityName);
            this.store.putString(index + "params1", BundleCodec.encode(values));
            this.store.putBoolean(index + "ok1", true);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Unlike recordEvent, sets the ok2 flag before the name and params, and stores the values
     * string as given without encoding.
     */
    public void recordAction(String name, String values) {
        try {
            int index = nextSubmitIndex();

            this.store.putBoolean(index + "ok2", true);
            this.store.putString(index + "name2", name);
            this.store.putString(index + "params2", values);
        } catch (Throwable ex) {
            AppLogger.logException(ex);
        }
    }
}
