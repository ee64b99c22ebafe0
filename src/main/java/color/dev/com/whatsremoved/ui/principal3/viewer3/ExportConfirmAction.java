/*
 * When the ads callback completes, asks FileSaver to save under the picture file's own name,
 * passing the viewer and an ExportCallback that receives the created destination.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import ads.control.AdsManager;

import saver.FileSaver;

class ExportConfirmAction implements AdsManager.Callback {
    final ExportClickListener clickListener;

    ExportConfirmAction(ExportClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete() {
        String filename = clickListener.viewer.pictureFile.getName();
        FileSaver.save(filename, clickListener.viewer, new ExportCallback(this));
    }
}
