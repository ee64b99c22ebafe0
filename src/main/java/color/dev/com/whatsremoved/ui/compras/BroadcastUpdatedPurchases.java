/*
 * Broadcast receiver whose onReceive has an empty body, so a received broadcast triggers no
 * action.
 */
package color.dev.com.whatsremoved.ui.compras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastUpdatedPurchases extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {}
}
