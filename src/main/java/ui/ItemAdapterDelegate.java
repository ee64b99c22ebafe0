package ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import delegates.ItemDelegate;
import delegates.ListItem;

public class ItemAdapterDelegate extends ItemDelegate<ItemAdapterDelegate.ItemViewHolder>
{

	@Override
	public void bindHolder(ItemViewHolder holder, ListItem item)
	{
		holder.bind(item);
	}

	@Override
	public ItemViewHolder createHolder(ViewGroup parent, ListItem item)
	{
		return new ItemViewHolder(parent);
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder
	{

		ItemViewHolder(ViewGroup parent)
		{
			// Literal layout resource id; it must match the generated resources of this build.
			super(LayoutInflater.from(parent.getContext()).inflate(2131558716, parent, false));
		}

		public void bind(ListItem item)
		{
			// Nothing to bind.
		}
	}

}
