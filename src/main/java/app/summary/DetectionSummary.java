package app.summary;

/**
 * Title and text of the notification that announces detected deleted messages.
 */
public class DetectionSummary {
    /**
     * Both values are set once in the constructor and stored as given, null included.
     */
    private final String title;
    private final String text;

    public DetectionSummary(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
