/*
 * Shows one message store, by default the deleted-messages feed from openStore, as a list filtered
 * by a query string. load() reads the whole store on a worker thread. From it, load builds the
 * chip list (three fixed chips, then each distinct chat) and the messages matching the query. It
 * reports the chips to resultListener from that thread and posts the matches to the UI thread,
 * where show() replaces shown and clears the selection. setup() must run before the page is used
 * so that position, listener and bar are set. A selection is held as message ids. toggleSelection
 * keeps the SearchBar in step, and the bar's delete deletes those ids on a worker thread and then
 * reloads.
 */
package color.dev.com.whatsremoved;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Page 1 of the main screen: the deleted messages, newest first. Its chips (reported through the
 * OnResultListener) are: delete the page, only messages with media (PRESET_QUERY), all messages,
 * then each chat found. A tap opens a message; a long tap starts a selection, which the
 * SearchBar deletes or cancels.
 */
public class SearchFragment extends Fragment {

    /**
     * The media markers of the notifications; searching them shows the messages with media.
     */
    public static final String PRESET_QUERY = "\uD83D\uDCF7 \uD83C\uDFA4 \uD83C\uDFA5";

    /**
     * The first chip; a tap on it reaches onFirstItemClick.
     */
    static final String DELETE_CHIP = "\uD83D\uDDD1";

    /**
     * Sent with the chips so the listener knows which page they belong to.
     */
    int position;
    ActividadPrincipal.OnResultListener resultListener;
    SearchBar searchBar;

    /**
     * Empty at first, so the first load shows every message.
     */
    private String query = "";
    private final ArrayList<ChatMessage> shown = new ArrayList<>();
    /**
     * Ids rather than list positions, because deleteSelected passes them straight to deleteById.
     */
    private final Set<Integer> selectedIds = new HashSet<>();
    private MessagesAdapter adapter;
    private TextView emptyView;

    public SearchFragment setup(int position, ActividadPrincipal.OnResultListener resultListener, SearchBar searchBar) {
        this.position = position;
        this.resultListener = resultListener;
        this.searchBar = searchBar;
        return this;
    }

