/*
 * UI-thread task posted from onRestoreEnabled that reveals the restore message hidden in onCreate.
 */
package color.dev.com.whatsremoved.ui.settings;

import color.dev.com.whatsremoved.R;

class EnableOptionTask implements Runnable {

    final PurchaseCallback callback;

    EnableOptionTask(PurchaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.setViewVisible(R.id.restore_message, true);
    }
}
