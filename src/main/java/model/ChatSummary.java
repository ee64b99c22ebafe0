package model;

/**
 * A sender of the stored messages with its latest message and time.
 */
public class ChatSummary {
    private final String name;
    private final String message;
    private final long time;

    /**
     * Nothing here checks the values; the name may be null if given so.
     */
    public ChatSummary(String name, String message, long time) {
        this.name = name;
        this.message = message;
        this.time = time;
    }

    public String getName() {
        return name;
    }
}
