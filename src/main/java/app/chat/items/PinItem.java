/*
 * Chat list row of kind APP_PIN with no behavior of its own: bindView only calls the ChatItem
 * binding, and onItemOpen does nothing when the row is tapped.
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

public class PinItem extends ChatItem
{
    public PinItem(String title, DeletedItem item, String adMob, String adTypeName, boolean isFullScreenAd)
    {
        super(title, item, adMob, adTypeName, isFullScreenAd);
    }

    /**
     * Layout for pin rows; what they show comes from the layout and ChatItem's binding, as this
     * class sets no views.
     */
    public static int getLayoutId() 
    {
        return R.layout.list_item_pin;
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
        return EventCode.APP_PIN;
    }
}
