/*
 * Chips are TextViews built in code. Each bind styles a chip by comparing its position with the
 * selected index, and setSelected redraws every chip. A tap only reports the chip's current
 * position to the listener; the adapter never changes the selection itself, so the listener must
 * call setSelected for the highlight to move.
 */
package color.dev.com.whatsremoved.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The horizontal list of chips above a page of the main screen: the page's own actions first,
 * then the names found on it. One chip is highlighted as selected.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ChipHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    private final Context context;
    private final ArrayList<String> items;
    private int selected;
    private OnItemClickListener listener;

    public ConversationAdapter(Context context, ArrayList<String> items, int selected) {
        this.context = context;
        // A null list becomes an empty one, so the count is 0 and nothing fails.
        this.items = items != null ? items : new ArrayList<String>();
        // The index is not checked; one outside the list simply leaves every chip unhighlighted.
        this.selected = selected;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelected(int index) {
        selected = index;
        // Every row is redrawn because both the old and the new chip need restyling.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView chip = new TextView(context);
        // 14 dp across and 6 dp down; at density 3.0 that is 42 px and 18 px.
        int padH = dp(14);
        int padV = dp(6);
        chip.setPadding(padH, padV, padH, padV);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A single line keeps every chip one row high in the horizontal strip.
        chip.setSingleLine(true);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        chip.setLayoutParams(params);
        return new ChipHolder(chip);
    }

    @Override
    public void onBindViewHolder(final ChipHolder holder, int position) {
        TextView chip = (TextView) holder.itemView;
        chip.setText(items.get(position));
        boolean isSelected = position == selected;
        // A new drawable is made on each bind, so chips never share one mutable background.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(16));
        background.setColor(isSelected ? Color.parseColor("#1E88E5") : Color.parseColor("#E0E0E0"));
        chip.setBackground(background);
        chip.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
        chip.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not taken from the bind, because rows can
                // move. During a layout change it is NO_POSITION, and the tap is dropped.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(v, index);
                }
            }
        });
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding; for example, 16 at density 2.625 gives 42.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        ChipHolder(View itemView) {
            super(itemView);
        }
    }
}
