/*
 * Interstitial callback for the restore button; it reopens the viewer through ReloadTask on the UI
 * thread, and only while the activity is still alive.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3.classes;

import ads.control.AdsManager;

import app.list.DeletedItem;

class ReloadCallback implements AdsManager.Callback {

    final ActivityViewerBase viewer;
    final DeletedItem element;

    ReloadCallback(ActivityViewerBase viewer, DeletedItem element) {
        this.viewer = viewer;
        this.element = element;
    }

    @Override
    public void onComplete() {
        // The ad can finish after the user has left, so a dead activity skips the reopen.
        if (this.viewer.getUiHelper().isActivityAlive()) {
            this.viewer.runOnUiThread(new ReloadTask(this));
        }
    }
}
