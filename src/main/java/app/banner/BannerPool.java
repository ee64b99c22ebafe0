/*
 * Pools banner container views per height so that callers reuse them instead of creating new ones.
 * getBanner picks one of four 20-slot arrays by height, and obtainView hands back a detached
 * pooled view or fills an empty slot. releaseAll releases and clears every slot.
 */
package app.banner;

import ads.control.AdsManager;
import es.torrivex.sdk.monetization.ads.sdk.banner.BannerContainerView;
import core.BaseModule;

public class BannerPool extends BaseModule {

    /**
     * Each height has a fixed capacity of 20 views, so at most 20 of one height can be attached at
     * once.
     */
    private final BannerContainerView[] views50 = new BannerContainerView[20];
    private final BannerContainerView[] views90 = new BannerContainerView[20];
    private final BannerContainerView[] views100 = new BannerContainerView[20];
    private final BannerContainerView[] views250 = new BannerContainerView[20];

    public BannerPool(AdsManager context) {
        super(context);
    }

    // Reuses a detached view of the pool, or creates one in the first free slot.
    private BannerContainerView obtainView(BannerHeight bannerHeight, BannerContainerView[] views) {
        for (BannerContainerView v : views) {
            if (v != null && !v.isAttached()) return v;
        }
        // A new view loads banners of the requested height once here; views found by the first
        // loop come back without reloading.
        for (int i = 0; i<views.length; i++) {
            if (views[i] == null) {
                views[i] = new BannerContainerView(getContext());
                views[i].loadBanners(bannerHeight, getAdsManager());
                return views[i];
            }
        }
        // Reached only when all 20 slots hold attached views, so callers must handle null.
        return null;
    }

    public final void releaseAll(){
        try {
            BannerContainerView[][] matrix = {views50, views90, views100, views250};
            for (BannerContainerView[] views : matrix) {
                for (int i = 0; i < views.length; i++) {
                    BannerContainerView v = views[i];
                    // Nulling the slot after release makes a later getBanner create a fresh view
                    // there; a Throwable from any release ends the loop and leaves the remaining
                    // slots filled.
                    if (v != null) {
                        v.release();
                        views[i] = null;
                    }
                }
            }
        }catch (Throwable ignored){}
    }

    public final synchronized BannerContainerView getBanner(BannerHeight bannerHeight) {
        // Ads-free mode always yields null, whatever the height.
        if (!getAdsManager().isAdsFree()) {
            switch (bannerHeight) {
                case HEIGHT_90:
                    return obtainView(bannerHeight, views90);
                case HEIGHT_100:
                    return obtainView(bannerHeight, views100);
                case HEIGHT_250:
                    return obtainView(bannerHeight, views250);
                // Covers HEIGHT_50.
                default:
                    return obtainView(bannerHeight, views50);
            }
        }
        return null;
    }
}
