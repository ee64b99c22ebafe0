/*
 * Holds one shared LogEvent for each of the app's own analytics events, built once when the class
 * loads, so callers pass a ready constant to AnalyticsLogger.logEvent instead of typing event
 * names by hand. The name sent is the string literal, not the Java identifier, so renaming a
 * constant changes nothing in the recorded data; to keep the lower-case rule, change both the
 * constant and its literal together. Adding an event means adding one more constant here.
 */
package analytics;

import events.LogEvent;

/**
 * The app's own analytics events, handed to AnalyticsLogger.logEvent. The event name is the
 * constant's name in lower case.
 */
public final class AnalyticsEvent {
    /**
     * Constants are kept in alphabetical order of their names, which makes a duplicate name easy
     * to spot; two constants with the same literal would be recorded as one event.
     */
    public static final LogEvent ALL_DELETED = new LogEvent("all_deleted");
    public static final LogEvent CACHE_FILE_SAVED = new LogEvent("cache_file_saved");
    public static final LogEvent CLEAN_BY_APP = new LogEvent("clean_by_app");
    public static final LogEvent CLEAN_OLD_ELEMENTS = new LogEvent("clean_old_elements");
    /**
     * The three consent events share the "consent_" prefix, so reports can group them by that
     * prefix.
     */
    public static final LogEvent CONSENT_DENIED = new LogEvent("consent_denied");
    public static final LogEvent CONSENT_FAILED = new LogEvent("consent_failed");
    public static final LogEvent CONSENT_GIVEN = new LogEvent("consent_given");
    public static final LogEvent FABS_OPENED = new LogEvent("fabs_opened");
    public static final LogEvent FAB_DATE = new LogEvent("fab_date");
    public static final LogEvent FAB_DATE_TIME = new LogEvent("fab_date_time");
    public static final LogEvent FAB_MENU = new LogEvent("fab_menu");
    public static final LogEvent FAB_TEXT = new LogEvent("fab_text");
    public static final LogEvent FILE_NOT_FOUND = new LogEvent("file_not_found");
    public static final LogEvent FILE_OPENED = new LogEvent("file_opened");
    public static final LogEvent FILE_SHARED = new LogEvent("file_shared");
    public static final LogEvent FOLDER_FILE_OPENED = new LogEvent("folder_file_opened");
    public static final LogEvent MESSAGE_OPENED_ALL = new LogEvent("message_opened_all");
    public static final LogEvent MESSAGE_OPENED_APP = new LogEvent("message_opened_app");
    public static final LogEvent ONBOARDING_COMPLETE = new LogEvent("onboarding_complete");
    public static final LogEvent ONBOARDING_STEP = new LogEvent("onboarding_step");
    public static final LogEvent PROFILE_PICTURE_OPENED = new LogEvent("profile_picture_opened");
    public static final LogEvent RESTORE_EXPIRING = new LogEvent("restore_expiring");
    /**
     * Search events differ only by their suffix, one event for each way of searching.
     */
    public static final LogEvent SEARCH_CONTACT = new LogEvent("search_contact");
    public static final LogEvent SEARCH_DATE = new LogEvent("search_date");
    public static final LogEvent SEARCH_DATE_HOUR = new LogEvent("search_date_hour");
    public static final LogEvent SEARCH_TEXT = new LogEvent("search_text");
    public static final LogEvent SHARE_FILE = new LogEvent("share_file");
    public static final LogEvent SHARE_TEXT = new LogEvent("share_text");
    /**
     * One event for each tab, named "tab_" plus the tab.
     */
    public static final LogEvent TAB_APP = new LogEvent("tab_app");
    public static final LogEvent TAB_CACHE = new LogEvent("tab_cache");
    public static final LogEvent TAB_DETECTED = new LogEvent("tab_detected");
    public static final LogEvent TAB_FAVORITES = new LogEvent("tab_favorites");
    public static final LogEvent TAB_FOLDERS = new LogEvent("tab_folders");
    public static final LogEvent TAB_HISTORY_DISABLED = new LogEvent("tab_history_disabled");
    public static final LogEvent TERMS_ACCEPTED = new LogEvent("terms_accepted");

    /**
     * Only a holder of constants; it is never instantiated.
     */
    private AnalyticsEvent() {
    }
}
