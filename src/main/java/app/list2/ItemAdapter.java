/*
 * RecyclerView adapter that shows ListItem entries as card views, each with a title and a drawable
 * that an AppData instance built from the context looks up by the item's image key. A click on a
 * card's container passes that item's image key to the optional listener, and recycling a view
 * removes the click handler. The list is kept by reference as given.
 */
package app.list2;

import color.dev.com.whatsremoved.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.AppData;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

	/**
	 * Shared with the caller, so changes to it affect the count and later binds.
	 */
	final List<ListItem> items;
	final AppData imageLoader;
	final ItemAdapter.OnItemClickListener listener;
	public ItemAdapter(Context context, List<ListItem> items, OnItemClickListener listener) {
		super();
		imageLoader = new AppData(context);
		this.listener = listener;
		this.items = items;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		private final ImageView icon;
		private final TextView title;
		private final View container;

		private ViewHolder(View itemView, int viewType) {
			super(itemView);

			this.icon = itemView.findViewById(R.id.image);
			this.title = itemView.findViewById(R.id.title);
			this.container = itemView.findViewById(R.id.cardViewContainer);
		}
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// The image key serves both for loading the drawable and as the value sent on click.
		final String imagekey = items.get(position).getImageKey();

		holder.title.setText(items.get(position).getTitle());
		holder.icon.setImageDrawable(imageLoader.getDrawable(imagekey));
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener may be null, in which case clicks are wired but do nothing.
				if(listener != null) {
					// Reads the item by the position captured when the view was bound, not the
					// holder's current position.
					listener.onItemClick(items.get(position).getImageKey());
				}
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final Context context = parent.getContext();
    	final View view = LayoutInflater.from(context).inflate(R.layout.card_view, parent, false);
		return new ViewHolder(view, viewType);
	}

	@Override
	public void onViewRecycled(ItemAdapter.ViewHolder holder) {
		super.onViewRecycled(holder);
		try {
			if (holder.container != null) {
				// Clears the anonymous listener, which holds this bind's position, so a recycled
				// card keeps no stale click target.
				holder.container.setOnClickListener(null);
			}
		} catch (Exception ignore) {
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Every row inflates the same card_view layout, so a single view type 0 is used.
		return 0;
	}

	public interface OnItemClickListener {
		void onItemClick(String data);
	}
}
