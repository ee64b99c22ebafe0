package app.menu;

/**
 * One entry of the settings list built by SupportBase.buildSettingsItems: a title, a subtitle and
 * up to three values. Setters return this so calls can be chained.
 */
public class MenuEntry {

    /**
     * All fields start as null. Any value whose setter is never called stays null.
     */
    private String title;
    private String subtitle;
    private String primaryValue;
    private String secondaryValue;
    private String extendedValue;

    /**
     * Returns this same instance, not a copy, so a chained call changes the one entry.
     */
    public MenuEntry setTitle(String title) {
        this.title = title;
        return this;
    }

    public MenuEntry setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public MenuEntry setPrimaryValue(String primaryValue) {
        this.primaryValue = primaryValue;
        return this;
    }

    public MenuEntry setSecondaryValue(String secondaryValue) {
        this.secondaryValue = secondaryValue;
        return this;
    }

    public MenuEntry setExtendedValue(String extendedValue) {
        this.extendedValue = extendedValue;
        return this;
    }
}
