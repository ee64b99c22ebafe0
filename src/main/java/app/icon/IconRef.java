package app.icon;

import android.app.Activity;

/**
 * A product offered on the purchase screen (IconSpec assets): its icon, store key and texts. A
 * null icon, title or subtitle leaves the screen's default in place.
 */
public interface IconRef {

    /**
     * A boxed Integer, so that null can mean "no icon of its own".
     */
    Integer getResId();

    String getKey();

    String getTitle(Activity context);

    String getSubtitle(Activity context);

    boolean isEnabled(Activity context);
}
