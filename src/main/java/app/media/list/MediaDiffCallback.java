/*
 * Treats each list item as a file path string, so identical paths count as the same, unchanged
 * item.
 */
package app.media.list;

import androidx.recyclerview.widget.DiffUtil;

public class MediaDiffCallback extends DiffUtil.ItemCallback<String> {

    @Override
    public boolean areItemsTheSame(String oldItem, String newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(String oldItem, String newItem) {
        return oldItem.equals(newItem);
    }
}
