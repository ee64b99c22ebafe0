/*
 * Represents a media file as a root plus a path relative to it, and converts it to and from a
 * tagged string of the form memory-tag root, path-tag relative path. The full path is the
 * normalized concatenation of the two and is used for ordering, existence checks and File access.
 * The media type is guessed from keywords in the relative path. A mutable selection flag, true by
 * default, travels with each instance.
 */
package app.restore;

import app.storage2.CacheDirs;
import app.storage2.FileDeleter;
import app.storage2.FileDirs;

import java.io.File;
import java.util.regex.Pattern;

public class MediaFile implements Comparable<MediaFile> {

    private final String root;
    private final String relativePath;
    /**
     * Package-private and starts true, so every new instance counts as selected until cleared.
     */
    boolean selected = true;

    public MediaFile(String root, File file) {
        this(root, file.getAbsolutePath());
    }

    /**
     * Takes the text between the first memory tags and the first path tags. If no usable path text
     * is found, the whole input is treated as a path under CacheDirs.getRootPath(). For example,
     * <memory>/sd</memory><path>/a/b.jpg</path> gives root /sd and relative path /a/b.jpg.
     */
    public static MediaFile parse(String input) {
        String root = "";
        String rp = "";
        if (input.contains("<memory>") && input.contains("</memory>")) {
            try {
                root = input.split("<memory>")[1].split("</memory>")[0];
            } catch (Exception ignored) {
            }
        }
        if (input.contains("<path>") && input.contains("</path>")) {
            try {
                rp = input.split("<path>")[1].split("</path>")[0];
            } catch (Exception ignored) {
            }
        }
        if (rp == null) rp = "";
        if (root == null) root = "";
        if (rp.length() == 0) {
            root = CacheDirs.getRootPath();
            rp = input;
        }
        return new MediaFile(root, rp);
    }

    /**
     * Strips the root prefix when the path starts with it: root /sd with path /sd/x/y.mp3 stores
     * /x/y.mp3. Any other path is stored whole.
     */
    public MediaFile(String root, String relativePath) {
        this.root = root;
        if (relativePath.startsWith(root)) {
            try {
                relativePath = relativePath.substring(root.length());
            } catch (Exception ignored) {
            }
        }
        this.relativePath = relativePath;
    }

    @Override
    public int compareTo(MediaFile o) {
        return getFullPath().compareTo(o.getFullPath());
    }

    public String getFullPath() {
        return FileDeleter.normalizePath(root + relativePath);
    }

    public File getFile() {
        return new File(getFullPath());
    }

    public String getRoot() {
        return root;
    }

    public String getFileName() {
        return FileDeleter.getFileName(relativePath);
    }

    public String getRelativePath() {
        return relativePath;
    }

    /**
     * Keywords are tested in order on the lowercased relative path and the first match wins, so
     * /image/voice.ogg is IMAGEN. The sticker keyword and paths with no keyword give ARCHIVO.
     */
    public MediaType getMediaType() {
        if (getRelativePath().toLowerCase().contains("audio")) {
            return MediaType.AUDIO;
        } else if (getRelativePath().toLowerCase().contains("image")) {
            return MediaType.IMAGEN;
        } else if (getRelativePath().toLowerCase().contains("document")) {
            return MediaType.ARCHIVO;
        } else if (getRelativePath().toLowerCase().contains("video")) {
            return MediaType.VIDEO;
        } else if (getRelativePath().toLowerCase().contains("sticker")) {
            return MediaType.ARCHIVO;
        } else if (getRelativePath().toLowerCase().contains("voice")) {
            return MediaType.VOZ;
        }
        return MediaType.ARCHIVO;
    }

    public String getPath() {
        return getFullPath();
    }

    public enum MediaType {
        AUDIO,
        IMAGEN,
        VIDEO,
        ARCHIVO,
        VOZ
    }

    /**
     * Removes only a trailing occurrence of the file name. Pattern.quote makes characters such as
     * the dot match literally, so /x/y.mp3 becomes /x/.
     */
    public String getDirectory() {
        return getRelativePath().replaceAll(Pattern.quote(String.valueOf(getFileName())) + "$", "");
    }

    public String serialize() {
        return "<memory>" + root + "</memory><path>" + relativePath + "</path>";
    }

    /**
     * split drops trailing empty strings but keeps a leading one, so /a.jpg splits into two parts
     * and counts as nested, while a.jpg does not.
     */
    public boolean isNested() {
        return (relativePath.split("/").length > 1);
    }

    /**
     * The check is a case-insensitive substring match anywhere in the relative path, including
     * directory names.
     */
    public boolean isRemoved() {
        return relativePath.toLowerCase().contains("whatsremoved");
    }

    public boolean exists() {
        return FileDirs.exists(getFullPath());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
