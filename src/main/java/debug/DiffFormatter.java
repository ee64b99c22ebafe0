package debug;

import app.messaging.NotificationMessage;

/**
 * One log line showing two compared lists, each message as "state:text".
 */
public class DiffFormatter {
    private static final int MAX_TEXT = 40;

    public static String format(NotificationMessage[] before, NotificationMessage[] after) {
        return describe(before) + " -> " + describe(after);
    }

    private static String describe(NotificationMessage[] messages) {
        if (messages == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < messages.length; i++) {
            if (i > 0) sb.append(", ");
            String item = String.valueOf(messages[i]);
            if (item.length() > MAX_TEXT) {
                item = item.substring(0, MAX_TEXT) + "…";
            }
            sb.append(item);
        }
        return sb.append("]").toString();
    }
}
