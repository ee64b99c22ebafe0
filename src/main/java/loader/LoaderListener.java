package loader;

/**
 * Steps of a HistoryLoader run, reported from its worker thread.
 */
public interface LoaderListener {

    /**
     * The loader is made and may be started.
     */
    void onReady();

    /**
     * HistoryLoader calls this and each later step on its worker thread; only onReady arrives on
     * the main thread.
     */
    void onStarted();

    /**
     * A kept file was found.
     */
    void onFile(String filePath);

    /**
     * A file went from one folder to another; fileDetected tells whether it was a newly
     * detected file.
     */
    void onFileMoved(boolean fileDetected, String from, String to);

    void onProgress();

    /**
     * The run changed what the screen shows, so the screen should be rebuilt.
     */
    void onRestartRequired();

    /**
     * Always the last call of a run, even after a failure, unless the listener was released first.
     */
    void onFinished();
}
