/*
 * Shows a sensitivity slider whose position is stored through SettingsStore and described by a
 * label. Each progress change writes the new value at once and picks the matching text. When the
 * activity stops, ListenerBinder is asked to reload preferences, after all slider writes have
 * happened.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;

import app.prefs.SettingsStore;

import listeners.OnSeekAction;

import app.reload.ListenerBinder;

public class ActivityPossibleMessages extends ActivityNormal {

    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, ActivityPossibleMessages.class));
    }

    @Override
    public String getScreenName() {return "ActivityPossibleMessages";}

    @Override
    public Integer[] getClickableViewIds() {return new Integer[]{R.id.buttonBack};}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_possible_messages);

        final TextView label = findViewById(R.id.textView7);

        // The slider starts at the stored sensitivity, and the label text is set only from
        // onProgressChanged.
        getUiHelper().setSeekBarListener(R.id.seekBar3, SettingsStore.getSensitivity(getActivity()), new OnSeekAction() {
            @Override
            public void onSeekFinished() {}
            @Override
            public void onSeekStarted() {}
            @Override
            public void onProgressChanged(int progress) {
                try {
                    // The value is saved before the label is updated, so a failure while setting
                    // the text does not lose it; exceptions from either step are swallowed.
                    SettingsStore.setSensitivity(progress, ActivityPossibleMessages.this.getActivity());
                    // Positions 0 to 4 and 6 to 10 have their own text. 5, negative values and
                    // anything above 10 fall to the adjusted-normal default.
                    switch (progress) {
                        case 0:
                            label.setText(R.string.sensitivity_very_high);
                            break;
                        case 1:
                            label.setText(R.string.sensitivity_high);
                            break;
                        case 2:
                            label.setText(R.string.sensitivity_normal);
                            break;
                        case 3:
                            label.setText(R.string.sensitivity_medium);
                            break;
                        case 4:
                            label.setText(R.string.sensitivity_low);
                            break;
                        case 6:
                            label.setText(R.string.sensitivity_very_low);
                            break;
                        case 7:
                            label.setText(R.string.sensitivity_adjusted_medium);
                            break;
                        case 8:
                            label.setText(R.string.sensitivity_adjusted_low);
                            break;
                        case 9:
                            label.setText(R.string.sensitivity_adjusted_very_high);
                            break;
                        case 10:
                            label.setText(R.string.sensitivity_adjusted_high);
                            break;
                        default:
                            label.setText(R.string.sensitivity_adjusted_normal);
                            break;
                    }
                } catch (Throwable th) {

                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // The reload runs on every stop, and all errors are ignored, so leaving the screen is
            // never interrupted by it.
            new ListenerBinder();
            ListenerBinder.reloadPreferences(getApplicationContext());
        } catch (Throwable th) {

        }
    }
}
