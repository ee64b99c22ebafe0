package feed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import ads.AdType;
import ads.control.AdsManager;
import analytics.AnalyticsLogger;
import apps.AppInfo;
import apps.ChatInfo;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.compound.BarraSeleccionar2;
import es.torrivex.api.application.ApplicationBase;
import java.util.function.BooleanSupplier;

import tabs.ItemsPagerAdapter;

/**
 * A plain host for the main screen's pages (the main screen itself finishes at its package check):
 * it answers what the pages ask of ActivityMain3, with its interstitial run through the app's ads
 * state manager (no fill, so it completes), and a restart only recorded.
 */
public class TestFeedHost extends AppCompatActivity implements FeedHost {
    public static final String PKG = "com.whatsapp";
    /**
     * A generated id can't match an id from the app's resources, so the container doesn't clash
     * with views inside the page.
     */
    private final int container = View.generateViewId();
    public boolean restarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the window and the pages' views are built with this
        // theme.
        setTheme(R.style.ThemeNormal);
        super.onCreate(savedInstanceState);
        FrameLayout pages = new FrameLayout(this);
        pages.setId(container);
        setContentView(pages);
    }

    /** Shows the page the main screen's pager adapter makes for this tab (normal mode: share, delete, export). */
    public Fragment showPage(ChatInfo tab) {
        int flags = BarraSeleccionar2.ViewFlags.SHARE_FLAG | BarraSeleccionar2.ViewFlags.DELETE_FLAG | BarraSeleccionar2.ViewFlags.EXPORT_FLAG;
        // The adapter gets a single tab, so position 0 is that tab's page.
        Fragment page = new ItemsPagerAdapter(false, flags, true, new ChatInfo[]{tab}, getAppTabs(), this, this).createFragment(0);
        // commitNow attaches the page at once, so the caller can use its views on return. "f0" is
        // the tag ViewPager2 gives the page at position 0.
        getSupportFragmentManager().beginTransaction().add(container, page, "f0").commitNow();
        return page;
    }

    @Override
    public AppInfo[] getAppTabs() {
        return new AppInfo[]{new AppInfo(PKG, this)};
    }

    @Override
    public boolean isListMode() {
        return false;
    }

    @Override
    public void onSearch(String contact) {
    }

    @Override
    public void close() {
    }

    @Override
    public void restartActivity() {
        restarted = true;
    }

    @Override
    public AnalyticsLogger getLogger() {
        return ApplicationBase.findReporter(this);
    }

    @Override
    public void onInteraction() {
    }

    @Override
    public void runAfterAd(AdsManager.Callback callback) {
        ApplicationBase.findComponent(this).getStateManager().show(AdType.INTERSTITIAL, 1, null, this, callback);
    }

    /** Runs the main looper until the condition holds: the pages load on executor threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of at least 20 ms each, about 10 s of real time. The sleep comes before
        // idle so that executor threads can post before the looper runs.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // The condition is read once more after the last idle, so one that came true in the last
        // round still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    public static void idle() {
        // Runs what is due now on the main looper; it doesn't move the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
