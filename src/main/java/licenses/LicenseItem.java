package licenses;

import android.content.Context;

/**
 * One entry of the licences screen: a title, an optional description, and what opening it shows
 * (the licence text or its web page).
 */
public abstract class LicenseItem {

    public abstract String getTitle();

    public abstract String getDescription();

    /**
     * Called on a row tap; the adapter logs whatever it throws.
     */
    public abstract void open(Context context);
}
