/*
 * Only displays the three lists it is given (folders, selection and path stack) and never edits
 * them. Every tap goes to the listener, which must change the lists and call refresh to redraw.
 * Each row's kind is chosen in order: a null path makes the close row, then position 0 with more
 * than one stack entry makes the up row, and anything else is a folder row. A folder row's box
 * reflects a case-insensitive path match in the selection.
 */
package color.dev.com.whatsremoved.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import color.dev.com.whatsremoved.R;

/**
 * The folder browser of the folder picker. Row 0 is a header: at the root (null path) it closes
 * the browser, inside a folder it shows the folder and goes up a level. Every other row is a
 * folder: its box adds it to or removes it from the selection, a tap on it opens it.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    public interface FolderAdapterListener {
        void onDismiss();

        void onFolderChecked(int position, FolderItem folder, boolean checked);

        void onFolderOpened(int position, FolderItem folder);

        void onNavigateUp();
    }

    /**
     * Shown in order, one row each, with row 0 possibly a header.
     */
    private final ArrayList<FolderItem> folders;
    /**
     * Read only by isSelected, to set each box.
     */
    private final ArrayList<FolderItem> selected;
    /**
     * Only its size is used: more than one entry means the browser is inside a folder.
     */
    private final ArrayList<String> pathStack;
    private final FolderAdapterListener listener;

    public FolderAdapter(ArrayList<FolderItem> folders, ArrayList<FolderItem> selected, ArrayList<String> pathStack,
                         FolderAdapterListener listener, Context context) {
        this.folders = folders;
        this.selected = selected;
        this.pathStack = pathStack;
        this.listener = listener;
    }

    public void refresh() {
        // Redraws every row once the listener has changed the lists.
        notifyDataSetChanged();
    }

    boolean isSelected(FolderItem folder) {
        for (FolderItem item : selected) {
            // Paths compare ignoring case, so a selected "/DCIM" also ticks "/dcim". A selection
            // item with a null path never matches.
            if (item.getPath() != null && item.getPath().equalsIgnoreCase(folder.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(final FolderHolder holder, int position) {
        final FolderItem folder = folders.get(position);
        // The box is wired with a click listener below, not a change listener, so the programmatic
        // setChecked reports nothing.
        holder.check.setOnCheckedChangeListener(null);
        // A null path is tested first, so that item is the close row at any position.
        if (folder.getPath() == null) {
            holder.name.setText(R.string.old_folders_close);
            holder.name.setTypeface(null, Typeface.BOLD);
            holder.check.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDismiss();
                }
            });
            return;
        }
        // For example, a stack of one entry (the root) makes a path at row 0 an ordinary folder; a
        // stack of two makes it the up row, showing the current folder after a left arrow.
        if (position == 0 && pathStack.size() > 1) {
            holder.name.setText("\u2190 " + folder.getPath());
            holder.name.setTypeface(null, Typeface.BOLD);
            holder.check.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNavigateUp();
                }
            });
            return;
        }
        holder.name.setText(folder.getName());
        // Reset to normal weight, since a recycled holder may last have shown a bold header.
        holder.name.setTypeface(null, Typeface.NORMAL);
        holder.check.setVisibility(View.VISIBLE);
        // The box is set from the selection on every bind, not from the view's previous state.
        holder.check.setChecked(isSelected(folder));
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state passed on is the one after the tap has toggled the box. The adapter
                // does not update the selection itself.
                listener.onFolderChecked(holder.getAdapterPosition(), folder, holder.check.isChecked());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, so it matches the row's place at
                // that moment.
                listener.onFolderOpened(holder.getAdapterPosition(), folder);
            }
        });
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox check;

        FolderHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            // 12 dp of padding on every side; the name takes the width the box leaves.
            int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            name = new TextView(context);
            check = new CheckBox(context);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(check);
        }
    }
}
