/*
 * Lists the apps from AppSelection.getSelectedApps as rows with the title and icon that AppData
 * gives for each package. Every package starts out picked. A tap on a row adds or removes its
 * package and dims an unpicked row to 35% opacity. getSelection reads the choice back in list
 * order for the code that builds a filter.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.prefs.AppSelection;

import apps.AppData;
import apps.AppEntry;

import color.dev.com.whatsremoved.R;

/**
 * The watched apps as a row of icons to pick which apps a new filter applies to; every app starts
 * picked, and a tap toggles one.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppHolder> {

    private final AppData appData;
    private final ArrayList<AppEntry> apps;
    /**
     * Package names in the order they were added or re-added, not list order, which is why
     * getSelection walks apps again instead of returning this list.
     */
    private final ArrayList<String> selection = new ArrayList<>();

    public AppsAdapter(Activity activity) {
        this.appData = new AppData(activity);
        this.apps = AppSelection.getSelectedApps(activity);
        // Every package starts picked, so a filter made without any taps covers every listed app.
        for (AppEntry app : apps) {
            selection.add(app.getPackageName());
        }
    }

    /**
     * The package names picked, in list order.
     */
    public ArrayList<String> getSelection() {
        // Walking apps keeps list order. If the list is A, B, C and the user untaps A and taps it
        // again, selection holds B, C, A, but the result is A, B, C.
        ArrayList<String> picked = new ArrayList<>();
        for (AppEntry app : apps) {
            if (selection.contains(app.getPackageName())) {
                picked.add(app.getPackageName());
            }
        }
        return picked;
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_app, parent, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppHolder holder, int position) {
        final String packageName = apps.get(position).getPackageName();
        holder.name.setText(appData.getTitle(packageName));
        holder.icon.setImageDrawable(appData.getIcon(packageName));
        bindPicked(holder, selection.contains(packageName));
        // The click handler captures the package name, not the position. It redraws only this row,
        // because no other row depends on the choice.
        holder.itemView.setOnClickListener(v -> {
            if (selection.contains(packageName)) {
                selection.remove(packageName);
            } else {
                selection.add(packageName);
            }
            bindPicked(holder, selection.contains(packageName));
        });
    }

    private void bindPicked(AppHolder holder, boolean picked) {
        // Alpha is the only mark of a pick: 1 when picked, 0.35 when dimmed.
        holder.itemView.setAlpha(picked ? 1f : 0.35f);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.filter_app_icon);
            name = itemView.findViewById(R.id.filter_app_name);
        }
    }
}
