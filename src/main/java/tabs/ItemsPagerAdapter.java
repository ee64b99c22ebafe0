package tabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.browse.FileListFragment;
import app.empty.EmptyFragment;
import app.ui.messages.MessagesFragment;
import feed.FeedHost;
import apps.AppInfo;
import apps.ChatInfo;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ItemsPagerAdapter extends FragmentStateAdapter {
	
	private final ChatInfo[] items;
	private final AppInfo[] sectionTypes;
	private final boolean premium;
	private final FeedHost selectionListener;
	private final int selectionType;
	private final boolean cancelable;
	public ItemsPagerAdapter(boolean premium,int selectionType,boolean cancelable,ChatInfo[] items, AppInfo[] sectionTypes, FragmentActivity activity, FeedHost selectionListener) {
		super(activity);
		this.items = items;
		this.sectionTypes = sectionTypes;
		this.premium = premium;
		this.selectionListener = selectionListener;
		this.selectionType = selectionType;
		this.cancelable = cancelable;
	}

	@Override
	public Fragment createFragment(int position) {
		Fragment f;
		// Each tab's fragment type follows the item's type; types with no case fall through to an
		// empty fragment.
		switch (items[position].getKind()) {
			case FAVORITOS:
			case DETECTADO:
			case APP:
				f = new MessagesFragment();
				Bundle b = new Bundle();
				b.putBoolean(FragmentArgs.isPremium,premium);
				b.putInt(FragmentArgs.tipoSeleccion,selectionType);
				b.putBoolean(FragmentArgs.seleccionCancelable,cancelable);
				// The whole item is stored as a Serializable, so the item class must stay
				// serializable.
				b.putSerializable(FragmentArgs.appData,items[position]);
				f.setArguments(b);
				return f;
			case CACHE_DOWNLOADER:
				f = new FileListFragment();
				Bundle b3 = new Bundle();
				// The folders flag picks between listing the cache-downloader files (false) and
				// folders (true) in the same fragment type.
				b3.putBoolean(FragmentArgs.folders,false);
				b3.putInt(FragmentArgs.tipoSeleccion,selectionType);
				b3.putBoolean(FragmentArgs.seleccionCancelable,cancelable);
				f.setArguments(b3);
				return f;
			case CARPETAS:
				f = new FileListFragment();
				Bundle b2 = new Bundle();
				b2.putBoolean(FragmentArgs.folders,true);
				b2.putInt(FragmentArgs.tipoSeleccion,selectionType);
				b2.putBoolean(FragmentArgs.seleccionCancelable,cancelable);
				f.setArguments(b2);
				return f;
		}
		return new EmptyFragment();
	}

	@Override
	public int getItemCount() {
		// One page per item; sectionTypes is stored but never read here.
		return items.length;
	}
}
