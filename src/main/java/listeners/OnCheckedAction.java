package listeners;

/**
 * Receives the new state of a check box or switch.
 */
public interface OnCheckedAction {

    /**
     * checked is the state after the change.
     */
    void onChecked(boolean checked);

}
