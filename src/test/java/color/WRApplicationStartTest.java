package color;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.control.AdsManager;
import es.torrivex.api.application.ApplicationBase;
import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class WRApplicationStartTest {

    /**
     * Job 1: the manifest's Application starts through ApplicationBase: the crash handler is
     * installed, Preferences is initialised (a store opened without a context works, and holds
     * what WRApplication's migration wrote), and the AdsManager gives the logger and the services.
     */
    @Test
    public void startsThroughApplicationBase() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WRApplication);

        // The handler is a nested class of ApplicationBase, so its enclosing class is compared
        // rather than the handler's own type.
        assertSame(ApplicationBase.class, Thread.getDefaultUncaughtExceptionHandler().getClass().getEnclosingClass());

        // The default is true, so false can only come from a value already stored, not from an
        // empty store.
        assertFalse(new Preferences().getBoolean("migration_preferences", true));

        AdsManager manager = ApplicationBase.findComponent(app);
        assertNotNull(manager);
        // Reporter and services must be the very instances the manager holds.
        assertSame(manager.getConfig(), ApplicationBase.findReporter(app));
        assertSame(manager.getLicence(), ApplicationBase.findServices(app));
    }
}
