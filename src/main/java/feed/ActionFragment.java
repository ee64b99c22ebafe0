package feed;

/**
 * A file page of the main screen: the toolbar action opens its selection, back closes it.
 */
public interface ActionFragment {
    /**
     * Called by the toolbar action; closeSelection is called on back.
     */
    void openSelection();

    void closeSelection();
}
