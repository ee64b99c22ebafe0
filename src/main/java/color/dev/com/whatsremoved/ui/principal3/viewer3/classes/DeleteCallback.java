/*
 * After the interstitial finishes, hands the viewer's file to FileShareHelper.openFileWithApp, but
 * only if the file has content.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3.classes;

import ads.control.AdsManager;

import app.share.FileShareHelper;

class DeleteCallback implements AdsManager.Callback {

    final MenuItemListener itemListener;

    DeleteCallback(MenuItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onComplete() {
        // A null, missing or empty file leaves the callback doing nothing.
        if (this.itemListener.clickListener.file != null && this.itemListener.clickListener.file.length() > 0) {
            FileShareHelper.openFileWithApp(itemListener.clickListener.file, itemListener.clickListener.viewer.getActivity());
        }
    }
}
