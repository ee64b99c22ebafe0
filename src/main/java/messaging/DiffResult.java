package messaging;

import app.messaging.NotificationMessage;

/**
 * The two lists of a comparison, padded with placeholders so that paired messages share an
 * index, and whether any pair was found.
 */
public class DiffResult {
    private final NotificationMessage[] oldMessages;
    private final NotificationMessage[] newMessages;
    /**
     * Stays false until setMatched is called.
     */
    private boolean matched;

    /**
     * The arrays are kept as given, placeholders included, so the same index pairs an old message
     * with a new one.
     */
    public DiffResult(NotificationMessage[] oldMessages, NotificationMessage[] newMessages) {
        this.oldMessages = oldMessages;
        this.newMessages = newMessages;
    }

    public NotificationMessage[] getOld() {
        return oldMessages;
    }

    public NotificationMessage[] getNew() {
        return newMessages;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }
}
