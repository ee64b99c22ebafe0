/*
 * Shows LicenseItem entries in a RecyclerView whose rows are built in code. onCreateViewHolder
 * builds a vertical LinearLayout holding a title and a description TextView and passes both views
 * to Holder, so binding fills them without lookups. onBindViewHolder hides the description when it
 * is empty and sets a click listener that calls the item's open with the adapter's stored context,
 * logging any failure.
 */
package license;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ids.ResourceIds;

import licenses.LicenseItem;

import logging.AppLogger;

/**
 * Rows of the licences screen: the title and, when there is one, the description of each entry.
 * Tapping a row opens the entry.
 */
public class LicenseAdapter extends RecyclerView.Adapter<LicenseAdapter.Holder> {

    private final Context context;
    private final List<LicenseItem> items;

    public LicenseAdapter(Context context, ArrayList<LicenseItem> items) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and binding never meet null. A
        // non-null list is kept by reference, not copied.
        this.items = items != null ? items : new ArrayList<LicenseItem>();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        // This converts 16dp to pixels for the screen density, so at density 2.0 it is 32 px. The
        // vertical padding is half of that.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                ctx.getResources().getDisplayMetrics());

        LinearLayout container = new LinearLayout(ctx);
        container.setId(ResourceIds.app_activity_license_text_item_container);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(padding, padding / 2, padding, padding / 2);
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TypedValue background = new TypedValue();
        // The theme's selectable-item background is set only when the attribute resolves.
        // Otherwise the row keeps no background.
        if (ctx.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true)) {
            container.setBackgroundResource(background.resourceId);
        }

        TextView title = new TextView(ctx);
        title.setId(ResourceIds.app_activity_license_text_item_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        container.addView(title);

        TextView description = new TextView(ctx);
        description.setId(ResourceIds.app_activity_license_text_item_desc);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        container.addView(description);

        return new Holder(container, title, description);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final LicenseItem item = items.get(position);
        holder.title.setText(item.getTitle());
        String description = item.getDescription();
        // Rows are recycled, so both branches set visibility. Otherwise a description hidden for
        // an earlier item would stay hidden for this one.
        if (description == null || description.isEmpty()) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(description);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    item.open(context);
                } catch (Throwable e) {
                    AppLogger.logException(e);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        Holder(View itemView, TextView title, TextView description) {
            super(itemView);
            this.title = title;
            this.description = description;
        }
    }
}
