/*
 * Lists the folders of recovered files as rows, each showing the folder's name and how many
 * entries it holds, and hands a tapped folder to the main activity to open. onCreateView builds
 * the views in code: a RecyclerView with a centred empty text drawn over it. onResume refills the
 * shared folders list from CacheCleaner.getAppDir(), leaving out the cache folder and "Export",
 * and then refreshes the adapter and the empty text. Because onResume uses adapter and emptyView,
 * onCreateView must have run first.
 */
package color.dev.com.whatsremoved;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Page 0 of the main screen: the folders of recovered files (/WhatsRemoved/<folder>, see
 * CacheCleaner). A tap opens a folder in the file screen.
 */
public class HomeFragment extends Fragment {

    /**
     * The one list the adapter reads. onResume refills it in place, so the adapter never needs a
     * new reference.
     */
    private final ArrayList<File> folders = new ArrayList<>();
    private RecyclerView.Adapter<FolderHolder> adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerView.Adapter<FolderHolder>() {
            @Override
            public int getItemCount() {
                return folders.size();
            }

            @Override
            public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FolderHolder(parent.getContext());
            }

            @Override
            public void onBindViewHolder(FolderHolder holder, int index) {
                final File folder = folders.get(index);
                // Entries are counted when the row is bound, so the number reflects the disk at
                // drawing time. File.list() returns null for a folder it cannot read, and that
                // case shows as 0.
                String[] files = folder.list();
                holder.name.setText(folder.getName());
                holder.count.setText(String.valueOf(files != null ? files.length : 0));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getActivity() is null once the fragment is detached, and instanceof is
                        // then false, so a late tap does nothing.
                        Activity activity = getActivity();
                        if (activity instanceof ActividadPrincipal) {
                            ((ActividadPrincipal) activity).openWithPermission(
                                    File.separator + CacheCleaner.APP_FOLDER + File.separator + folder.getName(), folder.getName());
                        }
                    }
                });
            }
        };
        list.setAdapter(adapter);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText(R.string.old_no_files);
        emptyView.setGravity(Gravity.CENTER);
        // Added after the list, so in the FrameLayout it draws on top of the list. onResume hides
        // it whenever at least one folder exists.
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps each resume from adding the folders a second time.
        folders.clear();
        // listFiles() gives null when the app folder is missing or cannot be read. The list then
        // stays empty and the empty text shows.
        File[] children = CacheCleaner.getAppDir().listFiles();
        if (children != null) {
            // File sorts by path name, so the rows come out in name order, which is case-sensitive
            // on Unix-like systems.
            Arrays.sort(children);
            for (File child : children) {
                // Only directories qualify. For a directory named "Images" the tap opens separator
                // + APP_FOLDER + separator + "Images" and passes "Images" as the title.
                if (child.isDirectory() && !child.getName().equals(CacheCleaner.CACHE_FOLDER) && !child.getName().equals("Export")) {
                    folders.add(child);
                }
            }
        }
        // Rebinds every row, so file counts are re-read as well.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;

        FolderHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            // 16 dp converted to pixels, e.g. a density of 2.0 gives 32 px on each side.
            int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            name = new TextView(context);
            name.setTypeface(null, Typeface.BOLD);
            count = new TextView(context);
            // Width 0 with weight 1 gives the name all the space the count leaves, so the count
            // sits at the right edge.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(count);
        }
    }
}
