package ads.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import es.torrivex.api.application.ApplicationBase;
import es.torrivex.sdk.Screens;
import es.torrivex.sdk.activity.types.ActivityNotPlayablePurchases;

/**
 * PromoComponent is instrumented so that the clock it reads is Robolectric's, which the expiry
 * test moves (app classes otherwise read the real clock).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "component.PromoComponent")
public class AdsManagerTest {

    private final AdsManager manager = ApplicationBase.findComponent(RuntimeEnvironment.getApplication());

    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * FEATURE_RUNNABLE: with nothing granting it, a screen without flag 2 is replaced by the
     * purchase-block screen and one with flag 2 is let through; the temporary premium granted
     * by PromoComponent.setTemporalPremium lets every screen run.
     */
    @Test
    public void screenWithoutFlag2IsBlockedUnlessTemporaryPremiumGrantsIt() {
        assertEquals(AdsState.STATE_PREMIUM_ERROR, manager.getAdsState());

        Activity plain = screen();
        manager.onActivityResume(1, plain);
        assertTrue(plain.isFinishing());
        assertNotNull(Screens.started(ActivityNotPlayablePurchases.class));

        Activity exempt = screen();
        manager.onActivityResume(1 | 2, exempt);
        assertFalse(exempt.isFinishing());
        assertNull(Screens.started(ActivityNotPlayablePurchases.class));

        manager.getBannerManager().setTemporalPremium(true, 5);
        assertEquals(AdsState.STATE_OK, manager.getAdsState());
        Activity granted = screen();
        manager.onActivityResume(1, granted);
        assertFalse(granted.isFinishing());
        assertNull(Screens.started(ActivityNotPlayablePurchases.class));
    }

    /**
     * The temporary premium lasts the days it was granted for, then the block comes back.
     */
    @Test
    public void temporaryPremiumExpires() {
        manager.getBannerManager().setTemporalPremium(true, 5);
        ShadowSystemClock.advanceBy(Duration.ofDays(5).minusMinutes(1));
        assertEquals(AdsState.STATE_OK, manager.getAdsState());

        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertFalse(manager.getBannerManager().isActive());
        assertEquals(AdsState.STATE_PREMIUM_ERROR, manager.getAdsState());
    }
}
