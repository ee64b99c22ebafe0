package feed;

import analytics.AnalyticsLogger;

import app.settings.PrefsSettings;

import apps.AppInfo;

/**
 * What the pages of the main screen (message and file lists) ask of the activity that holds
 * them. ActivityMain3 is the host.
 */
public interface FeedHost extends PrefsSettings {

    /**
     * The chosen apps, one per app tab.
     */
    AppInfo[] getAppTabs();

    /**
     * True while the contact list is shown instead of the message feed.
     */
    boolean isListMode();

    /**
     * Shows the search of one contact; a null or empty name goes back to the feed.
     */
    void onSearch(String contact);

    /**
     * Closes the main screen.
     */
    void close();

    /**
     * Rebuilds the main screen, after everything of a page has been deleted.
     */
    void restartActivity();

    /**
     * The logger the pages send their analytics events through.
     */
    AnalyticsLogger getLogger();
}
