/*
 * Hosts one banner view at a time, picked by priority among the banners that the session's ad
 * providers create. loadBanners fills up to four slots, one per provider index, passing this
 * container to each provider's createBanner and retrying every five seconds while the session or
 * its provider array is missing. showBanner swaps in a view only when its priority beats the one
 * on screen, and it keeps swaps at least five seconds apart by rescheduling itself. The active
 * flag, cleared by release, stops further loading and swapping.
 */
package es.torrivex.sdk.monetization.ads.sdk.banner;

import ads.AdProvider;
import ads.BannerAd;

import ads.control.AdsManager;

import app.banner.BannerHeight;

import app.ids.LayoutIds;

import threading.BackgroundExecutor;

import app.ads.SdkContext;

import ui2.UiHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Container view that shows the banner with the highest priority among the
 * banners created by the ad providers of the current session.
 */
public class BannerContainerView extends FrameLayout {

    /**
     * Guards the recheck and update of shownPriority and lastShownTime in showBanner.
     */
    private final Object lock = new Object();

    private final AtomicBoolean active = new AtomicBoolean(true);

    /**
     * Starts at zero, so the first showBanner call always passes the five second gap.
     */
    private long lastShownTime = 0L;

    private BannerAd[] holders;

    /**
     * Minus one means nothing is shown yet, so a banner of priority zero or higher takes the first
     * place on screen.
     */
    private int shownPriority = -1;

    public BannerContainerView(Context context) { super(context); inflateLayout(); }

    public BannerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs); inflateLayout();
    }

    public BannerContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); inflateLayout();
    }

    /**
     * Releases the banners and removes all the views. The container must not be used
     * again afterwards.
     */
    public void release() {
        try {
            active.set(false);
            shownPriority = -1;
            for (int i = 0; i < holders.length; i++)
                holders[i] = null;
            removeAllViews();
        } catch (Throwable e) {

        }
    }

    protected void inflateLayout() { LayoutInflater.from(getContext()).inflate(LayoutIds.app_view_banner_holder, this); }

    public boolean isAttached() { return getParent() != null; }



    public final void showBanner(View view, int priority) {
        if (priority <= this.shownPriority || !this.active.get())
            return;

        // Example: if the last swap was 2000 ms ago, the else branch reruns showBanner after 3000
        // ms, and the priority and active checks run again there.
        long timeFromLast = System.currentTimeMillis()-this.lastShownTime;

        if(timeFromLast > 5000) {
            try {
                synchronized (lock) {
                    this.lastShownTime = System.currentTimeMillis();

                    // Checked again because the shown priority may have changed meanwhile
                    if (priority > this.shownPriority) {
                        this.shownPriority = priority;
                        // Removing every child, the inflated layout included, before adding leaves
                        // the new banner as the only child.
                        this.removeAllViews();

                        this.addView(view);
                    }
                }
            } catch (Throwable e) {

            }
        }
        else {
            // Wait for the proper time to display it
            BackgroundExecutor.runDelayed(5000L - timeFromLast,  new Runnable() {
                @Override
                public void run() {
                    showBanner(view, priority);
                }
            });
        }
    }

    public void loadBanners(BannerHeight height, AdsManager adsManager) {
        try {
            // Allocated on the first call; later calls keep the slots already filled.
            if(this.holders == null)
                this.holders = new BannerAd[4];

            try {
                if(!this.active.get())
                    return;

                SdkContext session = adsManager.getSession();
                if(session != null) {
                    AdProvider[] sessionHolders = session.getAdapters();
                    if(sessionHolders != null) {
                        for (int i = 0; i < this.holders.length; i++) {
                            try {
                                // Filled slots are skipped, so repeated calls only create banners
                                // for empty ones.
                                if (this.holders[i] == null) {
                                    // A slot may have no provider
                                    AdProvider holder = sessionHolders[i];
                                    if(holder != null)
                                        this.holders[i] = holder.createBanner(height, this);
                                }
                            } catch (Throwable e) {
                                // A failure in one slot is reported and the loop goes on to the
                                // next slot.
                                adsManager.getConfig().reportError(null, null, e);
                            }
                        }
                        // Returning here skips the retry once the provider array exists, even if
                        // some slots stayed empty.
                        return;
                    }
                }

                // No session or providers yet: try again later
                UiHelper.postDelayed(5000L, new Runnable() {
                    @Override
                    public void run() {
                        loadBanners(height, adsManager);
                    }
                });
            }  catch (Throwable e) {
                adsManager.getConfig().reportError(null, null, e);
            }
        } catch (Throwable e) {
            adsManager.getConfig().reportError(null, null, e);
        }
    }
}
