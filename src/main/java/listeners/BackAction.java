package listeners;

/**
 * What a screen does when back is pressed (AppCompatActivity0.addBackCallbackFinish and
 * addDoubleBackExit).
 */
public interface BackAction {

    /**
     * What happens on back rests wholly on this method; the interface finishes nothing itself.
     */
    void onBack();

}
