/*
 * Opens a themed SDK screen under a package that fails the package check, then opens the hand-over
 * intent it produced as ActivityNotOriginal. Screens.started passes over any other started
 * activities to find that hand-over. Screens.clearStarted then empties the queue, so the last
 * assertion only sees what ActivityNotOriginal itself starts.
 */
package es.torrivex.sdk.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.torrivex.sdk.Screens;
import es.torrivex.sdk.activity.types.ActivityHelp;
import es.torrivex.sdk.activity.types.ActivityNotOriginal;

@RunWith(RobolectricTestRunner.class)
public class ActivityThemedTest {

    /**
     * The package check: the running package is not the configured one, so a screen hands over
     * to ActivityNotOriginal and finishes; ActivityNotOriginal itself stays and starts nothing.
     */
    @Test
    public void packageCheckHandsOverToNotOriginalWhichStays() throws Exception {
        ActivityHelp help = Screens.open(ActivityHelp.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityHelp.class));
        // The finish happens during setup, so isFinishing is already true when open returns.
        assertTrue(help.isFinishing());
        Intent handOver = Screens.started(ActivityNotOriginal.class);
        assertNotNull(handOver);

        // Empties the started-activity queue, so any start found later came from
        // ActivityNotOriginal.
        Screens.clearStarted();
        ActivityNotOriginal notOriginal = Screens.open(ActivityNotOriginal.class, handOver);
        // A condition that never holds makes waitFor run its full 500 / 20 = 25 steps, each idling
        // the main looper and then sleeping 20 ms, which leaves time for any delayed start or
        // finish.
        Screens.waitFor(() -> false, 500);
        assertFalse(notOriginal.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
