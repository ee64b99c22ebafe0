/*
 * Runs on the main screen's executor when a bottom-bar item is picked. It maps the item to a main
 * folder and its cache folder, stores both on the activity, then posts a ReloadFilesTask to the UI
 * thread to rebuild the grid. The video, voice, audio and archivos items get their own pair, and
 * any other item gets the images pair.
 */
package color.dev.com.whatsremoved.ui.principal;

import android.view.MenuItem;

import color.dev.com.whatsremoved.R;

import java.io.File;

import app.storage2.AllFilesAccess;
import app.storage2.CacheDirs;
import app.storage2.FileDirs;

class MenuFolderLoader implements Runnable {

    final ActivityMain activity;

    final MenuItem item;

    MenuFolderLoader(ActivityMain activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {

        // currentDir is written before currentSubdir, and the reload is posted only once both are
        // set.
        File sub;

        if (this.item.getItemId() == R.id.video) {
            activity.currentDir = FileDirs.getVideosDir(activity.getActivity());
            sub = CacheDirs.getVideosDir(activity.getActivity());
        } else if (this.item.getItemId() == R.id.voz) {
            activity.currentDir = FileDirs.getVoiceNotesDir(activity.getActivity());
            sub = CacheDirs.getVoiceNotesDir(activity.getActivity());
        } else if (this.item.getItemId() == R.id.audio) {
            activity.currentDir = FileDirs.getAudioDir(activity.getActivity());
            sub = CacheDirs.getAudioDir(activity.getActivity());
        } else if (this.item.getItemId() == R.id.archivos) {
            activity.currentDir = FileDirs.getDocumentsDir(activity.getActivity());
            sub = new File(CacheDirs.getAllFilesDir(activity.getActivity()), AllFilesAccess.DOCUMENTS_FOLDER);
        } else {
            activity.currentDir = FileDirs.getImagesDir(activity.getActivity());
            sub = CacheDirs.getImagesDir(activity.getActivity());
        }

        activity.currentSubdir = sub;

        // A finishing activity still receives the new pair, but no reload is posted.
        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(
                new ReloadFilesTask(MenuFolderLoader.this));

    }

}
