/*
 * Shows a list of MediaFile rows, each with a checkbox, a directory subtitle, a file name, a
 * media-type icon, a found/missing status icon and a background that depends on both theme and
 * selection. The selection lives on the MediaFile objects themselves. A checkbox tap writes the
 * new state to the item, passes it to the Listener and repaints the row. getCheckedItems later
 * reads the state back by filtering the same list. The theme is read once in a constructor and
 * used for every bind after that.
 */
package app.browser;

import color.dev.com.whatsremoved.R;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.torrivex.sdk.activity.ActivityThemed;

import app.restore.MediaFile;

import java.util.ArrayList;
import java.util.List;

public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.ItemViewHolder> {

    private final Listener listener;

    /**
     * May be null: currentItems then stands in an empty list, so getItemCount is 0 and
     * onBindViewHolder, which reads this field directly, is never reached.
     */
    private final List<MediaFile> items;
    /**
     * Fixed at construction; a later theme change is not picked up by this adapter.
     */
    private final boolean darkTheme;

    public CheckListAdapter(List<MediaFile> items, Listener listener, ActivityThemed ctx){
        this.listener=listener;
        this.items=items;
        this.darkTheme=ctx.isDarkTheme();
    }

    /**
     * For a host that is not a themed activity: the rows follow the night mode of the context's
     * configuration.
     */
    public CheckListAdapter(List<MediaFile> items, Listener listener, android.content.Context ctx){
        this.listener=listener;
        this.items=items;
        // The mask keeps only the night bits of uiMode, so the result is true only for
        // UI_MODE_NIGHT_YES; NIGHT_NO and NIGHT_UNDEFINED both give false.
        this.darkTheme=(ctx.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Collects, in list order, the same MediaFile references whose selected flag is set; the
     * result is empty when nothing is ticked or the list is null.
     */
    public ArrayList<MediaFile> getCheckedItems(){
        ArrayList<MediaFile> selected=new ArrayList<>();
        for(MediaFile e : currentItems()){
            if(e.isSelected()){
                selected.add(e);
            }
        }
        return selected;
    }


    public List<MediaFile> currentItems(){
        if(items==null){
            return new ArrayList<>();
        }else{
            return  items;
        }
    }

    @Override
    public int getItemCount() {
        return currentItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        return position==0 ? 0 : 1;
    }


    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, @SuppressLint("RecyclerView") final int position) {


        // Any failure while binding is swallowed, which can leave the row partly bound instead of
        // crashing the list.
        try {
            itemViewHolder.subtitle.setText(items.get(position).getDirectory());
            itemViewHolder.title.setText(items.get(position).getFileName());

            // Only the last row shows the divider, e.g. with 5 items only position 4; both
            // branches are set because holders are reused for other positions.
            if (position == getItemCount() - 1) {
                itemViewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.divider.setVisibility(View.GONE);
            }
            // Taken from the item on every bind so a recycled holder does not keep the tick of the
            // row it showed before.
            itemViewHolder.checkBox.setChecked(items.get(position).isSelected());

            if (darkTheme) {
                itemViewHolder.root.setBackgroundResource(items.get(position).isSelected() ? R.drawable.bg_folder_row_selected_dark: R.drawable.bg_folder_row_unselected_dark);
            } else {
                itemViewHolder.root.setBackgroundResource(items.get(position).isSelected() ? R.drawable.bg_folder_row_selected_light : R.drawable.bg_folder_row_unselected_light);
            }



            // Each bind replaces the holder's listener; when onClick runs the CheckBox has already
            // toggled itself, so isChecked gives the new state.
            itemViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean is_checked = itemViewHolder.checkBox.isChecked();

                    try {
                        items.get(position).setSelected(is_checked);
                        // The flag is written before the listener runs; if the listener throws,
                        // the catch below skips the repaint while the item keeps its new flag.
                        listener.onItemChecked(position, items.get(position), is_checked);

                        if (darkTheme) {
                            itemViewHolder.root.setBackgroundResource(items.get(position).isSelected() ? R.drawable.bg_folder_row_selected_dark: R.drawable.bg_folder_row_unselected_dark);
                        } else {
                            itemViewHolder.root.setBackgroundResource(items.get(position).isSelected() ? R.drawable.bg_folder_row_selected_light : R.drawable.bg_folder_row_unselected_light);
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }
            });



            int iconId;

            // Image, audio, video and voice types get their own icon; every other type falls back
            // to the generic file icon.
            switch (items.get(position).getMediaType()) {

                case IMAGEN -> iconId = R.drawable.ic_media_type_image;
                case AUDIO -> iconId = R.drawable.ic_media_type_audio;
                case VIDEO -> iconId = R.drawable.ic_media_type_video;
                case VOZ -> iconId = R.drawable.ic_media_type_voice;
                default -> iconId = R.drawable.ic_media_type_file;
            }

            itemViewHolder.icon.setImageResource(iconId);
            // Reflects whether the file exists at bind time; it is refreshed only when the row is
            // bound again.
            itemViewHolder.statusIcon.setImageResource(
                    items.get(position).exists() ? R.drawable.ic_folder_status_found : R.drawable.ic_folder_status_missing
            );

        }catch(Throwable e){
            //ignore
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return  new ItemViewHolder(inflater.inflate(R.layout.item_folder_check, parent, false));
    }



    public interface Listener {
        /**
         * Called after the item's selected flag has already been set, with the position captured
         * when the row was bound.
         */
        void onItemChecked(int position, MediaFile item, boolean checked);
    }


    /**
     * Looks up the row's views once per inflated item_folder_check layout so binds reuse the
     * references.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{

        private final RelativeLayout root;
        private final TextView title;
        private final TextView subtitle;
        private final LinearLayout divider;
        private final CheckBox checkBox;

        private final ImageView icon;

        private final ImageView statusIcon;

        private ItemViewHolder(View v) {
            super(v);
            root=v.findViewById(R.id.relative_layout);
            title=v.findViewById(R.id.title);
            subtitle=v.findViewById(R.id.subtitle);
            divider=v.findViewById(R.id.divider);
            checkBox=v.findViewById(R.id.enabled);
            icon=v.findViewById(R.id.icon);
            statusIcon=v.findViewById(R.id.check_icon);

        }
    }
}
