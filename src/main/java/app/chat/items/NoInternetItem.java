/*
 * Chat list row of kind APP_PERIODO_SIN_INTERNET that adds nothing to the base binding and ignores
 * taps: bindView only delegates to ChatItem, and onItemOpen is empty.
 */
package app.chat.items;

import android.app.Activity;

import app.list.ChatItem;
import app.list.DeletedItem;

import app.event.EventCode;

import app.holder.ItemViewHolder;

import app.scan.ScanCallback;

import app.settings.PrefsSettings;

import ads.control.AdsManager;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.compound.BarraSeleccionar2;

public class NoInternetItem extends ChatItem
{
    public NoInternetItem(String title, DeletedItem item, String adMob, String adTypeName, boolean isFullScreenAd)
    {
        super(title, item, adMob, adTypeName, isFullScreenAd);
    }

    /**
     * Layout for this row; since bindView fills no views itself, what the row shows comes from the
     * layout and the base binding.
     */
    public static int getLayoutId() 
    {
        return R.layout.list_item_sin_internet;
    }


    @Override
    public void bindView(int position, ItemViewHolder holder, BarraSeleccionar2 bar, PrefsSettings settings, ScanCallback callback, Activity activity, AdsManager adsManager)
    {
        super.bindView(position, holder, bar, settings, callback, activity, adsManager);
    }

    @Override
    protected void onItemOpen(ScanCallback callback, PrefsSettings settings, Activity activity)
    {
        
    }

    @Override
    public EventCode getItemType()
    {
        return EventCode.APP_PERIODO_SIN_INTERNET;
    }
}
