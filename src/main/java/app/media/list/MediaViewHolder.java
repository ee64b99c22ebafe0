/*
 * Holds the views of one item_media cell so the adapter can bind a file path without looking views
 * up again on each bind.
 */
package app.media.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import color.dev.com.whatsremoved.R;

import com.facebook.drawee.view.SimpleDraweeView;

class MediaViewHolder extends RecyclerView.ViewHolder {
    /**
     * Root area of the cell that receives the tap and long-press listeners.
     */
    public final View contentView;
    public final TextView nameText;
    public final View missingIndicator;
    public final SimpleDraweeView thumbnail;
    public final View videoIcon;
    public final View audioIcon;
    public final View genericIcon;
    public final View selectedIndicator;
    /**
     * Container for expiryText, made visible only in the adapter's expiry mode.
     */
    public final View expiryBadge;
    public final TextView expiryText;

    /**
     * Each view is looked up once by id. The TextView and SimpleDraweeView casts throw if the
     * layout uses other view types, and findViewById gives null for an id missing from the layout;
     * the adapter checks for null only on selectedIndicator.
     */
    MediaViewHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.item_media_content_view);
        selectedIndicator = itemView.findViewById(R.id.selected_indicator);
        missingIndicator = itemView.findViewById(R.id.missing_indicator);
        expiryBadge = itemView.findViewById(R.id.expiryBadge);
        genericIcon = itemView.findViewById(R.id.generic_icon);
        expiryText = (TextView) itemView.findViewById(R.id.detail_expiry);
        audioIcon = itemView.findViewById(R.id.audio_icon);
        nameText = (TextView) itemView.findViewById(R.id.name);
        videoIcon = itemView.findViewById(R.id.video_icon);
        thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.thumbnail);
    }
}
