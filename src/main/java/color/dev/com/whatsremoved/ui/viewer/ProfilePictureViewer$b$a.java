/*
 * Runs once the interstitial step continues: it asks FileSaver for a destination named after the
 * viewer's file and hands it to FileSaveCallback.
 */
package color.dev.com.whatsremoved.ui.viewer;

import saver.FileSaver;

import callbacks.ActionCallback;

class DownloadAdCallback implements ActionCallback {
    final DownloadClickListener clickListener;

    public DownloadAdCallback(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onContinue() {
        FileSaver.save(clickListener.viewer.file.getName(), clickListener.viewer, new FileSaveCallback(this));
    }

    @Override
    public void onCancel() {

    }
}
