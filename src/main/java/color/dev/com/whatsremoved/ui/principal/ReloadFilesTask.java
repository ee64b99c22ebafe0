/*
 * Rebuilds the main screen's file grid on the UI thread from the folder pair its MenuFolderLoader
 * stored.
 */
package color.dev.com.whatsremoved.ui.principal;

class ReloadFilesTask implements Runnable {

    final MenuFolderLoader loader;

    ReloadFilesTask(MenuFolderLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {

        loader.activity.loadFileGrid(
                loader.activity.currentDir,
                loader.activity.currentSubdir);

    }

}
