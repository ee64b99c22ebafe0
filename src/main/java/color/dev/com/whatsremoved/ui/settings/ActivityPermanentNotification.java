/*
 * Keeps a permanent-notification switch as a preference with three values and shows it as a
 * checkbox. saveState writes 2 for on and 1 for off, and getState returns 0 when nothing was
 * saved. isEnabled reports on only when ConsentChecker allows it and the stored value is 2, and
 * any exception counts as off.
 */
package color.dev.com.whatsremoved.ui.settings;

import analytics.UserProperty;

import prefs.Preferences;

import app.consent.ConsentChecker;

import listeners.OnCheckedAction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;

public class ActivityPermanentNotification extends ActivityNormal {

    public static void saveState(boolean it) {
        new Preferences().putInt("PermanentNotificationState", !it ? 1 : 2);
    }

    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, ActivityPermanentNotification.class));
    }

    public static int getState() {
        return new Preferences().getInt("PermanentNotificationState", 0);
    }

    public static boolean isEnabled(Context context) {
        try {
            // Consent is checked first, so a saved on state still reads as off while consent is
            // not given.
            if (ConsentChecker.isAllowed(context)) {return getState() == 2;}
            else return false;
        } catch (Throwable th) {return false;}
    }

    @Override
    public String getScreenName() {return "ActivityPermanentNotification";}

    @Override
    public Integer[] getClickableViewIds() {return new Integer[]{R.id.buttonBack};}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permanent_notification);
        // The checkbox starts from isEnabled rather than the raw state. Each toggle is saved
        // before the user property is sent, and a failure in sending it is ignored.
        getUiHelper().setCheckBoxListener(R.id.enable, R.id.cardView7, isEnabled(getActivity()), new OnCheckedAction() {
            @Override
            public void onChecked(boolean isChecked) {
                saveState(isChecked);
                try {
                    getLogger().setProperty(UserProperty.permanentNotification(isChecked));
                } catch (Throwable th) {
                }
            }
        });
    }
}
