/*
 * File and media helpers: clearing a temp folder under the app cache dir, describing a media file
 * by size and pixel dimensions, formatting byte counts, taking the last segment of a path, and
 * opening a folder through an intent.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.CharacterIterator;
import java.text.DecimalFormat;
import java.text.StringCharacterIterator;

public class ActivityLauncher {
    /**
     * getTempDir only builds the path; nothing is created.
     */
    public static void clearCache(Context context) {
        deleteRecursively(getTempDir(context));
    }

    /**
     * Depth-first, so a folder's children are deleted before the folder, which can't be deleted
     * while non-empty; failures are swallowed.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return;
        }

        try {
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                // listFiles gives null when the folder can't be listed.
                if (files != null) {
                    for (File child : files) {
                        deleteRecursively(child);
                    }
                }
            }
            fileOrDirectory.delete();
        } catch (Throwable ignored) {}
    }

    public static File getTempDir(Context context) {
        File dir = context.getCacheDir();
        return new File(dir, "temp");
    }

    /**
     * Builds text like "2.1 MP  1920 x 1080   " followed by the size: 1920 * 1080 = 2,073,600 /
     * 1,000,000 = 2.0736, which "#.#" prints as 2.1. Without a positive width and height only the
     * size text comes back, possibly empty.
     */
    public static String getMediaInfo(File file, Context context) {
        String size = "";
        try {
            size = getReadableFileSize(file);
        } catch (Exception ignored) {}

        int resWidth = -1;
        int resHeight = -1;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try (FileInputStream fis = new FileInputStream(file)) {
                retriever.setDataSource(fis.getFD());
                // extractMetadata gives null for a missing key and parseInt throws on it, so a
                // file without video metadata falls to the bitmap path.
                resWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                resHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {}
            }
        } catch (Exception e1) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the dimensions into outWidth and outHeight, without decoding pixels.
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(Uri.fromFile(file))) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                resHeight = options.outHeight;
                resWidth = options.outWidth;
            } catch (Exception e2) {
            }
        }

        String mp = "";
        if (resWidth > 0 && resHeight > 0) {
            double resMP = (double)resWidth * (double)resHeight / 1000000;
            DecimalFormat format = new DecimalFormat("#.#");
            mp = format.format(resMP) + " MP";
        }

        if (resWidth > 0 && resHeight > 0) {
            return mp + "  " + resWidth + " x " + resHeight + "   " + size;
        } else {
            return size;
        }
    }

    public static String getLastPathSegment(String uriString) {
        if (uriString == null || uriString.length() <= 0) {
            return "";
        }

        try {
            // split drops trailing empty pieces, so "a/b/" gives "b"; "/" splits to an empty
            // array, the index fails and "" is returned.
            String[] path = uriString.split("/");
            if (path[path.length - 1] != null) {
                return path[path.length - 1];
            }
        } catch (Throwable ignored) {}
        return "";
    }

    public static String getReadableFileSize(File file) {
        try {
            if (file != null && file.exists()) {
                return formatFileSize(file.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long bytes) {
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        }
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        while (bytes <= -999_950 || bytes >= 999_950) {
            bytes /= 1000;
            ci.next();
        }
        return String.format("%.1f %cB", bytes / 1000.0, ci.current());
    }

    /**
     * Any failure, including no app handling the directory intent, returns false.
     */
    public static boolean openDirectory(Uri folderUri, Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(folderUri, "vnd.android.document/directory");
            activity.startActivity(intent);
            return true;
        } catch (Throwable x) {
            return false;
        }
    }

    /**
     * The file's own name, without its folder; a null file gives "".
     */
    public static String getFileName(File file) {
        return file == null ? "" : file.getName();
    }

    // Other names the callers use for the methods above.

    /** Same as getLastPathSegment. */
    public static String getFileName(String uriString) {
        return getLastPathSegment(uriString);
    }

    /** Same as getFileName(File). */
    public static String formatName(File file) {
        return getFileName(file);
    }
}
