/*
 * Keeps a stored connected flag in step with the device's network state and logs long offline
 * spells as a feed message. onReceive compares the live state with the stored flag. On a reconnect
 * after more than ten minutes offline, it hands the stored offline time to recordOfflinePeriod.
 * recordOfflinePeriod allows at most one report per five minutes and writes it as "start/end"
 * millisecond timestamps.
 */
package color.dev.com.whatsremoved;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class BroadcastInternetConnection extends BroadcastReceiver {

    public static void recordOfflinePeriod(final long lastOnline, final long now, final Context context) {
        try {
        if (!AppSettings.isOfflineTrackingEnabled(context)) {
            return;
        }

        final long diff = now - AppSettings.getLastOfflineReport(context);
        // 300000 ms is five minutes; the report time is saved before writing, so this throttle
        // holds even if the write then fails.
        if (diff > 1000 * 60 * 5) {
            AppSettings.saveLastOfflineReport(context);
            final String name = "null";
            // For example, lastOnline 1000 and now 700000 give "1000/700000".
            final String data = "" + lastOnline + "/" + now;
            final ArrayList<String> chatNames = new ArrayList<>();
            chatNames.add(0, name);
            // The list holds only the entry added above, so just the k == 0 branch runs, writing
            // to the FEED_BORRADO database.
            for (int k = 0; k < chatNames.size(); k++) {
                final MessageDatabase database;
                if (k == 0) {
                    database = new MessageDatabase(false, "FEED_BORRADO", context);
                } else {
                    database = new MessageDatabase(true, chatNames.get(k), context);
                }
                database.addMessage(new ChatMessage(data, "", "", "color.dev.com.whatsremoved.periodo.sin.internet", "" + System.currentTimeMillis(), 2));
                database.close();
            }
        }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
        if (!AppSettings.isOfflineTrackingEnabled(context)) {
            return;
        }
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        final boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected != AppSettings.isConnected(context)) {
            AppSettings.setConnected(isConnected, context);
            if (isConnected) {
                final long time = AppSettings.getLastOfflineTime(context);
                // time > 100 skips a stored value that looks unset; 600000 ms is ten minutes.
                if (time > 100 && System.currentTimeMillis() - time > 1000 * 60 * 10) {
                    recordOfflinePeriod(time, System.currentTimeMillis(), context);
                }
                return;
            }
        } else {
            if (isConnected) {
                return;
            }
        }
        // Reached on a change to disconnected or on any further disconnected broadcast, so each
        // one overwrites the stored offline time.
        AppSettings.saveOfflineTime(context);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
