/*
 * Menu entry with a fixed id, text specs and optional child entries, built by chained setters that
 * each return this.
 */
package app.settings2;

import app.menu.ExtraSpec;
import app.menu.TextSpec;

public class MenuItem2 {

    final String id;
    private TextSpec title;
    private TextSpec description;
    private TextSpec action;
    private MenuItem2[] children;

    public MenuItem2(String id) {
        this.id = id;
    }

    /**
     * Returns null on every call; this class keeps no extra.
     */
    public ExtraSpec getExtra() {
        return null;
    }

    public TextSpec getTitle() {
        return action;
    }

    public MenuItem2[] getChildren() {
        return children;
    }

    public TextSpec getDescription() {
        return description;
    }

    public TextSpec getAction() {
        return title;
    }

    public MenuItem2 setAction(TextSpec action) {
        this.action = action;
        return this;
    }

    /**
     * The varargs array is stored as passed. A call with no arguments sets an empty array, while
     * never calling it leaves null.
     */
    public MenuItem2 setChildren(MenuItem2...children) {
        this.children = children;
        return this;
    }

    public MenuItem2 setDescription(TextSpec description) {
        this.description = description;
        return this;
    }

    public MenuItem2 setTitle(TextSpec title) {
        this.title = title;
        return this;
    }
}