    /**
     * The store this page shows.
     */
    MessageDatabase openStore(Context context) {
        // Each call opens a new store, which the caller must close when done. Because the method
        // is overridable, a subclass can show a different store.
        return new MessageDatabase(false, "FEED_BORRADO", context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MessagesAdapter();
        list.setAdapter(adapter);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText(R.string.old_no_messages);
        emptyView.setGravity(Gravity.CENTER);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up messages stored while the page was hidden.
        load();
    }

    /**
     * Shows the messages matching text: a chat name, the media markers, or any part of a message;
     * empty shows all.
     */
    public void search(String text) {
        // Null is turned into "" so that matches() can call length() and equals() without a null
        // check.
        query = text == null ? "" : text;
        load();
    }

    /**
     * The first chip empties the page.
     */
    public void onFirstItemClick() {
        Activity activity = getActivity();
        if (activity instanceof ActividadPrincipal) {
            ((ActividadPrincipal) activity).deleteCurrentItem();
        }
    }

    void load() {
        final Context context = getContext();
        // A fragment that is not attached has no context, and then nothing loads.
        if (context == null) {
            return;
        }
        // Captured before the thread starts, so a search() made meanwhile cannot change this run's
        // filter; that search starts its own load.
        final String currentQuery = query;
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageDatabase store = openStore(context);
                // Reads every message unfiltered, newest first. The filtering happens here because
                // the chip list must name every chat, not just those among the matches.
                final ArrayList<ChatMessage> all = store.getMessages(true, "");
                store.close();
                ArrayList<String> chips = new ArrayList<>();
                chips.add(DELETE_CHIP);
                chips.add(PRESET_QUERY);
                chips.add(context.getString(R.string.old_chip_all));
                final ArrayList<ChatMessage> matching = new ArrayList<>();
                for (ChatMessage message : all) {
                    String chat = chatOf(message);
                    // Since all is newest first, chats appear in the order of their newest
                    // message, and contains() adds each only once. A chat whose name equals a
                    // fixed chip's text is not added.
                    if (chat.length() > 0 && !chips.contains(chat)) {
                        chips.add(chat);
                    }
                    if (matches(message, chat, currentQuery)) {
                        matching.add(message);
                    }
                }
                // Runs on the worker thread, not the UI thread.
                if (resultListener != null) {
                    resultListener.onResult(position, chips);
                }
                // If the fragment detached while loading, getActivity() is null and the results
                // are dropped.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(matching);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Takes the trimmed text before the first colon, but only for messages without a file. "Team:
     * hello" gives "Team"; ": hello" gives "" because the colon is at index 0; a message with a
     * file path also gives "".
     */
    static String chatOf(ChatMessage message) {
        String text = message.getText();
        int colon = text.indexOf(':');
        return colon > 0 && message.getFilePath().length() == 0 ? text.substring(0, colon).trim() : "";
    }

    static boolean matches(ChatMessage message, String chat, String query) {
        if (query.length() == 0) {
            return true;
        }
        // Only the exact preset string triggers this case. It then accepts any message with a
        // file, or any message whose text holds one of the listed markers.
        if (query.equals(PRESET_QUERY)) {
            String text = message.getText();
            return message.getFilePath().length() > 0 || text.contains("\uD83D\uDCF7") || text.contains("\uD83C\uDFA4")
                    || text.contains("\uD83C\uDFA5") || text.contains("\uD83C\uDFB5") || text.contains("\uD83D\uDCC4");
        }
        // Otherwise a message matches if its chat equals the query, ignoring case, or its full
        // text contains the query, ignoring case. The query "team" matches "Team: hello" and also
        // "teamwork".
        return chat.equalsIgnoreCase(query) || message.getText().toLowerCase().contains(query.toLowerCase());
    }

    private void show(ArrayList<ChatMessage> messages) {
        // Before onCreateView has run there is no adapter, and the results are dropped.
        if (adapter == null) {
            return;
        }
        shown.clear();
        shown.addAll(messages);
        // The shown messages have been replaced, so the old selection no longer applies.
        selectedIds.clear();
        adapter.notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void toggleSelection(ChatMessage message) {
        Integer id = message.getId();
        // Set.remove returns false when the id is absent, so this one test both unselects and
        // selects.
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        adapter.notifyDataSetChanged();
        if (searchBar == null) {
            return;
        }
        // A count of 0 makes the bar hide and forget its listener. Each toggle registers a fresh
        // listener tied to this page.
        searchBar.show(selectedIds.size(), new SearchBar.Listener() {
            @Override
            public void onDelete() {
                deleteSelected();
            }

            @Override
            public void onCancel() {
                selectedIds.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void deleteSelected() {
        final Context context = getContext();
        // The ids are copied before clearing, because the worker thread uses them after the clear;
        // the copy also keeps that thread off the HashSet.
        final ArrayList<Integer> ids = new ArrayList<>(selectedIds);
        selectedIds.clear();
        // Without a context the chosen ids are dropped and nothing is deleted.
        if (context == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageDatabase store = openStore(context);
                for (Integer id : ids) {
                    store.deleteById(id);
                }
                store.close();
                // Called from the worker thread. load() checks getContext() again and starts its
                // own thread.
                load();
            }
        }).start();
    }

    private class MessagesAdapter extends RecyclerView.Adapter<MessageHolder> {

        @Override
        public int getItemCount() {
            return shown.size();
        }

        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(final MessageHolder holder, int index) {
            final ChatMessage message = shown.get(index);
            // The next older message, since shown is newest first, goes to the viewer; for the
            // last row it is null.
            final ChatMessage next = index + 1 < shown.size() ? shown.get(index + 1) : null;
            String chat = chatOf(message);
            String text = message.getText();
            // For "Team: hello" the title is "Team" and the body is "hello". Without a chat, the
            // title is the app id and the body is the full text.
            holder.title.setText(chat.length() > 0 ? chat : message.getAppId());
            holder.text.setText(chat.length() > 0 ? text.substring(text.indexOf(':') + 1).trim() : text);
            holder.time.setText(message.getDate());
            holder.itemView.setBackgroundColor(selectedIds.contains(message.getId()) ? Color.parseColor("#BBDEFB") : Color.TRANSPARENT);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While any message is selected, a tap toggles that message instead of opening
                    // it.
                    if (!selectedIds.isEmpty()) {
                        toggleSelection(message);
                    } else {
                        ActividadMostrarArchivo.startViewer(message, next, false, v.getContext());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleSelection(message);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;
        final TextView time;

        MessageHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
            // 12 dp at the sides and half of that above and below, e.g. 24 px and 12 px at a
            // density of 2.0.
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            title = new TextView(context);
            title.setTypeface(null, Typeface.BOLD);
            text = new TextView(context);
            time = new TextView(context);
            // An int text size without a unit is taken as sp.
            time.setTextSize(12);
            row.addView(title);
            row.addView(text);
            row.addView(time);
        }
    }
}
