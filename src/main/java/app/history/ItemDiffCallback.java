/*
 * Tells RecyclerView's diffing that two chat items match, in identity and in content, exactly when
 * their element ids are equal, so an item that changes without a new id is not rebound.
 */
package app.history;

import androidx.recyclerview.widget.DiffUtil;

import app.list.ChatItem;

public class ItemDiffCallback extends DiffUtil.ItemCallback<ChatItem> {
    @Override
    public boolean areContentsTheSame(ChatItem previous, ChatItem current) {
        return previous.getElementId() == current.getElementId();
    }

    @Override
    public boolean areItemsTheSame(ChatItem previous, ChatItem current) {
        return previous.getElementId() == current.getElementId();
    }
}
