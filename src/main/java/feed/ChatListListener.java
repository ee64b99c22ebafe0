package feed;

import java.util.Calendar;

/**
 * A message-list page of the main screen, as the activity drives it.
 */
public interface ChatListListener {

    /**
     * Clears the selection and hides the selection bar (back key).
     */
    void hideSelectionBar();

    /**
     * Opens the selection bar (toolbar action).
     */
    void resetSelection();

    /**
     * Drops the filters and loads the list again from its start (page shown).
     */
    void reloadFromStart();

    /**
     * Filters the list by text, or by the day/minute from a date; nulls drop the filter.
     */
    void applyFilter(String filter, Calendar dateFilter, boolean showAll);

    /**
     * Shows or hides the contact list of the page (list mode).
     */
    void setFooterVisible(boolean visible);
}
