package color.dev.com.whatsremoved.ui;

/**
 * One folder of the folder picker, by its path under the external storage root; a null path
 * marks the header row of the root level.
 */
public class FolderItem {

    private final String path;

    public FolderItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The last part of the path.
     */
    public String getName() {
        if (path == null) {
            return "";
        }
        // A trailing slash is dropped first, so "/DCIM/Camera/" gives "Camera". A path with no
        // slash comes back whole.
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }
}
