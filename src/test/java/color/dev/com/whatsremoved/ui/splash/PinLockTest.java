/*
 * Walks the PIN lock through the splash routing, the lock set-up screen, the PIN screen and the
 * wipe screen, against real stores. SecuritySettings holds the method and the encoded PIN, and
 * AlertStore and MessageStore hold the saved messages. The tests expect method 1 once a PIN is set
 * and 0 once the lock is dropped. Start code 1 is a normal start, and 10 is the code the settings
 * entry sends in "back". Each test reads its results from the stores and checks which screen
 * NextScreen reports as started next.
 */
package color.dev.com.whatsremoved.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import alerts.AlertStore;
import app.prefs.AppSelection;
import app.removed.MessageStore;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.settings.ActividadBorrandoDatos;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.settings.NextScreen;
import records.RecordFactory;
import security.SecuritySettings;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    /**
     * Index i holds the key for digit i, from the 0 key at index 0 to the 9 key at index 9, so
     * DIGITS[c - '0'] picks the key for the character c.
     */
    private static final int[] DIGITS = {R.id.num_0_layout, R.id.num_1_layout, R.id.num_2_layout, R.id.num_3_layout,
            R.id.num_4_layout, R.id.num_5_layout, R.id.num_6_layout, R.id.num_7_layout, R.id.num_8_layout, R.id.num_9_layout};

    private static void type(android.app.Activity screen, String pin) {
        // Each character must be a digit from 0 to 9; any other character gives an index outside
        // the array and throws ArrayIndexOutOfBoundsException. For example, "1234" clicks keys 1,
        // 2, 3 and 4 in that order.
        for (char c : pin.toCharArray()) screen.findViewById(DIGITS[c - '0']).performClick();
    }

    private static int rows(String chat, Context ctx) {
        // A null cursor counts as zero rows, and the cursor is closed here so that repeated counts
        // leave none open.
        Cursor c = MessageStore.of(chat, ctx).query(null, null, false, -1, -1);
        int n = c == null ? 0 : c.getCount();
        if (c != null) c.close();
        return n;
    }

    /** Job 1: set a PIN from settings, the next start asks for it, right/wrong PIN, "forgot PIN" wipes. */
    @Test
    public void pinIsSetAskedCheckedAndForgotten() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppSelection.addSelectedApp("com.whatsapp", ctx);
        // One removed message is stored under the selected app before any lock exists, so the wipe
        // later has data to delete.
        new AlertStore(ctx.getContentResolver()).write("com.whatsapp", RecordFactory.createRemoved("Ana: hi", 1000L));

        // Settings' lock entry: Splash.startSplash(10) with no lock yet opens the lock set-up
        ActividadSeguridad setup = NextScreen.open(ActividadSeguridad.class, Splash.createSplashIntent(10, false, ctx));
        // The PIN option is chosen before the digits are typed, and the done key then saves them.
        setup.findViewById(R.id.pin_layout).performClick();
        type(setup, "1234");
        setup.findViewById(R.id.num_done_layout).performClick();
        // The PIN is stored encoded, so it is compared with encodePin of the same digits rather
        // than with the plain text.
        assertEquals(ActividadSeguridad.encodePin("1234"), SecuritySettings.getSecurityPin(ctx));
        assertEquals(1, SecuritySettings.getSecurityMethod(ctx));
        // Once the PIN is saved, the set-up screen returns to the splash.
        assertEquals(Splash.class.getName(), NextScreen.nameOf(setup));

        // Next start: the splash routes to the PIN screen
        Intent ask = Splash.createSplashIntent(1, false, ctx);
        assertEquals(ActividadSplashPin.class.getName(), ask.getComponent().getClassName());
        ActividadSplashPin pin = NextScreen.open(ActividadSplashPin.class, ask);

        // A wrong PIN starts nothing and leaves exactly one row in the default store: a security
        // alert whose "info" column holds "ALERT.SECURITY".
        type(pin, "9999");
        assertNull(NextScreen.of(pin));
        assertEquals(1, rows(null, ctx));
        Cursor alert = MessageStore.ofDefault(ctx).query(null, null, false, -1, -1);
        assertEquals("ALERT.SECURITY", alert.getString(alert.getColumnIndex("info")));
        alert.close();
        // After a wrong PIN, the forgot-PIN button is shown.
        assertEquals(View.VISIBLE, pin.findViewById(R.id.reset_data).getVisibility());

        type(pin, "1234");
        // The right PIN opens the app's normal start screen, compared by component.
        assertEquals(Splash.getStartIntent(1, ctx).getComponent(), NextScreen.of(pin).getComponent());

        // Forgot PIN: reset_data opens the wipe screen, which empties every store and drops the lock
        pin.findViewById(R.id.reset_data).performClick();
        // The click only starts the wipe screen, so the test builds that screen itself, with no
        // intent, in order to press its confirm button.
        assertEquals(ActividadBorrandoDatos.class.getName(), NextScreen.nameOf(pin));
        ActividadBorrandoDatos wipe = NextScreen.open(ActividadBorrandoDatos.class, null);
        wipe.findViewById(R.id.button2).performClick();
        // After confirming, both the default store and the "com.whatsapp" store are empty, the
        // method is back to 0, the normal start is launched and the wipe screen finishes.
        assertEquals(0, rows(null, ctx));
        assertEquals(0, rows("com.whatsapp", ctx));
        assertEquals(0, SecuritySettings.getSecurityMethod(ctx));
        assertEquals(Splash.getStartIntent(1, ctx).getComponent(), NextScreen.of(wipe).getComponent());
        assertTrue(wipe.isFinishing());
    }

    /** Changing the lock from settings asks for the current PIN first; "No lock" then turns it off. */
    @Test
    public void changingTheLockAsksForTheCurrentPin() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppSelection.addSelectedApp("com.whatsapp", ctx);
        // An existing PIN lock is placed straight into the store, without going through the set-up
        // screen.
        SecuritySettings.setSecurityPin(ActividadSeguridad.encodePin("2580"), ctx);
        SecuritySettings.setSecurityMethod(1, ctx);

        ActivitySettings settings = NextScreen.open(ActivitySettings.class, new Intent(ctx, ActivitySettings.class));
        settings.findViewById(R.id.settings_security).performClick();
        // With a lock already on, the settings entry first opens the PIN screen, marked with 10 in
        // "back".
        Intent ask = NextScreen.of(settings);
        assertEquals(ActividadSplashPin.class.getName(), ask.getComponent().getClassName());
        assertEquals(10, ask.getIntExtra("back", 0));

        ActividadSplashPin pin = NextScreen.open(ActividadSplashPin.class, ask);
        type(pin, "2580");
        // The correct current PIN now leads to the set-up screen instead of the normal start,
        // because of that "back" value.
        Intent setupIntent = NextScreen.of(pin);
        assertEquals(ActividadSeguridad.class.getName(), setupIntent.getComponent().getClassName());

        ActividadSeguridad setup = NextScreen.open(ActividadSeguridad.class, setupIntent);
        // skip_layout is the no-lock choice, which stores method 0.
        setup.findViewById(R.id.skip_layout).performClick();
        assertEquals(0, SecuritySettings.getSecurityMethod(ctx));
        // With no lock, start code 1 resolves directly to the normal start component, with no lock
        // screen in between.
        assertEquals(Splash.getStartIntent(1, ctx).getComponent(), Splash.createSplashIntent(1, false, ctx).getComponent());
    }

    /** Backing out of the wipe keeps the messages and the lock, and asks for the PIN again. */
    @Test
    public void cancellingTheWipeKeepsDataAndLock() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The message is written with a null chat, which rows(null) counts.
        new AlertStore(ctx.getContentResolver()).write(null, RecordFactory.createRemoved("Ana: hi", 1000L));
        SecuritySettings.setSecurityMethod(1, ctx);

        ActividadBorrandoDatos wipe = NextScreen.open(ActividadBorrandoDatos.class, null);
        // Going back without confirming must keep the message and method 1, and must return to the
        // PIN screen.
        wipe.goBackToPrevious();
        assertEquals(1, rows(null, ctx));
        assertEquals(1, SecuritySettings.getSecurityMethod(ctx));
        assertEquals(ActividadSplashPin.class.getName(), NextScreen.nameOf(wipe));
    }
}
