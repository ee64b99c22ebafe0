/*
 * An ad callback that, once the interstitial from ActivityPictureViewer completes, opens the
 * stored file in an external app through that activity.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import ads.control.AdsManager;

import app.share.FileShareHelper;

import java.io.File;

class OpenFileAction implements AdsManager.Callback {
    final ActivityPictureViewer activity;
    final File file;

    OpenFileAction(ActivityPictureViewer activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onComplete() {
        FileShareHelper.openFileWithApp(this.file, this.activity.getActivity());
    }
}
