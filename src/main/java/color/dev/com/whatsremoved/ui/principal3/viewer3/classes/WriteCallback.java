/*
 * Receives FileSaver's result for the send action: a created destination starts CopyTask on a new
 * thread, and a cancelled save does nothing.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3.classes;

import saver.FileSaver;

import android.net.Uri;

import java.io.OutputStream;

class WriteCallback implements FileSaver.SaveCallback {

    final ShareCallback shareCallback;

    WriteCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onFileCreated(Uri uri, OutputStream stream) {
        // The copy runs on its own thread so file I/O stays off the thread that delivers this
        // callback.
        new Thread(new CopyTask(this, stream, uri)).start();

    }
}
