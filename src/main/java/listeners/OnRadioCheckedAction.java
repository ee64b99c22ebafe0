package listeners;

/**
 * Receives the id of the radio button checked in a RadioGroup.
 */
public interface OnRadioCheckedAction {

    /**
     * A view id as RadioGroup reports it; RadioGroup gives -1 when its check is cleared.
     */
    void onChecked(int checkedId);

}
