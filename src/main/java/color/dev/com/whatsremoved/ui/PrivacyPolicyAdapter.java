/*
 * Rows are two stacked TextViews built in code: the bold provider name above its policy address as
 * plain text. The adapter shows the given list as it is and opens nothing itself. A tap passes the
 * row's current position to the listener, which can look the provider up in the same list.
 */
package color.dev.com.whatsremoved.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.AdProvider;

import java.util.List;

/**
 * One row per ad provider: its name and the address of its privacy policy. A tap is handed to
 * the listener with the row's position.
 */
public class PrivacyPolicyAdapter extends RecyclerView.Adapter<PrivacyPolicyAdapter.ProviderHolder> {

    public interface OnPolicyClickListener {
        void onProviderClick(int position);
    }

    private final List<AdProvider> providers;
    private final OnPolicyClickListener listener;

    public PrivacyPolicyAdapter(Context context, List<AdProvider> providers, OnPolicyClickListener listener) {
        // The list is held as given, so later changes to it appear only after a notify call made
        // elsewhere.
        this.providers = providers;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return providers.size();
    }

    @Override
    public ProviderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProviderHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(final ProviderHolder holder, int position) {
        AdProvider provider = providers.get(position);
        holder.name.setText(provider.getName());
        // The address is only displayed as text, not as a link; the row tap is the row's one
        // action.
        holder.url.setText(provider.getPrivacyPolicyUrlString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, because rows can move. A tap is dropped when the position is
                // NO_POSITION during a layout change or when there is no listener.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && listener != null) {
                    listener.onProviderClick(index);
                }
            }
        });
    }

    static class ProviderHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView url;

        ProviderHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            // A vertical row puts the name above the address. It has 12 dp of padding all round
            // and fills the list's width.
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            name = new TextView(context);
            name.setTypeface(null, Typeface.BOLD);
            url = new TextView(context);
            row.addView(name);
            row.addView(url);
        }
    }
}
