/*
 * Checks that three settings screens save a choice where the rest of the app reads it. The
 * permanent-notification toggle is read by the listener service when it is created, and the
 * sensitivity bar by both SettingsStore and NotificationSettings. The dark-theme choice is read by
 * the theme manager and by a newly built settings screen. Each test opens a screen through
 * NextScreen.open, acts on its views, then reads the value back through another reader.
 */
package color.dev.com.whatsremoved.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ids.ResourceIds;
import app.prefs.SettingsStore;
import color.dev.com.whatsremoved.NotificationListenerWhite;
import color.dev.com.whatsremoved.R;
import es.torrivex.sdk.activity.ActivityThemed;
import settings.NotificationSettings;

/** Job 5: each setting is saved by its screen and read back where the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsReadBackTest {

    /**
     * JUnit builds a new instance of this class for each test, so this field reads the Robolectric
     * application used by that test's screens and stores.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** On, then off again: the listener service, when it starts, reads "off" and shows no permanent notification. */
    @Test
    public void permanentNotificationOnAndOff() {
        ActivityPermanentNotification screen = NextScreen.open(ActivityPermanentNotification.class,
                new Intent(ctx, ActivityPermanentNotification.class));
        // Two clicks on the same card turn the setting on and then off again, so each direction of
        // the change is checked, not just the starting value.
        screen.findViewById(R.id.cardView7).performClick();
        assertTrue(ActivityPermanentNotification.isEnabled(ctx));
        screen.findViewById(R.id.cardView7).performClick();
        assertFalse(ActivityPermanentNotification.isEnabled(ctx));

        // Creating the service runs its onCreate, where it reads the saved flag; with off stored,
        // nothing may be posted.
        Robolectric.buildService(NotificationListenerWhite.class).create();
        // The shadowed NotificationManager returns null when nothing was posted under id 989898.
        assertNull(shadowOf(ctx.getSystemService(NotificationManager.class)).getNotification(989898));
    }

    @Test
    public void detectionSensitivity() {
        ActivityPossibleMessages screen = NextScreen.open(ActivityPossibleMessages.class,
                new Intent(ctx, ActivityPossibleMessages.class));
        ((SeekBar) screen.findViewById(R.id.seekBar3)).setProgress(3);
        // Setting progress 3 fires the bar's listener, which must write 3 through to
        // SettingsStore; the next assertion reads the same value through
        // NotificationSettings.load, a second reader of the same setting.
        assertEquals(3, SettingsStore.getSensitivity(ctx));
        assertEquals(3, NotificationSettings.load(ctx).getSensitivity());
        // At progress 3 the label beside the bar must show the medium sensitivity string.
        assertEquals(ctx.getString(R.string.sensitivity_medium),
                ((TextView) screen.findViewById(R.id.textView7)).getText().toString());
    }

    @Test
    public void darkThemeChosenInSettings() {
        ActivitySettings settings = NextScreen.open(ActivitySettings.class, new Intent(ctx, ActivitySettings.class));
        // The test starts from the light theme, so it is the click below that turns dark on.
        assertFalse(settings.isDarkTheme());
        settings.findViewById(ResourceIds.roscuro).performClick();
        assertTrue(ActivityThemed.getThemeManager().isDarkThemeActive(ctx));
        // A second, newly built settings screen must also report dark, so the choice was stored
        // and not only held by the first screen.
        assertTrue(NextScreen.open(ActivitySettings.class, new Intent(ctx, ActivitySettings.class)).isDarkTheme());
    }
}
