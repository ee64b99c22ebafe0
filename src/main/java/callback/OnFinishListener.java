package callback;

/**
 * Called once a background job has finished.
 */
public interface OnFinishListener {

    /**
     * No result is passed with this call.
     */
    void onFinish();

}
