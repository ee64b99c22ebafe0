package app.path;

/**
 * The folder of a kept file, for display under its name.
 */
public class PathFormatter {

    /**
     * The path without the file name and without the storage root, e.g.
     * "/storage/emulated/0/WhatsApp/Media/a.jpg" gives "WhatsApp/Media". A path without a folder
     * gives ""; null gives "".
     */
    public static String format(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        if (slash <= 0) {
            return "";
        }
        String folder = path.substring(0, slash);
        String[] roots = {"/storage/emulated/0/", "/sdcard/", "/storage/self/primary/"};
        for (String root : roots) {
            int index = folder.indexOf(root);
            if (index >= 0) {
                return folder.substring(index + root.length());
            }
        }
        return folder.startsWith("/") ? folder.substring(1) : folder;
    }
}
