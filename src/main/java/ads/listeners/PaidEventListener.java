package ads.listeners;

/**
 * Told when a house ad earned money; house ads carry no revenue value.
 */
public interface PaidEventListener {

    /**
     * No amount is passed.
     */
    void onPaidEvent();

}
