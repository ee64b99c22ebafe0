/*
 * Compares the action of each received intent with three billing action names. For the
 * response-code action it reads the request id and response code extras, which default to -1 and
 * 99 when absent. Any exception thrown while doing so is caught.
 */
package color.dev.com.whatsremoved.compras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastActualizacionCompras extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (action.equals("com.android.vending.billing.IN_APP_NOTIFY")) {
            } else if (action.equals("com.android.vending.billing.RESPONSE_CODE")) {
                intent.getLongExtra("request_id", -1);
                intent.getIntExtra("response_code",99);
            } else if (action.equals("com.android.vending.billing.PURCHASE_STATE_CHANGED")) {
            }
        } catch (Exception e) {}
    }
}
