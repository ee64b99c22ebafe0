/*
 * Footer adapter for a paged list. The paging library decides from the load state when a footer
 * item appears, and each footer inflates list_item_load_footer whatever the state.
 */
package ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.paging.LoadState;
import androidx.paging.LoadStateAdapter;
import androidx.recyclerview.widget.RecyclerView;
import color.dev.com.whatsremoved.R;

public class ItemAdapterDelegate extends LoadStateAdapter<ItemAdapterDelegate.ItemViewHolder>
{

	@Override
	public void onBindViewHolder(ItemViewHolder holder, LoadState item)
	{
		holder.bind(item);
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, LoadState item)
	{
		return new ItemViewHolder(parent);
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder
	{

		/**
		 * Inflated with attachToRoot false, as RecyclerView attaches item views itself.
		 */
		ItemViewHolder(ViewGroup parent)
		{
			super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_load_footer, parent, false));
		}

		public void bind(LoadState item)
		{
			// Nothing to bind.
		}
	}

}
