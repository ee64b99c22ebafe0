/*
 * Receives a broadcast and does nothing with it, because onReceive has an empty body.
 */
package color.dev.com.whatsremoved.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastReinicio extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
