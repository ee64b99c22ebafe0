/*
 * Gathers the files under the given folders on one background thread, sorts them newest first by
 * lastModified and swaps the whole list in on the UI thread, then reports through Listener.onEmpty
 * whether it is empty. Binding shows a SimpleDraweeView thumbnail for images, or a type icon
 * chosen by FileDeleter's name checks. release shuts the loader down and nulls the activity and
 * both listeners. The posted UI step checks the activity, so a result that arrives after release
 * is dropped.
 */
package adapters;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.storage2.FileDeleter;
import app.storage2.FileDirs;

import color.dev.com.whatsremoved.R;

import listeners.ChatListener;

import logging.AppLogger;

/**
 * Grid of the kept files of some folders (and their subfolders), newest first, for the middle
 * main screen. A tap opens the file in the app's viewer (Listener.onFileSelected), a long press
 * hands it to another app (ChatListener.onFileClicked). The folders are read off the UI thread.
 */
public class FileGridAdapter extends RecyclerView.Adapter<FileGridAdapter.FileHolder> {

    public interface Listener {
        void onEmpty(boolean empty);

        void onFileSelected(File file);
    }

    private final File[] dirs;
    private Activity activity;
    private ChatListener chatListener;
    private Listener listener;
    /**
     * A single thread runs reloads one at a time in the order they were submitted, so a later
     * reload's result is applied after an earlier one's.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    /**
     * Replaced only on the UI thread, where binding and getItemCount read it.
     */
    private List<File> files = new ArrayList<>();

    public FileGridAdapter(File[] dirs, Activity activity, ChatListener chatListener, Listener listener) {
        this.dirs = dirs;
        this.activity = activity;
        this.chatListener = chatListener;
        this.listener = listener;
        // The first read starts here, so the grid fills with no extra call; until it lands,
        // getItemCount is 0.
        reload();
    }

    /**
     * The files of the cache: downloads kept for a limited time (see ActivityCacheFileViewer).
     */
    public static FileGridAdapter forCache(Activity activity, ChatListener chatListener, Listener listener) {
        return new FileGridAdapter(new File[]{FileDirs.getTempDir(activity)}, activity, chatListener, listener);
    }

    /**
     * Reads the folders again.
     */
    public void reload() {
        loader.submit(() -> {
            // A fresh list for each run is handed over whole, so the grid never shows a half-read
            // folder.
            final List<File> found = new ArrayList<>();
            if (dirs != null) {
                for (File dir : dirs) {
                    collect(dir, found, 0);
                }
            }
            // Comparing b to a sorts descending: a file modified at 2000 ms comes before one
            // modified at 1000 ms.
            Collections.sort(found, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            // Captured before posting, because release may null the field while the folders are
            // read.
            final Activity host = activity;
            if (host == null) {
                return;
            }
            host.runOnUiThread(() -> {
                // A second check on the UI thread drops the result when release ran between the
                // worker's check and this step.
                if (activity == null) {
                    return;
                }
                files = found;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onEmpty(found.isEmpty());
                }
            });
        });
    }

    private static void collect(File dir, List<File> found, int depth) {
        // The top folder is depth 0 and depth 9 returns at once, so at most nine levels of folders
        // are read.
        if (dir == null || depth > 8) {
            return;
        }
        File[] list = dir.listFiles();
        // listFiles gives null for a path that is not a readable folder; such a path adds nothing.
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                collect(f, found, depth + 1);
            } else if (!f.getName().startsWith(".")) {
                found.add(f);
            }
        }
    }

    /**
     * Stops reading and drops the screen; the adapter shows nothing more.
     */
    public void release() {
        try {
            // shutdownNow interrupts a read in progress; the catch keeps release from throwing.
            loader.shutdownNow();
        } catch (Throwable t) {
            AppLogger.log(t);
        }
        activity = null;
        chatListener = null;
        listener = null;
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mid_file, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        final File file = files.get(position);
        String name = file.getName();
        holder.name.setText(name);
        if (FileDeleter.isImage(name)) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.thumbnail.setImageURI(Uri.fromFile(file));
        } else {
            holder.thumbnail.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            int icon;
            // Voice note is tested before audio, so a name that both checks accept gets the voice
            // icon.
            if (FileDeleter.isVideo(name)) {
                icon = R.drawable.ic_media_type_video;
            } else if (FileDeleter.isVoiceNote(name)) {
                icon = R.drawable.ic_media_type_voice;
            } else if (FileDeleter.isAudio(name)) {
                icon = R.drawable.ic_media_type_audio;
            } else {
                icon = R.drawable.ic_media_type_file;
            }
            holder.icon.setImageResource(icon);
        }
        holder.itemView.setOnClickListener(v -> {
            // The listeners are read when the tap happens, so rows bound before release do nothing
            // after it.
            if (listener != null) {
                listener.onFileSelected(file);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (chatListener != null) {
                chatListener.onFileClicked(file);
            }
            // Returning true consumes the long press, so the tap handler does not also fire.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView thumbnail;
        final ImageView icon;
        final TextView name;

        FileHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.mid_file_thumbnail);
            icon = itemView.findViewById(R.id.mid_file_icon);
            name = itemView.findViewById(R.id.mid_file_name);
        }
    }
}
