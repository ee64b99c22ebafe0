package search;

/**
 * What the main screen shows: the feed, the contact list, or one of its searches.
 */
public enum SearchMode {
    MODE_FEED,
    MODE_LIST,
    MODE_CONTACT,
    /**
     * The three searches: by message text, by date, and among saved files.
     */
    MODE_SEARCH_TEXT,
    MODE_SEARCH_DATE,
    MODE_SEARCH_FILES
}
