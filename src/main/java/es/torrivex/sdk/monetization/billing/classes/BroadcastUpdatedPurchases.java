/*
 * Broadcast receiver whose onReceive is empty, so each received intent is ignored without any
 * action.
 */
package es.torrivex.sdk.monetization.billing.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastUpdatedPurchases extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
