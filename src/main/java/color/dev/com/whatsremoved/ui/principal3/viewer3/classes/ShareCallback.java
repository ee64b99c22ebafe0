/*
 * Continues the menu's send action after the interstitial by asking FileSaver to create a
 * destination named after the file, and passes it a WriteCallback to receive it.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3.classes;

import saver.FileSaver;

import ads.control.AdsManager;

class ShareCallback implements AdsManager.Callback {

    final MenuItemListener itemListener;

    ShareCallback(MenuItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onComplete() {
        // A null or empty file skips saving, so the send action does nothing.
        if (this.itemListener.clickListener.file != null && this.itemListener.clickListener.file.length() > 0) {
            FileSaver.save(this.itemListener.clickListener.file.getName(), this.itemListener.clickListener.viewer, new WriteCallback(this));
        }
    }
}
