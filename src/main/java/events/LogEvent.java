package events;

import android.os.Bundle;

/**
 * A named analytics event with its parameters (none unless added by the creator).
 */
public class LogEvent {
    private final String name;
    private final Bundle params;

    public LogEvent(String name) {
        this.name = name;
        this.params = new Bundle();
    }

    public String getName() {
        return this.name;
    }

    /**
     * The bundle itself is returned, so callers add parameters to it directly.
     */
    public Bundle getParams() {
        return this.params;
    }
}
