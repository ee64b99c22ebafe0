/*
 * Returns true when the file was modified within the last three days (259200000 ms), and false
 * otherwise or on any error.
 */
package app.restore;

import java.io.File;

public class FileAgeChecker {
    public static boolean isRecent(final File mediafile) {
        try {
            if (mediafile.lastModified() < System.currentTimeMillis() - 259200000L)
                return false;
            return true;
        } catch (Throwable ignore) {

        }
        return false;
    }

}
