/*
 * Wraps the created stream in a buffered writer and has the activity write the HTML using the
 * originating SaveThread's includeAll flag. It then closes the writer, which also closes the
 * stream. Afterwards the app label is cleared and the saved notice is posted to the UI thread,
 * even when closing threw.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.net.Uri;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

class WriteHtmlTask implements Runnable {
    final SaveCallback callback;
    final OutputStream stream;
    final Uri uri;
    WriteHtmlTask(final SaveCallback callback, final OutputStream stream, final Uri uri){
        this.callback = callback;
        this.stream = stream;
        this.uri = uri;
    }
    @Override
    public void run() {
        OutputStreamWriter writer = new OutputStreamWriter(stream);
        BufferedWriter out = new BufferedWriter(writer);
        try {
            callback.thread.activity.writeHtml(out, callback.thread.includeAll);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        callback.thread.activity.updateAppLabel("");
        callback.thread.activity.runOnUiThread(new NotifyFileSavedTask(this));
    }
}
