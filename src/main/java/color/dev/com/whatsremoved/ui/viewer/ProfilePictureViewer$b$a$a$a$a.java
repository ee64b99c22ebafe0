/*
 * Runs on the UI thread after a copy finishes and opens the saved uri in another app, typed by the
 * MIME type FileSaver derives from the viewer file's name.
 */
package color.dev.com.whatsremoved.ui.viewer;

import saver.FileSaver;

import logging.AppLogger;

class OpenFileTask implements Runnable {
    final CopyFileTask copyTask;

    OpenFileTask(CopyFileTask copyTask) {

        this.copyTask = copyTask;
    }

    @Override
    public void run() {
        try {
            copyTask.saveCallback.adCallback.clickListener.viewer.openExternal(copyTask.uri, FileSaver.mimeType(copyTask.saveCallback.adCallback.clickListener.viewer.file.getName()));
        } catch (Exception e) {
            AppLogger.log(e);
        }
    }
}
