/*
 * Runs after ExportListener's delay and passes the result to ResultFinisher on the UI thread.
 */
package color.dev.com.whatsremoved.ui.principal3.export;

import android.net.Uri;

class ResultPoster implements Runnable {
    final ExportListener listener;
    final Uri uri;

    ResultPoster(ExportListener listener, Uri uri) {
        this.listener = listener;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            // A null Uri or a screen that is already finishing ends the flow here, so nothing is
            // opened.
            if (this.uri != null && !this.listener.activity.isFinishing()) {
                this.listener.activity.runOnUiThread(new ResultFinisher(this));
            }
        } catch (Throwable ignored) {
        }
    }
}
