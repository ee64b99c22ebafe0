/*
 * On each bind the row's box is set from the saved selection. A single click handler then serves
 * both the box and the whole row: it works out the new state, writes it to AppSelection, and only
 * then tells the listener. Rows are built in code rather than from a layout. Icons come from one
 * AppData shared by all rows. Nothing is cached per row, so recycled holders always show the
 * stored state.
 */
package color.dev.com.whatsremoved.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.prefs.AppSelection;
import apps.AppData;
import apps.AppEntry;
import prefs.Preferences;

/**
 * The installed apps with a box each; checking an app selects it for capture (app/prefs/
 * AppSelection) at once, clearing the box takes it out again.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppHolder> {

    /**
     * Hears each change of the selection, after it is saved.
     */
    public interface AppSelectionListener {
        /**
         * The empty default lets a listener ignore changes it has no use for.
         */
        default void onAppSelectionChanged(String packageName, boolean selected) {
        }
    }

    private final Context context;
    private final List<AppEntry> apps;
    private final AppSelectionListener listener;
    private final AppData appData;

    public AppsAdapter(Context context, List<AppEntry> apps, AppSelectionListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
        // A single AppData instance serves the icon lookup of every row.
        this.appData = new AppData(context);
        Preferences.init(context);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(final AppHolder holder, int position) {
        final AppEntry app = apps.get(position);
        holder.name.setText(app.getLabel(context));
        holder.icon.setImageDrawable(appData.getIcon(app.getPackageName()));
        // Clearing any change listener before the programmatic setChecked below keeps that call
        // from reporting a change, so binding never saves anything.
        holder.check.setOnCheckedChangeListener(null);
        // The box is always taken from storage, not from the recycled view's last state, so
        // scrolling cannot show a stale tick.
        holder.check.setChecked(AppSelection.isAppSelected(app.getPackageName(), context));
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the box has already flipped it, so its current state is the new one; a
                // tap elsewhere on the row has not, so the new state is the opposite. For example,
                // with the box unchecked, a tap on the box reads true and a tap on the name reads
                // !false, also true.
                boolean selected = v == holder.check ? holder.check.isChecked() : !holder.check.isChecked();
                // For a box tap this sets the same value again; for a row tap it is what flips the
                // box.
                holder.check.setChecked(selected);
                // The selection is saved before the listener is called, so the listener already
                // sees the stored change.
                if (selected) {
                    AppSelection.addSelectedApp(app.getPackageName(), context);
                } else {
                    AppSelection.removeSelectedApp(app.getPackageName(), context);
                }
                if (listener != null) {
                    listener.onAppSelectionChanged(app.getPackageName(), selected);
                }
            }
        };
        holder.check.setOnClickListener(toggle);
        holder.itemView.setOnClickListener(toggle);
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox check;

        AppHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            float density = context.getResources().getDisplayMetrics().density;
            // Sizes are in dp turned into pixels: at density 2.0 the padding is 24 px and the icon
            // 80 px square.
            int pad = Math.round(12 * density);
            int size = Math.round(40 * density);
            row.setPadding(pad, pad, pad, pad);
            // RecyclerView.LayoutParams are used because the row is a direct child of the list; it
            // fills the width and wraps its height.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new ImageView(context);
            name = new TextView(context);
            name.setPadding(pad, 0, pad, 0);
            check = new CheckBox(context);
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            // A zero width with weight 1 lets the name take all the space left between the icon
            // and the box.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(check);
        }
    }
}
