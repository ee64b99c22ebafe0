/*
 * Represents a list entry whose file is gone. Binding shows the last segment of the label and
 * shows or hides the extra view. Tapping shows only a "file deleted" toast and opens no viewer.
 * The label and the visibility flag must be set through the setters before bindView runs, because
 * binding reads the fields directly.
 */
package app.chat.items;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.list.ChatItem;
import app.list.DeletedItem;
import app.scan.ScanCallback;
import app.event.EventCode;
import ads.control.AdsManager;
import app.holder.ItemViewHolder;
import app.settings.PrefsSettings;
import app.avatar.AvatarColorPicker;

import color.dev.com.whatsremoved.ui.compound.BarraSeleccionar2;
import color.dev.com.whatsremoved.R;

public class MissingFileItem extends ChatItem {
    private String label;
    private boolean visible;

    public MissingFileItem(String name, DeletedItem item, String infoText, String timeText, boolean selectable) {
        super(name, item, infoText, timeText, selectable);
    }

    // layout resource id of this item
    public static int getLayoutId() {
        return R.layout.list_item_background_missing;
    }

    @Override
    public void bindView(int position, ItemViewHolder holder, BarraSeleccionar2 selectBar, PrefsSettings settings, ScanCallback scanner, Activity ctx, AdsManager adsManager) {
        super.bindView(position, holder, selectBar, settings, scanner, ctx, adsManager);

        // The null checks let this item bind into layouts that lack the info view or the extra
        // view.
        if (holder.infoView != null) {
            holder.infoView.setText(AvatarColorPicker.lastSegment(label));
        }
        if (holder.extraView != null) {
            holder.extraView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public EventCode getItemType() {
        return EventCode.ARCHIVO_NO_ENCONTRADO;
    }

    @Override
    protected void onItemOpen(ScanCallback scanner, PrefsSettings settings, Activity ctx) {
        // Unlike the video and voice items, this path has no ad step and no file existence check.
        Toast.makeText(ctx, ctx.getResources().getString(R.string.description_file_deleted), Toast.LENGTH_LONG).show();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
