/*
 * Copies the viewed file into the output stream that FileSaver gave to WriteCallback, on the
 * background thread WriteCallback starts, then posts NotifyTask to open the saved copy on the UI
 * thread.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3.classes;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import logging.LogLevel;

class CopyTask implements Runnable {

    final WriteCallback callback;
    final OutputStream stream;
    final Uri uri;

    CopyTask(WriteCallback callback, OutputStream stream, Uri uri) {
        this.callback = callback;
        this.stream = stream;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            // The file and the viewer are reached through the chain WriteCallback, ShareCallback,
            // MenuItemListener, MenuClickListener.
            InputStream inputStream = new FileInputStream(callback.shareCallback.itemListener.clickListener.file);
            byte[] buffer = new byte[1024];
            int size;
            // Copies in 1024-byte chunks; a 2500-byte file is written as 1024, 1024 and 452 bytes
            // before read returns -1.
            while ((size = inputStream.read(buffer)) > 0) {
                this.stream.write(buffer, 0, size);
            }
            inputStream.close();
            // The output is closed before NotifyTask runs, so the saved content is complete when
            // another app opens it.
            this.stream.close();
            this.callback.shareCallback.itemListener.clickListener.viewer.getUiHelper().runOnUiThreadIfAlive(new NotifyTask(this));

        } catch (Throwable t) {
            // On any failure the error is only logged and NotifyTask is never posted, so nothing
            // opens.
            callback.shareCallback.itemListener.clickListener.viewer.getLogger().log(LogLevel.ERROR, null, t);
        }
    }
}
