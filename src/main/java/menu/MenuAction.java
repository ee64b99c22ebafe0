package menu;

import android.app.Activity;

/**
 * A developer option: a titled action listed in the developer section of ViewBillingButtons.
 */
public interface MenuAction {

    String getTitle();

    /**
     * activity is the screen showing the developer section, for actions that need one.
     */
    void perform(Activity activity);
}
