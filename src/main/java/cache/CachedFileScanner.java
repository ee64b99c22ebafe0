package cache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files kept under a folder of the app's storage, at any depth.
 */
public class CachedFileScanner {

    // Deepest folder level that the listing descends to, so a link loop cannot run forever
    private static final int MAX_DEPTH = 16;

    /**
     * One file found by {@link #scan(File)}.
     */
    public static class Entry {
        private final File file;

        Entry(File file) {
            this.file = file;
        }

        public String getName() {
            return file.getName();
        }

        public File getFile() {
            return file;
        }
    }

    /**
     * Every file below root, parents' files before their subfolders' files; an empty list when
     * root is null, missing or unreadable.
     */
    public static List<Entry> scan(File root) {
        List<Entry> entries = new ArrayList<>();
        collect(root, 0, entries);
        return entries;
    }

    private static void collect(File dir, int depth, List<Entry> entries) {
        // A null folder or one at MAX_DEPTH ends this branch. Root is level 0, so folders down to
        // level 15 are listed.
        if (dir == null || depth >= MAX_DEPTH) return;
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable path, or one that is not a folder. That
        // folder then adds nothing.
        if (files == null) return;
        ArrayList<File> folders = new ArrayList<>();
        for (File f : files) {
            if (f.isDirectory()) {
                folders.add(f);
            } else {
                entries.add(new Entry(f));
            }
        }
        // Subfolders are walked after the loop, so a folder's own files come before its
        // subfolders' files.
        for (File folder : folders) {
            collect(folder, depth + 1, entries);
        }
    }
}
