package callback;

/**
 * Run by AppCompatActivity1.setupActivity once the content is set, when the screen was set up
 * translucent.
 */
public interface TranslucentCallback {

    /**
     * Runs after the content is set, so its views already exist.
     */
    void onTranslucent();

}
