package color.dev.com.whatsremoved.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The folders picked so far, each with its path and a checked box; clearing the box takes the
 * folder out of the selection.
 */
public class SelectedFolderAdapter extends RecyclerView.Adapter<SelectedFolderAdapter.SelectedHolder> {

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
    public SelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(final SelectedHolder holder, int position) {
        final FolderItem folder = folders.get(position);
        holder.path.setText(folder.getPath());
        holder.check.setChecked(true);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.check.isChecked()) {
                    listener.onFolderChecked(holder.getAdapterPosition(), folder, false);
                }
            }
        });
    }

    static class SelectedHolder extends RecyclerView.ViewHolder {
        final TextView path;
        final CheckBox check;

        SelectedHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            path = new TextView(context);
            check = new CheckBox(context);
            row.addView(path, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(check);
        }
    }
}
