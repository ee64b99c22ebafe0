package color.dev.com.whatsremoved.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import color.dev.com.whatsremoved.AppSettings;

/**
 * Lists the folders of the external storage for the folder picker, as paths under its root,
 * down to MAX_DEPTH levels. Hidden folders and the apps' private Android/data and Android/obb are
 * left out. The list is made once, on the first call.
 */
public class FolderScanner {

    static final int MAX_DEPTH = 5;

    private final Context context;
    private final File root;
    private ArrayList<String> allFolders;
    private boolean accessError = false;

    public FolderScanner(Context context) {
        this.context = context;
        this.root = Environment.getExternalStorageDirectory();
    }

    public ArrayList<String> getAllFolders() {
        if (allFolders == null) {
            ArrayList<String> found = new ArrayList<>();
            // An unlistable root sets the flag and leaves an empty list. That list is still
            // stored, so the root is not listed again by this scanner, even after access is
            // granted.
            File[] top = root.listFiles();
            if (top == null) {
                accessError = true;
            } else {
                // The relative path starts empty, so paths look like "/DCIM". Children of the root
                // are depth 1, which makes "/a/b/c/d/e" the deepest path.
                scan(root, "", 1, found);
            }
            // Without sorting, the list would be in depth-first scan order. Sorting ignores case.
            Collections.sort(found, String.CASE_INSENSITIVE_ORDER);
            allFolders = found;
        }
        return allFolders;
    }

    /**
     * The watched folders saved before.
     */
    public ArrayList<String> getSavedFolders() {
        return AppSettings.getFolders(context);
    }

    /**
     * True when the storage root cannot be listed (no permission, or the scoped storage of newer
     * Android versions).
     */
    public boolean hasAccessError() {
        getAllFolders();
        return accessError;
    }

    private void scan(File dir, String relative, int depth, ArrayList<String> out) {
        File[] children = dir.listFiles();
        // An unreadable subfolder is skipped without setting accessError.
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            // A hidden folder's whole subtree is skipped.
            if (!child.isDirectory() || name.startsWith(".")) {
                continue;
            }
            String path = relative + "/" + name;
            // Only these exact paths are left out, ignoring case. Deeper folders named data or obb
            // are kept.
            if (path.equalsIgnoreCase("/Android/data") || path.equalsIgnoreCase("/Android/obb")) {
                continue;
            }
            out.add(path);
            if (depth < MAX_DEPTH) {
                scan(child, path, depth + 1, out);
            }
        }
    }
}
