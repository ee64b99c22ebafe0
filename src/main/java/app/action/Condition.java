package app.action;

import android.content.Context;

/**
 * Decides whether a feature is offered right now (ReviewConfig.shouldShow).
 */
public interface Condition {

    /**
     * True when the feature may be offered now.
     */
    boolean check(Context context);
}
