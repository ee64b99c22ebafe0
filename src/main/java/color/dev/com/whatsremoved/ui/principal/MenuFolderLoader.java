package color.dev.com.whatsremoved.ui.principal;

import android.view.MenuItem;

import color.dev.com.whatsremoved.R;

import java.io.File;

import folders.FingerprintSupport;
import folders.StorageFolders;

/**
 * Runs on ActivityMain's executor. It sets the folder for the chosen bottom-nav item, with images
 * as the default, then reloads the grid on the UI thread.
 */
class MenuFolderLoader implements Runnable {

    final ActivityMain activity;

    final MenuItem item;

    MenuFolderLoader(ActivityMain activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {

        File sub;

        if (this.item.getItemId() == R.id.video) {
            activity.currentDir = FingerprintSupport.getVideoFolder(activity.getActivity());
            sub = StorageFolders.getVideoSubfolder(activity.getActivity());
        } else if (this.item.getItemId() == R.id.voz) {
            activity.currentDir = FingerprintSupport.getVoiceFolder(activity.getActivity());
            sub = StorageFolders.getVoiceSubfolder(activity.getActivity());
        } else if (this.item.getItemId() == R.id.audio) {
            activity.currentDir = FingerprintSupport.getAudioFolder(activity.getActivity());
            sub = StorageFolders.getAudioSubfolder(activity.getActivity());
        } else if (this.item.getItemId() == R.id.archivos) {
            activity.currentDir = FingerprintSupport.getDocumentsFolder(activity.getActivity());
            sub = StorageFolders.getDocumentsSubfolder(activity.getActivity());
        } else {
            activity.currentDir = FingerprintSupport.getImageFolder(activity.getActivity());
            sub = StorageFolders.getImageSubfolder(activity.getActivity());
        }

        activity.currentSubdir = sub;

        // Folder fields are still set, but the grid is not reloaded once the activity is
        // finishing.
        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(
                new ReloadFilesTask(MenuFolderLoader.this));

    }

}
