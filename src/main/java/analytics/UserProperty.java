package analytics;

import events.LogProperty;

/**
 * The app's user properties, handed to AnalyticsLogger.setProperty.
 */
public final class UserProperty {

    /**
     * Whether the user keeps the permanent notification on.
     */
    public static LogProperty permanentNotification(boolean enabled) {
        // The value is the text "true" or "false".
        return new LogProperty("permanent_notification", String.valueOf(enabled));
    }

    private UserProperty() {
    }
}
