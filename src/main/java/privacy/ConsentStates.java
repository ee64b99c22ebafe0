package privacy;

/**
 * The stored states of a consent choice: 0 not chosen yet, 50 refused, 100 granted.
 */
public class ConsentStates {

    /**
     * Only 100 counts as granted; 0 and 50 both read as not granted.
     */
    private static final int GRANTED = 100;

    public static boolean isGranted(int state) {
        return state == GRANTED;
    }
}
