package events;

import android.os.Bundle;

/**
 * One key/value parameter of an analytics event; the value is a String or an int.
 */
public class EventParam {
    private final String key;
    private final String stringValue;
    /**
     * Null marks a String parameter; each constructor sets exactly one of the two values.
     */
    private final Integer intValue;

    public EventParam(String key, String value) {
        this.key = key;
        this.stringValue = value;
        this.intValue = null;
    }

    public EventParam(String key, int value) {
        this.key = key;
        this.stringValue = null;
        this.intValue = value;
    }

    /**
     * Puts this parameter into the bundle under its key.
     */
    public void addTo(Bundle bundle) {
        // An int parameter goes in as an int; otherwise the string goes in, null included.
        if (this.intValue != null) {
            bundle.putInt(this.key, this.intValue);
        } else {
            bundle.putString(this.key, this.stringValue);
        }
    }
}
