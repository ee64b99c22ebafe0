/*
 * Reads messages from MessageStore.of(chatName) in pages of 50 on one background thread and
 * appends each page on the UI thread. Binding a row within 10 of the end asks for the next page. A
 * generation counter, raised by reload and release, lets a page that arrives late for an older
 * query or a released adapter be dropped. selected holds message ids: while it is not empty, taps
 * toggle rows instead of opening them, and the bar shows the count. Deleting removes the ids on
 * the loader thread and then reloads.
 */
package adapters;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.list.DeletedItem;
import app.removed.MessageStore;
import app.storage2.FileDirs;

import apps.AppInfo;

import color.dev.com.whatsremoved.R;

import listeners.ChatListener;
import listeners.ResultListener;
import listeners.StateListener;

import logging.AppLogger;

/**
 * The message list of the middle main screen: the kept messages of one chat store (an app, the
 * favourites, or null for every detected message), newest first, 50 rows a page, filtered by text
 * or date. A tap opens a message; a long press starts selecting rows, which the selection bar can
 * delete when deleting is allowed. Rows are read off the UI thread.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MessageHolder> {

    /**
     * A full page means more may follow, a short page ends paging: 50 rows keep hasMore true, 37
     * set it false.
     */
    private static final int PAGE_SIZE = 50;

    private final View selectionBar;
    private final TextView selectionCount;
    private final boolean allowDelete;
    private Activity activity;
    private ChatListener chatListener;
    private StateListener stateListener;
    private ResultListener resultListener;
    private final ExecutorService loader = Executors.newSingleThreadExecutor();

    private String chatName;
    private String query;
    private Calendar date;
    private boolean exactDate;

    private final List<DeletedItem> items = new ArrayList<>();
    /**
     * Holds message ids, not positions, so the selection stays correct as pages are appended.
     */
    private final Set<Integer> selected = new HashSet<>();
    private boolean hasMore = false;
    /**
     * Guards against a second load while one is in flight, because repeated binds near the end
     * call loadPage many times.
     */
    private boolean loading = false;
    /**
     * Each page load remembers the value current when it started; its result is applied only if
     * the value has not changed since.
     */
    private int generation = 0;
    /**
     * Never reset by reload, so syncInstanceId runs at most once per adapter, the first time a
     * first page has rows.
     */
    private boolean resultsReported = false;

    public SearchAdapter(String chatName, View selectionBar, View cancelButton, View deleteButton,
                         TextView selectionCount, ChatListener chatListener, StateListener stateListener,
                         ResultListener resultListener, boolean allowDelete, AppInfo[] apps, Activity activity) {
        this.chatName = chatName;
        this.selectionBar = selectionBar;
        this.selectionCount = selectionCount;
        this.chatListener = chatListener;
        this.stateListener = stateListener;
        this.resultListener = resultListener;
        this.allowDelete = allowDelete;
        this.activity = activity;
        // Either button may be null; the selection bar then works without it.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> clearSelection());
        }
        if (deleteButton != null) {
            // The delete button is hidden when deleting is not allowed, and deleteSelected checks
            // allowDelete again.
            deleteButton.setVisibility(allowDelete ? View.VISIBLE : View.GONE);
            deleteButton.setOnClickListener(v -> deleteSelected());
        }
        // The bar starts hidden, since nothing is selected, with the count at 0.
        updateSelectionBar();
        reload();
    }

    /**
     * Shows another chat store, with the filters cleared.
     */
    public void setPackage(String chatName) {
        this.chatName = chatName;
        // The filters are cleared so the new store is not searched with the old text or date.
        this.query = null;
        this.date = null;
        this.exactDate = false;
        reload();
    }

    /**
     * Filters by text (sender or message) or, when date is given, by time: the minute around date,
     * or the whole day from date when exactDate. All null shows every row.
     */
    public void filter(String query, Calendar date, boolean exactDate) {
        this.query = query;
        this.date = date;
        this.exactDate = exactDate;
        reload();
    }

    /**
     * Reads the rows again from the first page.
     */
    public void reload() {
        // Raised first, so a page still in flight for the old query is discarded when it arrives.
        generation++;
        selected.clear();
        updateSelectionBar();
        items.clear();
        notifyDataSetChanged();
        hasMore = true;
        // Cleared so the abandoned earlier load does not block this first page.
        loading = false;
        loadPage();
    }

    private void loadPage() {
        // No new load while one runs, after a short page, or after release.
        if (loading || !hasMore || activity == null) {
            return;
        }
        loading = true;
        // A snapshot of the query, so the worker reads one consistent set even if filter runs
        // meanwhile; the generation check then drops its result.
        final int myGeneration = generation;
        final int offset = items.size();
        final String name = chatName;
        final String text = query;
        final Calendar day = date;
        final boolean exact = exactDate;
        // The loading indicator covers only the first page, not pages appended while scrolling.
        if (stateListener != null && offset == 0) {
            stateListener.setLoading(true, 1);
        }
        final Activity host = activity;
        loader.submit(() -> {
            final List<DeletedItem> page = new ArrayList<>();
            try {
                // Columns are read by index: 0 is the id parsed as an int, then 2 message, 3
                // directory, 4 info, 5 deleted time, 6 state. Column 1 is not read.
                Cursor cursor = MessageStore.of(name, host).query(text, day, exact, PAGE_SIZE, offset);
                if (cursor != null) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        try {
                            DeletedItem item = new DeletedItem();
                            item.setId(Integer.parseInt(cursor.getString(0)));
                            item.setMessage(cursor.getString(2));
                            item.setDirectory(cursor.getString(3));
                            item.setInfo(cursor.getString(4));
                            item.setDeletedTimeText(cursor.getString(5));
                            item.setState(cursor.getInt(6));
                            page.add(item);
                        } catch (Exception e) {
                            AppLogger.log(e);
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable t) {
                AppLogger.log(t);
            }
            host.runOnUiThread(() -> {
                // A stale or released load is dropped. Its loading flag was already reset by the
                // reload or release that made it stale.
                if (myGeneration != generation || activity == null) {
                    return;
                }
                loading = false;
                // With 50 rows back, another page may follow at offset 50; with 12 back, paging
                // stops.
                hasMore = page.size() == PAGE_SIZE;
                int start = items.size();
                items.addAll(page);
                notifyItemRangeInserted(start, page.size());
                // Only the first page reports the end of loading and whether the list is empty.
                if (offset == 0) {
                    if (stateListener != null) {
                        stateListener.setLoading(false, 1);
                        stateListener.onEmptyState(items.isEmpty());
                    }
                    if (!items.isEmpty() && !resultsReported && resultListener != null) {
                        resultsReported = true;
                        resultListener.syncInstanceId();
                    }
                }
            });
        });
    }

    public void clearSelection() {
        // Returning early on an empty selection avoids a needless redraw of every row.
        if (selected.isEmpty()) {
            return;
        }
        selected.clear();
        updateSelectionBar();
        notifyDataSetChanged();
    }

    private void toggleSelected(DeletedItem item) {
        // remove returns false when the id is absent, so a single call toggles: an absent id is
        // added, a present one removed.
        if (!selected.remove(item.getId())) {
            selected.add(item.getId());
        }
        updateSelectionBar();
        // Every row is redrawn, because each row's mark and its tap behaviour depend on whether
        // anything is selected.
        notifyDataSetChanged();
    }

    private void updateSelectionBar() {
        if (selectionBar != null) {
            selectionBar.setVisibility(selected.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (selectionCount != null) {
            selectionCount.setText(String.valueOf(selected.size()));
        }
    }

    private void deleteSelected() {
        if (!allowDelete || selected.isEmpty() || activity == null) {
            return;
        }
        // A copy, so later selection changes on the UI thread do not reach the worker.
        final ArrayList<Integer> ids = new ArrayList<>(selected);
        final String name = chatName;
        final Activity host = activity;
        loader.submit(() -> {
            MessageStore store = MessageStore.of(name, host);
            for (Integer id : ids) {
                store.deleteById(id);
            }
            // reload clears the selection and reads the store again from the first page.
            host.runOnUiThread(this::reload);
        });
    }

    /**
     * Stops reading and drops the screen.
     */
    public void release() {
        // Raised so a page in flight is discarded when it arrives.
        generation++;
        try {
            loader.shutdownNow();
        } catch (Throwable t) {
            AppLogger.log(t);
        }
        activity = null;
        chatListener = null;
        stateListener = null;
        resultListener = null;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mid_message, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        final DeletedItem item = items.get(position);
        // Prefetches ahead: with 50 rows loaded, binding position 40 or later asks for the next
        // page; loadPage's guards make repeated calls harmless.
        if (position >= items.size() - 10) {
            loadPage();
        }

        String message = item.getMessage() != null ? item.getMessage() : "";
        String sender = "";
        String body = message;
        // The text before the first colon is the sender: "Ann: hi there" gives sender "Ann" and
        // body "hi there". With a colon at index 0, or no colon, the whole text is the body and
        // the sender is empty.
        int colon = message.indexOf(':');
        if (colon > 0) {
            sender = message.substring(0, colon).trim();
            body = message.substring(colon + 1).trim();
        }
        final String author = sender;
        holder.sender.setText(sender);
        holder.sender.setVisibility(sender.isEmpty() ? View.GONE : View.VISIBLE);
        // The avatar shows the sender's first character in upper case, or "?" when there is no
        // sender.
        holder.avatar.setText(sender.isEmpty() ? "?" : sender.substring(0, 1).toUpperCase());
        holder.body.setText(body);
        holder.time.setText(formatTime(item.getDeletedTimeText()));

        final String directory = item.getDirectory();
        // A non-empty directory marks a file. The file itself is looked up only on tap with
        // FileDirs.findExistingFile, and its length is 0 when none is found.
        final boolean hasFile = directory != null && directory.length() > 0;
        holder.fileIcon.setVisibility(hasFile ? View.VISIBLE : View.GONE);
        holder.folderButton.setVisibility(hasFile ? View.VISIBLE : View.GONE);
        holder.selectionMark.setVisibility(selected.contains(item.getId()) ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(v -> {
            // While anything is selected, a tap toggles the row instead of opening the message.
            if (!selected.isEmpty()) {
                toggleSelected(item);
                return;
            }
            if (chatListener == null || activity == null) {
                return;
            }
            File file = hasFile ? FileDirs.findExistingFile(directory, activity) : null;
            chatListener.onMessageClicked(item, item.getMessage(), item.getDeletedTimeText(), file,
                    file != null ? file.length() : 0L);
        });
        holder.itemView.setOnLongClickListener(v -> {
            toggleSelected(item);
            return true;
        });
        holder.avatar.setOnClickListener(v -> {
            if (chatListener != null && !author.isEmpty()) {
                // chatName is read at tap time, so it names the store shown now.
                chatListener.onProfilePictureClicked(author, chatName);
            }
        });
        holder.folderButton.setOnClickListener(v -> {
            if (chatListener != null && hasFile) {
                chatListener.onOpenFolder(directory);
            }
        });
    }

    /**
     * The stored time is parsed as epoch milliseconds and formatted in the short date and time
     * style. A null or non-numeric value gives empty text.
     */
    private static String formatTime(String millis) {
        try {
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                    .format(new Date(Long.parseLong(millis)));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView avatar;
        final TextView sender;
        final TextView body;
        final TextView time;
        final ImageView fileIcon;
        final ImageView folderButton;
        final ImageView selectionMark;

        MessageHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.mid_message_avatar);
            sender = itemView.findViewById(R.id.mid_message_sender);
            body = itemView.findViewById(R.id.mid_message_body);
            time = itemView.findViewById(R.id.mid_message_time);
            fileIcon = itemView.findViewById(R.id.mid_message_file);
            folderButton = itemView.findViewById(R.id.mid_message_folder);
            selectionMark = itemView.findViewById(R.id.mid_message_selected);
        }
    }
}
