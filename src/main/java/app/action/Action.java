package app.action;

import android.app.Activity;

/**
 * Something the app runs against a screen, e.g. opening the help from the rate-us dialog.
 */
public interface Action {

    /**
     * Takes an Activity, since an action may open screens or dialogs.
     */
    void perform(Activity context);
}
