/*
 * Receives a broadcast and does nothing, because onReceive has an empty body.
 */
package es.renlarel.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastUpdatedPurchases extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
