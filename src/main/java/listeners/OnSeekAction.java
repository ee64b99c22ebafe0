package listeners;

/**
 * Receives the changes of a SeekBar: each progress value, and the start and end of a drag.
 */
public interface OnSeekAction {

    void onProgressChanged(int progress);

    /**
     * onProgressChanged is called between this and onSeekFinished while the user drags.
     */
    void onSeekStarted();

    void onSeekFinished();

}
