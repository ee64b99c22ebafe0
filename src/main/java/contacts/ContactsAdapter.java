package contacts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.removed.MessageStore;

import color.dev.com.whatsremoved.R;

import host.ContactsHost;

import model.ChatSummary;

import state.ScreenState;

/**
 * The side list of senders of one chat store on the middle main screen. The first row clears the
 * contact filter; a tap on a sender filters by it ("Name:", the prefix of its messages) and a
 * long press filters without closing the list.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactHolder> {

    public interface Callback {
        void onContactSelected(String query);

        void onContactClicked(String query);
    }

    private final Activity activity;
    private final ContactsHost host;
    private final Callback callback;
    private List<ChatSummary> contacts = new ArrayList<>();
    private int loadGeneration = 0;

    public ContactsAdapter(Activity activity, ContactsHost host, Callback callback) {
        this.activity = activity;
        this.host = host;
        this.callback = callback;
    }

    /**
     * Loads the senders of the chat store named chatName (null for the detected messages) off the
     * UI thread; an older load that ends later is dropped.
     */
    public void loadContacts(final String chatName) {
        final int generation = ++loadGeneration;
        new Thread(() -> {
            final List<ChatSummary> senders = MessageStore.of(chatName, activity).getSenders();
            activity.runOnUiThread(() -> {
                if (generation != loadGeneration) {
                    return;
                }
                contacts = senders;
                notifyDataSetChanged();
                if (host != null) {
                    host.onUpdate();
                }
            });
        }, "ContactsLoader").start();
    }

    @NonNull
    @Override
    public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mid_contact, parent, false);
        return new ContactHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactHolder holder, int position) {
        final String query;
        if (position == 0) {
            holder.name.setText(R.string.contacts_all);
            query = "";
        } else {
            String name = contacts.get(position - 1).getName();
            holder.name.setText(name);
            query = name + ":";
        }
        ScreenState state = host != null ? host.getScreenState() : null;
        boolean current = state != null && query.equals(state.getContact() == null ? "" : state.getContact());
        holder.itemView.setSelected(current);
        holder.itemView.setOnClickListener(v -> {
            if (host != null) {
                host.onHideKeyboard();
            }
            if (callback != null) {
                callback.onContactSelected(query);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (callback != null) {
                callback.onContactClicked(query);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size() + 1;
    }

    static class ContactHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ContactHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.mid_contact_name);
        }
    }
}
