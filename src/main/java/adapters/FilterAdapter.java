/*
 * Shows the filters that FilterStore.getFilters returns, read on the calling thread when the
 * adapter is built and on each refresh. Each row shows the filter's keyword, a label for its type,
 * and the titles of its apps from AppData, joined by commas.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import apps.AppData;

import color.dev.com.whatsremoved.R;

import filters.FilterStore;

/**
 * The saved keyword filters, one row each with its keyword, what it applies to and its apps.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    private final Activity activity;
    private final AppData appData;
    private List<FilterStore.Filter> filters = new ArrayList<>();

    public FilterAdapter(Activity activity) {
        this.activity = activity;
        this.appData = new AppData(activity);
        refresh();
    }

    /**
     * Reads the filters again, for instance after one was added.
     */
    public void refresh() {
        // Replaces the whole list and redraws every row. The read runs on the caller's thread.
        filters = FilterStore.getFilters(activity);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_rule, parent, false);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        FilterStore.Filter filter = filters.get(position);
        holder.keyword.setText(filter.getKeyword());
        int type;
        // Any type other than TYPE_DETECTED or TYPE_HISTORY, including an unknown value, gets the
        // "all" label.
        if (filter.getType() == FilterStore.TYPE_DETECTED) {
            type = R.string.filter_type_detected;
        } else if (filter.getType() == FilterStore.TYPE_HISTORY) {
            type = R.string.filter_type_history;
        } else {
            type = R.string.filter_type_all;
        }
        holder.type.setText(type);
        StringBuilder names = new StringBuilder();
        for (String packageName : filter.getApps()) {
            // A separator goes before every name but the first: apps a and b give "A, B", and a
            // filter with no apps shows empty text.
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(appData.getTitle(packageName));
        }
        holder.apps.setText(names.toString());
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        final TextView keyword;
        final TextView type;
        final TextView apps;

        FilterHolder(@NonNull View itemView) {
            super(itemView);
            keyword = itemView.findViewById(R.id.filter_rule_keyword);
            type = itemView.findViewById(R.id.filter_rule_type);
            apps = itemView.findViewById(R.id.filter_rule_apps);
        }
    }
}
