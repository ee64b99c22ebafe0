/*
 * Copies the viewer's file into the output stream the save callback supplies, on a background
 * thread. Once both streams are closed, it posts an OpenFileTask to the UI thread so the saved
 * copy is opened.
 */
package color.dev.com.whatsremoved.ui.viewer;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import logging.AppLogger;

class CopyFileTask implements Runnable {
    final OutputStream stream;
    final Uri uri;
    final FileSaveCallback saveCallback;

    CopyFileTask(FileSaveCallback saveCallback, OutputStream stream, Uri uri) {
        this.saveCallback = saveCallback;
        this.stream = stream;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            InputStream is = new FileInputStream(saveCallback.adCallback.clickListener.viewer.file);
            byte[] buf = new byte[1024];
            int len;
            // The copy uses 1024-byte chunks, so a 2500-byte file is written as 1024, 1024 and 452
            // bytes before read returns -1.
            while ((len = is.read(buf)) > 0) {
                stream.write(buf, 0, len);
            }
            is.close();
            stream.close();
            // The open step is posted only after the stream is closed, so the receiving app sees
            // the complete file.
            saveCallback.adCallback.clickListener.viewer.runOnUiThread(new OpenFileTask(this));
        } catch (Exception e) {
            AppLogger.log(e);
        }
    }
}
