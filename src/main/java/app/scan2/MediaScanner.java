/*
 * Walks a folder tree breadth-first, adding each folder, starting with the root, as a MediaFile in
 * a growing array. scan treats the array as a queue: each pass lists subfolders of the entries
 * added by the previous pass and appends them, until a pass adds nothing. Under folders whose name
 * contains "voice notes", a subfolder is kept only if its name starts with the current year.
 * Everywhere else it is kept unless PathExclusions rejects it. Folders named sent on a path
 * containing both "media" and "hats", and folders starting with "whatsremoved", are skipped in
 * both cases.
 */
package app.scan2;

import app.restore.MediaFile;
import logging.AppLogger;

import java.io.File;
import java.io.FileFilter;
import java.util.Calendar;

public class MediaScanner {
    /**
     * Returns a new array holding the existing entries followed by one MediaFile per file, each
     * tagged with root. A null or empty files array returns the same array untouched. Each call
     * copies the whole array.
     */
    private static MediaFile[] addMediaFiles(MediaFile[] list, String root, File[] files) {
        final int n = files == null ? 0 : files.length;

        if (n > 0) {
            MediaFile[] list_new = new MediaFile[list.length + n];

            System.arraycopy(list, 0, list_new, 0, list.length);

            for (int i = 0; i < n; i++) {
                list_new[list.length + i] = new MediaFile(root, files[i]);
            }

            return list_new;
        } else return list;
    }


    public static MediaFile[] scan(File root_file, MediaFile[] list, String root, PathExclusions exclusions) {
        // Read once per scan, so every voice-note folder in the scan is checked against the same
        // year.
        final String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        final FileFilter voiceNotesFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (!file.isDirectory()) {
                    return false;
                }

                final String name_l = file.getName().toLowerCase();

                if (name_l.equals("sent")) {
                    final String path_l = file.getAbsolutePath().toLowerCase();

                    // These are lower-cased substring checks, so an ancestor path containing both
                    // strings is enough to skip the folder.
                    if (path_l.contains("media") && path_l.contains("hats")) {
                        return false;
                    }
                }

                if (name_l.startsWith("whatsremoved")) {
                    return false;
                }

                return name_l.startsWith(year);
            }
        };

        final FileFilter otherFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (!file.isDirectory()) {
                    return false;
                }

                final String name_l = file.getName().toLowerCase();

                if (name_l.equals("sent")) {
                    final String path_l = file.getAbsolutePath().toLowerCase();

                    if (path_l.contains("media") && path_l.contains("hats")) {
                        return false;
                    }
                }

                if (name_l.startsWith("whatsremoved")) {
                    return false;
                }

                return !exclusions.isExcluded(file);
            }
        };

        // Entries already in the passed-in list are never scanned; only entries appended from this
        // point on are visited.
        int previous_count = list.length;

        // If root_file is missing or is not a folder, nothing is appended, the loop condition is
        // false at once, and the list is returned as given.
        if (root_file.exists() && root_file.isDirectory()) {
            list = addMediaFiles(list, root, new File[]{root_file});
        }

        // Each pass visits the indexes from new_from up to previous_count, which were added by the
        // prior pass. Because list is reassigned inside the loop, folders appended now wait for
        // the next pass.
        while (list.length != previous_count) {
            int new_from = previous_count;
            previous_count = list.length;

            for (int i = new_from; i < previous_count; i++) {
                try {
                    final File file = list[i].getFile();
                    final File[] sub_folders;

                    final String file_name_l = file.getName().toLowerCase();

                    if (file_name_l.contains("voice notes")) {
                        sub_folders = file.listFiles(voiceNotesFilter);
                    } else {
                        sub_folders = file.listFiles(otherFilter);
                    }

                    if (sub_folders != null) {
                        list = addMediaFiles(list, root, sub_folders);
                    }
                } catch (Throwable ignore) {
                    AppLogger.logException(ignore);
                }
            }
        }

        return list;
    }
}
