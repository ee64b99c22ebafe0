/*
 * Runs on the UI thread after the copy ends: derives a MIME type from the picture file's name and
 * asks the viewer to open the exported Uri with it, logging any error.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import saver.FileSaver;

class OpenExportedFileTask implements Runnable {
    final CopyToStreamTask copyTask;

    OpenExportedFileTask(CopyToStreamTask copyTask) {
        this.copyTask = copyTask;
    }

    @Override
    public void run() {
        try {
            String type = FileSaver.mimeType(copyTask.callback.confirmAction.clickListener.viewer.pictureFile.getName());

            copyTask.callback.confirmAction.clickListener.viewer.openFile(copyTask.uri, type);
        } catch (Throwable e) {
            copyTask.callback.confirmAction.clickListener.viewer.getLogger().logError(null, null, e);
        }
    }
}
