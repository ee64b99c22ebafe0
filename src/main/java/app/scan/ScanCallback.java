package app.scan;

import java.io.File;

/**
 * Callback events reported during a scan.
 */
public interface ScanCallback {
    void onFinished();

    void onError(String message);

    void onFileScanned(final File file);

    void onDirectoryEntered(String path);

    void onMatchFound(String label, String path);
}
