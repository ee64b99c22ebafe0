/*
 * Serializable settings for a review prompt, built with chained setters: a title, a key, a limit,
 * a timeout and an optional action and condition. shouldShow decides whether to prompt, and show
 * runs the action.
 */
package app.settings2;

import android.app.Activity;
import android.content.Context;

import app.action.Action;
import app.action.Condition;
import app.review.ReviewPrompter;

import java.io.Serializable;

public class ReviewConfig implements Serializable {
    private String title;
    /**
     * Defaults: a limit of 15 and a timeout of 900000 ms, which is 15 minutes.
     */
    private int limit = 15;
    private long timeoutMillis = 900000;
    private String key;
    private Action handler;
    private Condition condition;
    private Boolean forcedEnabled;

    public ReviewConfig() {
    }

    public String getTitle() {
        return title;
    }

    public int getLimit() {
        return limit;
    }

    public String getKey() {
        return key;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean hasHandler() {
        return handler != null;
    }
    
    /**
     * A forced value wins, then the condition; with neither set, the prompt is allowed.
     */
    public boolean shouldShow(Context context) {
        if(forcedEnabled != null) {
            return forcedEnabled;
        }
        
        if(condition != null) {
            return condition.check(context);
        }
        return true;
    }
    
    public void show(Activity context) {
        if(handler != null) {
            // The prompter is dismissed for good before the action runs, so the dismissal holds
            // even if perform throws; without a handler nothing is dismissed.
            ReviewPrompter.dismissPermanently();
            handler.perform(context);
        }
    }
    
    public ReviewConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public ReviewConfig setLimit(int value) {
        this.limit = value;
        return this;
    }

    public ReviewConfig setKey(String key) {
        this.key = key;
        return this;
    }

    public ReviewConfig setHandler(Action handler) {
        this.handler = handler;
        return this;
    }

    public ReviewConfig setCondition(Condition condition) {
        this.condition = condition;
        return this;
    }

    public ReviewConfig setTimeoutMillis(long millis) {
        this.timeoutMillis = millis;
        return this;
    }
}
