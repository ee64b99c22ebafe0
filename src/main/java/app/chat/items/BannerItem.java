/*
 * Places a shared banner ad view inside a chat list row. On the first bind that has an AdsManager,
 * a HEIGHT_90 banner is taken from its pool and kept in bannerView. Later binds of the same item
 * reuse that one view instead of asking the pool again.
 */
package app.chat.items;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.list.ChatItem;
import app.list.DeletedItem;

import app.banner.BannerHeight;

import app.event.EventCode;

import app.holder.ItemViewHolder;

import app.scan.ScanCallback;

import app.settings.PrefsSettings;

import ads.control.AdsManager;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.compound.BarraSeleccionar2;

import es.torrivex.sdk.monetization.ads.sdk.banner.BannerContainerView;

public class BannerItem extends ChatItem
{
    /**
     * Null until a pool hands out a banner; while it stays null, for example when adsManager is
     * null, the container is hidden.
     */
    private BannerContainerView bannerView;

    public BannerItem(String title, DeletedItem item, String adMob, String adTypeName, boolean isFullScreenAd)
    {
        super(title, item, adMob, adTypeName, isFullScreenAd);
    }

    public static int getLayoutId() 
    {
        return R.layout.list_item_banner;
    }

    @Override
    public void bindView(int position, ItemViewHolder holder, BarraSeleccionar2 bar, PrefsSettings settings, ScanCallback callback, Activity activity, AdsManager adsManager)
    {
        super.bindView(position, holder, bar, settings, callback, activity, adsManager);

        // Rows are recycled, so earlier content is cleared first; the banner is detached from any
        // earlier parent below, since a view can have only one parent.
        holder.bannerContainer.removeAllViews();

        if(bannerView == null && adsManager != null)
            bannerView = adsManager.getBannerPool().getBanner(BannerHeight.HEIGHT_90);

        if(bannerView != null)
        {
            holder.bannerContainer.setVisibility(View.VISIBLE);
            // The same banner may still sit in the container of a row bound earlier, and addView
            // fails while the view has a parent.
            if(bannerView.getParent() instanceof ViewGroup)
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            holder.bannerContainer.addView(bannerView);
        }
        else
            holder.bannerContainer.setVisibility(View.GONE);
    }

    /**
     * Tapping the banner row does nothing.
     */
    @Override
    protected void onItemOpen(ScanCallback callback, PrefsSettings settings, Activity activity)
    {
        
    }

    @Override
    public EventCode getItemType()
    {
        return EventCode.ANUNCIO;
    }
}
