/*
 * Applies one progress value to the export screen on the UI thread.
 */
package color.dev.com.whatsremoved.ui.principal3.export;

import color.dev.com.whatsremoved.R;

class ProgressUpdater implements Runnable {

    final ExportListener listener;
    final int progress;

    ProgressUpdater(ExportListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Only the first run finds progressContainer visible, so the swap to the button container
        // happens once; later runs just update the percentage.
        if (this.listener.activity.getUiHelper().isVisible(R.id.progressContainer)) {
            this.listener.activity.getUiHelper().hide(R.id.progressContainer);
            this.listener.activity.getUiHelper().show(R.id.btnContainer);
        }
        this.listener.activity.updateProgress(this.progress);
    }
}
