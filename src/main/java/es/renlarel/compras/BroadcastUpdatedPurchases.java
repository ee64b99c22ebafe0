package es.renlarel.compras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Clase para recibir emisiones al actualizarse las compras
 */
public class BroadcastUpdatedPurchases extends BroadcastReceiver {

    /**
     * Receives purchase-update broadcasts but takes no action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
