/*
 * Shows the caller's folder list in a RecyclerView, reusing FolderAdapter's holder and listener
 * types. The adapter keeps the list it was given rather than a copy, so getFolders returns that
 * same list, and edits the caller makes show up only after refresh rebinds every row. Each row
 * shows the folder's path with its box checked.
 */
package color.dev.com.whatsremoved.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The folders picked so far, each with its path and a checked box; clearing the box takes the
 * folder out of the selection.
 */
public class SelectedFolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    private final ArrayList<FolderItem> folders;
    private final FolderAdapter.FolderAdapterListener listener;

    public SelectedFolderAdapter(ArrayList<FolderItem> folders, ArrayList<FolderItem> selected,
                                 FolderAdapter.FolderAdapterListener listener, Context context) {
        this.folders = folders;
        this.listener = listener;
    }

    public ArrayList<FolderItem> getFolders() {
        return folders;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderAdapter.FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderAdapter.FolderHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(final FolderAdapter.FolderHolder holder, int position) {
        final FolderItem folder = folders.get(position);
        holder.name.setText(folder.getPath());
        // Every bind checks the box again, so a row the user unchecked looks checked once refresh
        // rebinds it.
        holder.check.setChecked(true);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.check.isChecked()) {
                    // The position is read when the click happens, not captured at bind time,
                    // because earlier removals may have shifted this row.
                    listener.onFolderChecked(holder.getAdapterPosition(), folder, false);
                }
            }
        });
    }
}
