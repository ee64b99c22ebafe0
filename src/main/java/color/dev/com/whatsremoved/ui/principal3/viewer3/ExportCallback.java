/*
 * Receives the destination FileSaver created and hands the copy to a background CopyToStreamTask,
 * keeping file I/O off the calling thread; a cancelled save does nothing.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import saver.FileSaver;

import android.net.Uri;

import java.io.OutputStream;

class ExportCallback implements FileSaver.SaveCallback {
    final ExportConfirmAction confirmAction;

    ExportCallback(ExportConfirmAction confirmAction) {
        this.confirmAction = confirmAction;
    }


    @Override
    public void onCancelled() {

    }

    @Override
    public void onFileCreated(Uri uri, OutputStream output) {
        confirmAction.clickListener.viewer.getUiHelper().runInBackground(new CopyToStreamTask(this, output, uri));

    }


}
