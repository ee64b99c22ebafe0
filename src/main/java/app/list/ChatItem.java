/*
 * Abstract list row that wraps a DeletedItem with an optional date title, a subtitle and a
 * selectable flag, and binds itself to an ItemViewHolder. bindView fills the title, subtitle and
 * selection mark, then installs click and long-click listeners that share one BarraSeleccionar2. A
 * long click turns selection mode on and passes this row to the bar. A plain click passes the row
 * to the bar only when selection mode is already on; otherwise it calls the subclass's onItemOpen.
 * Subclasses supply the event type and the open action.
 */
package app.list;

import app.settings.PrefsSettings;
import app.holder.ItemViewHolder;
import ads.control.AdsManager;
import app.event.EventCode;
import app.scan.ScanCallback;
import logging.LogLevel;

import android.app.Activity;
import android.view.View;

import color.dev.com.whatsremoved.ui.compound.BarraSeleccionar2;

import es.torrivex.api.application.ApplicationBase;

import java.io.Serializable;

public abstract class ChatItem implements Serializable{

    private final long timestamp;
    private final String title;
    private final DeletedItem item;
    private final String key;
    private final String subtitle;
    private final boolean selectable;

    public ChatItem(String key, DeletedItem item, String title, String subtitle, boolean selectable) {
        this.title = title;
        this.key = key;
        this.item = item;
        // The deleted time is parsed to milliseconds, or 0 when the item has no time text. A
        // non-numeric text makes the constructor throw NumberFormatException, and a null item
        // throws before any field after key is set.
        this.timestamp = item.getDeletedTimeText()!=null?Long.parseLong(item.getDeletedTimeText()):0;
        this.subtitle = subtitle;
        this.selectable = selectable;
    }

    public abstract EventCode getItemType();

    /**
     * Reached only from a plain click outside selection mode, and only when both actionHandler and
     * settings are non-null.
     */
    protected abstract void onItemOpen(ScanCallback actionHandler, PrefsSettings settings, Activity activity);

    private void handleClick(PrefsSettings settings, BarraSeleccionar2 selectionBar, int position, ItemViewHolder holder, ScanCallback actionHandler, Activity activity, View v) {
        if (settings!=null) {
            settings.onInteraction();
        }
        // In selection mode a click goes to the bar instead of opening the item. The mark's
        // visibility is read back from the bar after setSelected, so it shows whatever state the
        // bar settled on.
        if (selectionBar.isSelectionEnabled()) {
            selectionBar.setSelected(position, this);
            if (holder.selectionMark!=null) {
                holder.selectionMark.setVisibility(selectionBar.isItemSelected(this)?View.VISIBLE:View.GONE);
            }
        } else {
            if (actionHandler!=null && settings!=null) {
                onItemOpen(actionHandler, settings,  activity);
            }
        }
    }

    private boolean handleLongClick(PrefsSettings settings,BarraSeleccionar2 selectionBar, int position, ItemViewHolder holder, Activity activity, View v) {
        if (settings!=null) {
            settings.onInteraction();
        }
        try {
            // Selection mode is enabled before this row is passed to setSelected, so a long press
            // on an idle list both starts selection and marks the pressed row. Any failure is sent
            // to the application's reporter instead of propagating.
            selectionBar.enableSelection();
            selectionBar.setSelected(position, this);
            if (holder.selectionMark!=null) {
                holder.selectionMark.setVisibility(selectionBar.isItemSelected(this)?View.VISIBLE:View.GONE);
            }
        } catch (Throwable w1){
            ApplicationBase.findReporter(activity).report(LogLevel.ERROR,null, w1);
        }
        // Always returns true, so the long press is consumed and Android does not also fire the
        // click listener for it.
        return true;
    }

    public void bindView(int position, ItemViewHolder holder, BarraSeleccionar2 selectionBar, PrefsSettings settings, ScanCallback actionHandler, Activity activity, AdsManager _ADS_MANAGER) {
        try {
            if (holder.titleContainer!=null) {
                if (title!=null) {
                    holder.titleContainer.setVisibility(View.VISIBLE);
                    holder.titleText.setText(title);
                } else {
                    holder.titleContainer.setVisibility(View.GONE);
                }
            }
            // Here the mark is looked up by element id, while the click handlers ask the bar by
            // object. A recycled holder therefore shows the mark of the item it now displays.
            if (holder.selectionMark!=null) {
                holder.selectionMark.setVisibility(
                        selectionBar.isElementSelected(getElementId())?View.VISIBLE:View.GONE);
            }
            if (holder.subtitleText!=null) {
                holder.subtitleText.setText(subtitle);
            }
            if (holder.clickArea!=null) {
                // The listeners are replaced on every bind and capture this position and holder,
                // so a reused holder acts for its current item.
                holder.clickArea.setOnClickListener(v -> ChatItem.this.handleClick(settings, selectionBar, position, holder, actionHandler, activity, v));
                holder.clickArea.setOnLongClickListener(v -> ChatItem.this.handleLongClick(settings, selectionBar, position, holder, activity, v));
            }
        } catch (Throwable e1){

        }
    }
    public DeletedItem getItem() {
        return item;
    }

    /**
     * The wrapped item's id, which bindView uses as the selection key.
     */
    public int getElementId() {
        return item.getId();
    }

    public String getKey() {
        return key;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
