package app.storage2;

import android.content.Context;
import android.net.Uri;

import es.torrivex.api.application.ApplicationBase;
import logging.AppLogger;
import logging.LogLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * File helpers shared by the storage classes: the media type of a name by its extension, name and
 * path clean-up, copies, deletes and directory listings.
 *
 * <p>Type codes, as used by {@link #getFileType(String)}, {@link #dirTypeFor(String)} and
 * {@link FileDirs#getDirForType(int, Context)}: 0 other, 1 audio (music), 2 video, 3 image,
 * 4 voice note.</p>
 */
public class FileDeleter {

    /**
     * Media type of a file; the ordinal of each value is its type code.
     */
    public enum MediaType {
        /**
         * The code of a type is its position here and is passed to FileDirs.getDirForType, so
         * reordering or inserting a value changes every code.
         */
        OTHER,
        AUDIO,
        VIDEO,
        IMAGE,
        VOICE
    }

    /**
     * The lists share no extension. One added to two lists takes the type that getMediaType checks
     * first.
     */
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "webp"};
    // Stills that can be drawn as a thumbnail although they are not the usual photo formats
    private static final String[] PREVIEW_EXTENSIONS = {"bmp", "heic", "heif", "ico"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "3gpp", "mkv", "webm", "avi", "mov", "mpg", "mpeg", "mpe", "m4v"};
    private static final String[] MUSIC_EXTENSIONS = {"mp3", "wav", "m4a", "aac", "flac", "wma", "mid", "midi"};
    // Voice notes arrive as .opus and are kept as .ogg (see FileRestorer.replaceOpusExtension)
    private static final String[] VOICE_EXTENSIONS = {"ogg", "opus", "amr"};

    // Deepest folder level that the listings descend to, so a link loop cannot run forever
    private static final int MAX_DEPTH = 16;

    /**
     * Lowercased extension of a name, a path or a bare extension: the text after the last '.'
     * of the last path segment, or the whole segment when it has no '.'.
     */
    private static String getExtension(String name) {
        if (name == null) return "";
        // Only the last path segment is looked at, so a dot in a folder name is ignored:
        // "/a.b/readme" gives "readme", "photo.JPG" gives "jpg", and a file named just "mp4"
        // counts as a video.
        String last = getFileName(name.trim());
        int dot = last.lastIndexOf('.');
        // Locale.ROOT keeps the lowercasing independent of the device language; under a Turkish
        // locale "GIF" would otherwise become "gıf" and match nothing.
        return (dot >= 0 ? last.substring(dot + 1) : last).toLowerCase(Locale.ROOT);
    }

    private static boolean hasExtension(String name, String[] extensions) {
        String ext = getExtension(name);
        for (String e : extensions) {
            if (e.equals(ext)) return true;
        }
        return false;
    }

    public static boolean isImage(String name) {
        return hasExtension(name, IMAGE_EXTENSIONS);
    }

    /**
     * True for any still that a thumbnail can show: the image formats and a few others.
     */
    public static boolean isPreviewable(String name) {
        return isImage(name) || hasExtension(name, PREVIEW_EXTENSIONS);
    }

    public static boolean isVideo(String name) {
        return hasExtension(name, VIDEO_EXTENSIONS);
    }

    public static boolean isMusic(String name) {
        return hasExtension(name, MUSIC_EXTENSIONS);
    }

    public static boolean isVoiceNote(String name) {
        return hasExtension(name, VOICE_EXTENSIONS);
    }

    /**
     * Music or voice note.
     */
    public static boolean isAudio(String name) {
        return isMusic(name) || isVoiceNote(name);
    }

    public static MediaType getMediaType(String name) {
        if (isImage(name)) return MediaType.IMAGE;
        if (isVideo(name)) return MediaType.VIDEO;
        if (isVoiceNote(name)) return MediaType.VOICE;
        if (isMusic(name)) return MediaType.AUDIO;
        return MediaType.OTHER;
    }

    /**
     * 1 audio, 2 video, 3 image, 4 voice note, 0 anything else.
     */
    public static int getFileType(String name) {
        return getMediaType(name).ordinal();
    }

    /**
     * Directory type for a file name, read by {@link FileDirs#getDirForType(int, Context)}; the
     * same code as {@link #getFileType(String)}.
     */
    public static int dirTypeFor(String name) {
        return getFileType(name);
    }

    /**
     * Short text for a file row: the extension in capitals, followed by the size when the path
     * names an existing file, e.g. "PDF · 240 KB".
     */
    public static String describe(String path) {
        // A path that names no existing file gives just the extension, e.g. "doc.pdf" gives "PDF".
        if (path == null || path.length() == 0) return "";
        String ext = getExtension(path).toUpperCase(Locale.ROOT);
        String size = null;
        try {
            File file = new File(path);
            if (file.isFile()) size = formatSize(file.length());
        } catch (Exception ignored) {
        }
        if (size == null) return ext;
        // The extension is empty only for a name ending in '.' or '/', e.g. a 100-byte "file."
        // gives "100 B".
        return ext.length() == 0 ? size : ext + " · " + size;
    }

    private static String formatSize(long bytes) {
        // E.g. 1023 gives "1023 B", 1536 gives "2 KB" (rounded) and 5242880 gives "5.0 MB". The
        // decimal separator follows the device locale.
        if (bytes < 1024) return bytes + " B";
        double kb = bytes / 1024.0;
        if (kb < 1024) return String.format(Locale.getDefault(), "%.0f KB", kb);
        double mb = kb / 1024.0;
        if (mb < 1024) return String.format(Locale.getDefault(), "%.1f MB", mb);
        return String.format(Locale.getDefault(), "%.1f GB", mb / 1024.0);
    }

    // ---- names and paths

    /**
     * Collapses repeated slashes, e.g. "/a//b///c" becomes "/a/b/c".
     */
    public static String normalizePath(String path) {
        if (path == null) return null;
        return path.replaceAll("/{2,}", "/");
    }

    public static String joinPath(String dir, String name) {
        return normalizePath(dir + "/" + name);
    }

    /**
     * The text after the last '/', which is "" for a path ending in '/'.
     */
    public static String getFileName(String path) {
        if (path == null) return null;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Replaces the characters that a file name can't hold (path separators, wildcards, quotes,
     * control characters) with '_'. An empty result becomes "file".
     */
    public static String normalizeName(String name) {
        if (name == null) name = "";
        // Replacement runs before trim, so tabs and newlines become '_' instead of being trimmed.
        // E.g. "a/b:c.txt" gives "a_b_c.txt", and "  " gives "file".
        String clean = name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
        return clean.length() == 0 ? "file" : clean;
    }

    /**
     * The name under which a recovered file is stored: the extension is lowercased so the type
     * checks and {@link #dirTypeFor(String)} see it, and a name with nothing before its extension
     * gets a time-stamped base.
     */
    public static String buildOutputName(String name) {
        // The name must not be null. E.g. "IMG.JPG" gives "IMG.jpg", ".jpg" gives
        // "file_<millis>.jpg", and "a." gives "a" because an empty extension is dropped.
        int dot = name.lastIndexOf('.');
        String base = dot >= 0 ? name.substring(0, dot) : name;
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        if (base.trim().length() == 0) base = "file_" + System.currentTimeMillis();
        return ext.length() == 0 ? base : base + "." + ext;
    }

    // ---- copies

    /**
     * Copies src to dst, creating dst's folder. An existing dst is replaced only when overwrite
     * is true. A failed copy removes the partial dst and returns false; errors are reported.
     */
    public static boolean copyFile(File src, File dst, boolean overwrite, Context context) {
        if (src == null || dst == null || !src.isFile()) return false;
        // Checked before any folder is made, so a refused copy leaves the file system as it was.
        if (dst.exists() && !overwrite) return false;
        try {
            File parent = dst.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                copy(in, out);
            }
            return true;
        } catch (Throwable e) {
            // Removes the partial file so that a later call without overwrite doesn't take it for
            // a finished copy. With overwrite, the old dst was already truncated, so it is lost as
            // well.
            dst.delete();
            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
            return false;
        }
    }

    /**
     * Copies the content behind a Uri into a file, creating its folder.
     */
    public static boolean copyFromUri(Uri uri, File dst, Context context) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A provider that returns no stream gives false. dst is not created, though its folder
            // may be.
            if (in == null) return false;
            try (OutputStream out = new FileOutputStream(dst)) {
                copy(in, out);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            // Unlike copyFile, the error is rethrown to the caller after the partial file is
            // removed.
            dst.delete();
            throw e;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    // ---- deletes

    /**
     * Deletes one file; false when it is missing or can't be deleted.
     */
    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) return false;
        // File.delete fails on a non-empty folder, so the contents go first. When something inside
        // can't be deleted the result is false, but everything else is already gone.
        if (file.isDirectory()) cleanDirectory(file);
        return file.delete();
    }

    /**
     * Deletes a folder with all its contents, the folder itself included.
     */
    public static void clearDir(File dir) {
        delete(dir);
    }

    /**
     * Empties a folder and keeps it.
     */
    public static void cleanDirectory(File dir) {
        if (dir == null) return;
        File[] files = dir.listFiles();
        // listFiles returns null for a non-folder or an unreadable folder, and nothing is done
        // then.
        if (files == null) return;
        for (File f : files) {
            delete(f);
        }
    }

    // ---- listings

    /**
     * Absolute paths of every folder below dir, at any depth (dir itself not included), parents
     * before their children; with includeFiles, the files too.
     */
    public static String[] listEntries(File dir, boolean includeFiles) {
        ArrayList<String> out = new ArrayList<>();
        // collect starts at depth 0 and stops at MAX_DEPTH, so entries up to 16 levels below dir
        // are listed. A folder at level 16 appears, but its contents don't.
        collect(dir, includeFiles, 0, out);
        return out.toArray(new String[0]);
    }

    private static void collect(File dir, boolean includeFiles, int depth, ArrayList<String> out) {
        if (dir == null || depth >= MAX_DEPTH) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                out.add(f.getAbsolutePath());
                collect(f, includeFiles, depth + 1, out);
            } else if (includeFiles) {
                out.add(f.getAbsolutePath());
            }
        }
    }

    public static ArrayList<String> listDirectories(File dir, boolean includeFiles) {
        return toList(listEntries(dir, includeFiles));
    }

    public static ArrayList<String> toList(String[] entries) {
        ArrayList<String> list = new ArrayList<>();
        if (entries != null) {
            for (String e : entries) list.add(e);
        }
        return list;
    }

    /**
     * The items in list order, each equal one (compareTo == 0) kept once.
     */
    public static <T extends Comparable<T>> ArrayList<T> unique(ArrayList<T> items) {
        // Equality here is compareTo == 0, not equals. Each item is compared with all kept ones,
        // so the time grows with the square of the list size. Null items are kept once.
        ArrayList<T> out = new ArrayList<>();
        for (T item : items) {
            if (!containsEqual(out, item)) out.add(item);
        }
        return out;
    }

    /**
     * The items of list that have no equal one (compareTo == 0) in exclude.
     */
    public static <T extends Comparable<T>> ArrayList<T> excludeAll(ArrayList<T> list, ArrayList<T> exclude) {
        ArrayList<T> out = new ArrayList<>();
        for (T item : list) {
            if (!containsEqual(exclude, item)) out.add(item);
        }
        return out;
    }

    private static <T extends Comparable<T>> boolean containsEqual(ArrayList<T> list, T item) {
        for (T other : list) {
            if (other == item || (other != null && item != null && other.compareTo(item) == 0)) return true;
        }
        return false;
    }

    /**
     * Logs a file that a scan recovered or backed up, with the number of the screen or job that
     * ran the scan. True when a file was named.
     */
    public static boolean notifyRecovered(String name, int source) {
        // No log line is written for a null or empty name.
        if (name == null || name.length() == 0) return false;
        AppLogger.LOG_WARN_MINIMAL("Evento", "ArchivoRecuperado " + name + " (" + source + ")");
        return true;
    }
}
