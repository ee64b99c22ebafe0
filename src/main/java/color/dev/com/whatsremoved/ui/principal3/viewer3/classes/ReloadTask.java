/*
 * Opens the same element again in RESTORE mode, using the viewer's raw path field and activity.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3.classes;

class ReloadTask implements Runnable {

    final ReloadCallback callback;

    ReloadTask(ReloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The new viewer starts in its own task and this one is not finished here.
        ActivityViewerBase.openViewer(this.callback.element, this.callback.viewer.path, ActivityViewerBase.ViewMode.RESTORE, this.callback.viewer.getActivity());
    }
}
