package analytics;

import events.LogEvent;

/**
 * Analytics events of the user's choices on the middle screens (purchase offer, onboarding
 * folder step), handed to AnalyticsLogger.logEvent. The event name is the constant's name in
 * lower case.
 */
public final class SelectionEvent {
    public static final LogEvent FOLDERS_SELECTED = new LogEvent("folders_selected");
    public static final LogEvent OFFER_BUTTON_CLICKED = new LogEvent("offer_button_clicked");
    public static final LogEvent PURCHASE_BUTTON_CLICKED = new LogEvent("purchase_button_clicked");
    public static final LogEvent PURCHASE_DISMISSED = new LogEvent("purchase_dismissed");

    private SelectionEvent() {
    }
}
