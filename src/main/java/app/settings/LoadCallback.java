package app.settings;

/**
 * Told once per load, when its first page has been read: the request id of that load and whether
 * the page came out empty. It may be called off the main thread.
 */
public interface LoadCallback {
    void onLoadFinished(int requestId, boolean isEmpty);
}
