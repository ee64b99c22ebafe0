/*
 * Runs on the UI thread after CopyTask finishes and asks the viewer to open the copied Uri in
 * another app, with the MIME type FileSaver derives from the original file name.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3.classes;

import saver.FileSaver;

import logging.LogLevel;

class NotifyTask implements Runnable {

    final CopyTask copyTask;

    NotifyTask(CopyTask copyTask) {
        this.copyTask = copyTask;
    }

    @Override
    public void run() {
        try {
            copyTask.callback.shareCallback.itemListener.clickListener.viewer.startViewIntent(copyTask.uri, FileSaver.mimeType(copyTask.callback.shareCallback.itemListener.clickListener.file.getName()));
        } catch (Throwable t) {
            copyTask.callback.shareCallback.itemListener.clickListener.viewer.getLogger().log(LogLevel.ERROR, null, t);
        }
    }
}
