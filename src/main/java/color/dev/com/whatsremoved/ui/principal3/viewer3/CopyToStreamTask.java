/*
 * Copies the viewer's picture file into the output stream FileSaver handed over, closes both
 * streams, then posts an OpenExportedFileTask to the UI thread to open the saved copy; any failure
 * is logged and nothing is opened.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

class CopyToStreamTask implements Runnable {
    final ExportCallback callback;
    final OutputStream output;
    final Uri uri;

    CopyToStreamTask(ExportCallback callback, OutputStream output, Uri uri) {
        this.callback = callback;
        this.output = output;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            InputStream read = new FileInputStream(callback.confirmAction.clickListener.viewer.pictureFile);
            byte[] data = new byte[1024];
            while (true) {
                // read returns -1 at end of file, failing the i > 0 test; writing only i bytes
                // copies a short last chunk, say 300 of 1024, exactly.
                int i = read.read(data);
                if (i > 0)
                    output.write(data, 0, i);
                else
                    break;
            }
            read.close();
            output.close();
            callback.confirmAction.clickListener.viewer.getUiHelper().runOnUiThreadIfAlive(new OpenExportedFileTask(this));
        } catch (Throwable e) {
            callback.confirmAction.clickListener.viewer.getLogger().logError(null, null, e);
        }
    }


}
