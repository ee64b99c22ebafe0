package chats;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.removed.MessageStore;
import app.settings.PrefsSettings;

import color.dev.com.whatsremoved.R;

import es.torrivex.api.application.ApplicationBase;

import java.util.ArrayList;

import logging.LogLevel;

import model.ChatSummary;

/**
 * The contact list of a message page (list mode): the senders of the chat's stored messages, by
 * name. Tapping one filters the page by that sender.
 */
public class SenderListAdapter extends RecyclerView.Adapter<SenderListAdapter.ContactHolder> {

    /**
     * Told the name of the contact the user tapped.
     */
    public interface Listener {
        void searchByName(String name);
    }

    /**
     * These are not final because release() nulls them, so the adapter stops holding the page.
     */
    private Activity activity;
    private PrefsSettings host;
    private Listener listener;
    private final ArrayList<ChatSummary> contacts = new ArrayList<>();

    public SenderListAdapter(Activity activity, PrefsSettings host, Listener listener) {
        this.activity = activity;
        this.host = host;
        this.listener = listener;
    }

    /**
     * Reads the senders of this chat (null: the deleted-messages feed) and shows them.
     */
    public void setChatId(String chatId) {
        // The list is cleared first, so a failed read shows an empty list, not the previous chat's
        // senders.
        contacts.clear();
        try {
            // After release() the activity is null and nothing is read.
            if (activity != null) {
                contacts.addAll(MessageStore.of(chatId, activity).getSenders());
            }
        } catch (Throwable t) {
            // Any failure, even an Error, is logged rather than thrown.
            ApplicationBase.findReporter(activity).log(LogLevel.ERROR, null, t);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the contacts and the references to the page.
     */
    public void release() {
        contacts.clear();
        activity = null;
        host = null;
        listener = null;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @NonNull
    @Override
    public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactHolder holder, int position) {
        // The name is read at bind time and kept, so a click reports this row's name.
        final String name = contacts.get(position).getName();
        holder.name.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are checked because a click can still arrive after release() has nulled
                // them.
                if (host != null) {
                    host.onInteraction();
                }
                if (listener != null) {
                    listener.searchByName(name);
                }
            }
        });
    }

    static class ContactHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ContactHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.contact_name);
        }
    }
}
