package color.dev.com.whatsremoved.util;

import android.content.Context;

import java.util.ArrayList;

import app.reload.ListenerBinder;
import color.dev.com.whatsremoved.AppSettings;
import color.dev.com.whatsremoved.MachineLearning;
import color.dev.com.whatsremoved.ui.FolderItem;

/**
 * Path helpers of the folder setup of the older screens. Paths are relative to the external
 * storage root and start with "/".
 */
public class PathUtils {

    /**
     * Number of folder levels: "/a" is 1, "/a/b" is 2, "/" is 0.
     */
    public static int getDepth(String path) {
        if (path == null) {
            return 0;
        }
        int depth = 0;
        for (String part : path.split("/")) {
            if (part.length() > 0) {
                depth++;
            }
        }
        return depth;
    }

    /**
     * The same folders in the same order, each path once (ignoring case), without the header row.
     */
    public static ArrayList<FolderItem> normalizeFolders(ArrayList<FolderItem> folders) {
        ArrayList<FolderItem> result = new ArrayList<>();
        for (FolderItem folder : folders) {
            if (folder.getPath() == null) {
                continue;
            }
            boolean present = false;
            for (FolderItem kept : result) {
                if (kept.getPath().equalsIgnoreCase(folder.getPath())) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                result.add(folder);
            }
        }
        return result;
    }

    /**
     * 1 when folders to watch are set: those saved, or else the media folders of the selected
     * apps found on the storage, which are then saved. 0 when none is found and the user has to
     * pick them.
     */
    public static int checkFolders(Context context) {
        if (!AppSettings.getFolders(context).isEmpty()) {
            return 1;
        }
        FolderScanner scanner = new FolderScanner(context);
        if (scanner.hasAccessError()) {
            return 0;
        }
        ArrayList<String> found = MachineLearning.filterMediaFiles(scanner.getAllFolders(), context);
        if (found.isEmpty()) {
            return 0;
        }
        AppSettings.saveFolders(found, context);
        AppSettings.setFoldersConfigured(true, context);
        return 1;
    }

    /**
     * Tells the listener process that the watched folders changed.
     */
    public static void applyFolders(Context context) {
        ListenerBinder.reloadFolders(context);
    }
}
