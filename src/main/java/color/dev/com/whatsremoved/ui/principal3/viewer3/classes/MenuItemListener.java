/*
 * Handles the viewer's options menu. Send and open each show an interstitial first and continue in
 * ShareCallback or DeleteCallback. Delete removes the file, when storage access allows, and the
 * stored message record, then closes the viewer.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3.classes;

import ui.ReloadFlag;

import app.removed.MessageStore;
import app.storage2.FileDirs;

import android.view.MenuItem;
import android.widget.PopupMenu;

import color.dev.com.whatsremoved.R;

import logging.LogLevel;

class MenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final MenuClickListener clickListener;

    MenuItemListener(MenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The keyboard is closed before an ad or the viewer's closing covers the screen.
        this.clickListener.viewer.hideKeyboard();
        if (item.getItemId() == R.id.action_enviar) {
            this.clickListener.viewer.createAdsHelper().showInterstitialOn(new ShareCallback(this), this.clickListener.viewer.findViewById(R.id.loading_stage));
        }
        if (item.getItemId() == R.id.action_abrir) {
            this.clickListener.viewer.createAdsHelper().showInterstitialOn(new DeleteCallback(this), this.clickListener.viewer.findViewById(R.id.loading_stage));
        }
        if (item.getItemId() == R.id.action_eliminar) {
            // A reload is requested before anything is deleted, so the list refreshes even if a
            // later step fails.
            ReloadFlag.requestReload();
            boolean delete = false;
            try {
                // delete becomes true once a non-empty file is found, whether or not the
                // storage-access check let the file deletion run.
                if (this.clickListener.file != null && this.clickListener.file.length() > 0) {
                    try {
                        if (FileDirs.hasStorageAccess(this.clickListener.viewer.getActivity()))
                            this.clickListener.file.delete();
                    } catch (Exception ex) {
                        this.clickListener.viewer.getLogger().log(LogLevel.ERROR, null, ex);
                    }
                    delete = true;
                }
                if (this.clickListener.element != null) {
                    try {
                        // Removes the stored record by the element's id from the MessageStore for
                        // this path; errors are logged and delete is still set.
                        MessageStore.of(this.clickListener.path, this.clickListener.viewer.getActivity()).deleteById(this.clickListener.element.getId());
                    } catch (Throwable t) {
                        this.clickListener.viewer.getLogger().log(LogLevel.ERROR, null, t);
                    }
                    delete = true;
                }
            } catch (Throwable t) {
                this.clickListener.viewer.getLogger().log(LogLevel.ERROR, null, t);
            }
            // The viewer closes only if there was a file or an element to act on.
            if (delete) {
                this.clickListener.viewer.finish();
            }
        }
        // Always returns true, so every item counts as handled, including ones with no matching
        // branch.
        return true;
    }
}
