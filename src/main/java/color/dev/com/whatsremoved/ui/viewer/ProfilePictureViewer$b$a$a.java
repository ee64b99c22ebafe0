/*
 * Receives the destination chosen through FileSaver and starts a new thread for the copy, keeping
 * file I/O off the calling thread; cancelling does nothing.
 */
package color.dev.com.whatsremoved.ui.viewer;

import android.net.Uri;

import java.io.OutputStream;

import saver.FileSaver;

class FileSaveCallback implements FileSaver.SaveCallback {
    final DownloadAdCallback adCallback;

    FileSaveCallback(DownloadAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onFileCreated(Uri uri, OutputStream stream) {
        new Thread(new CopyFileTask(this, stream, uri)).start();
    }
}
