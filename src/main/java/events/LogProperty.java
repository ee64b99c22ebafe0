package events;

/**
 * A named property value recorded by the analytics logger.
 */
public class LogProperty {
    private final String key;
    private final String value;

    /**
     * Both values are kept as given; null is not checked.
     */
    public LogProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }
}
