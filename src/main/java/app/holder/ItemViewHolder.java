/*
 * Looks up every view a chat row can contain once, in the constructor, so the adapter's binding
 * code reads final fields instead of searching the view tree on each bind. Alias fields are
 * assigned from their partner's field instead of being looked up a second time, so each pair
 * always shares one object, including sharing null. Callers must test a field for null before use,
 * since a row layout that lacks the id leaves it null.
 */
package app.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.views.RandomBarVisualizer;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The one holder of every chat row (messages, files, status rows, banners). Each field is null
 * when the row's layout lacks its view. The file rows were written with two sets of names for the
 * same views (nameText/titleView, pathText/infoView, missingFileView/placeholderView,
 * shareButton/openButton, saveButton/viewButton, actionsView/extraView); both names of a pair hold
 * the same view.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    // Every row
    public final View titleContainer;
    public final TextView titleText;
    public final TextView subtitleText;
    public final View selectionMark;
    public final View clickArea;

    // Message rows
    public final TextView bodyView;
    /**
     * Found under the item_possible_mark id, not an id named after the field.
     */
    public final View selectView;
    /**
     * Found under the item_sender id; it is typed TextView so the text can be set without a cast.
     */
    public final TextView copyView;
    public final View imageContainer;
    /**
     * A Fresco drawee view, so its image is set through that library (for example setImageURI)
     * rather than as a plain ImageView.
     */
    public final SimpleDraweeView imageView;
    public final ImageView iconView;
    public final TextView captionView;

    // File rows
    public final TextView nameText;
    public final TextView titleView;
    public final TextView pathText;
    public final TextView infoView;
    public final TextView infoText;
    public final View missingFileView;
    public final View placeholderView;
    public final View shareButton;
    public final View openButton;
    public final View saveButton;
    public final View viewButton;
    public final View actionsView;
    public final View extraView;
    public final SimpleDraweeView thumbnailView;
    /**
     * Found under item_visualizer; it is null for every row whose layout has no such view.
     */
    public final RandomBarVisualizer visualizer;

    // Banner row
    public final ViewGroup bannerContainer;

    /**
     * findViewById searches the whole itemView subtree, and the target type is inferred from each
     * field, so a layout that uses one of these ids on a view of another type throws
     * ClassCastException here, when the holder is created.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
        titleContainer = itemView.findViewById(R.id.item_title_container);
        titleText = itemView.findViewById(R.id.item_title);
        subtitleText = itemView.findViewById(R.id.item_subtitle);
        selectionMark = itemView.findViewById(R.id.item_selection_mark);
        clickArea = itemView.findViewById(R.id.item_click_area);

        bodyView = itemView.findViewById(R.id.item_body);
        selectView = itemView.findViewById(R.id.item_possible_mark);
        copyView = itemView.findViewById(R.id.item_sender);
        imageContainer = itemView.findViewById(R.id.item_image_container);
        imageView = itemView.findViewById(R.id.item_image);
        iconView = itemView.findViewById(R.id.item_icon);
        captionView = itemView.findViewById(R.id.item_caption);

        nameText = itemView.findViewById(R.id.item_name);
        // Copies the reference just assigned to nameText; it must come after that line, or the
        // final field would be read before it was set.
        titleView = nameText;
        pathText = itemView.findViewById(R.id.item_path);
        infoView = pathText;
        infoText = itemView.findViewById(R.id.item_details);
        missingFileView = itemView.findViewById(R.id.item_missing);
        placeholderView = missingFileView;
        shareButton = itemView.findViewById(R.id.item_share);
        openButton = shareButton;
        saveButton = itemView.findViewById(R.id.item_save);
        viewButton = saveButton;
        // Found under the item_user_file id; extraView below is the same object.
        actionsView = itemView.findViewById(R.id.item_user_file);
        extraView = actionsView;
        thumbnailView = itemView.findViewById(R.id.item_thumbnail);
        visualizer = itemView.findViewById(R.id.item_visualizer);

        // Typed ViewGroup so the banner row can add its ad view as a child of this container.
        bannerContainer = itemView.findViewById(R.id.item_banner_container);
    }
}
