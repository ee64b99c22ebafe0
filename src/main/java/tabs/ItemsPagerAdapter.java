/*
 * Builds one ViewPager2 page for each ChatInfo in items, choosing the fragment from the item's
 * kind. Message kinds get a MessagesFragment carrying the premium flag, selection type, cancelable
 * flag and the item itself. The two file kinds get a FileListFragment that is told whether to list
 * folders. Any other kind gets an EmptyFragment.
 */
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
		Fragment fragment;
		// position runs from 0 to items.length - 1, as reported by getItemCount.
		switch (items[position].getKind()) {
			case FAVORITOS:
			case DETECTADO:
			case APP:
				fragment = new MessagesFragment();
				Bundle args = new Bundle();
				args.putBoolean(FragmentArgs.isPremium,premium);
				args.putInt(FragmentArgs.tipoSeleccion,selectionType);
				args.putBoolean(FragmentArgs.seleccionCancelable,cancelable);
				// The whole ChatInfo is passed under the appData key; only these three kinds
				// receive it.
				args.putSerializable(FragmentArgs.appData,items[position]);
				fragment.setArguments(args);
				return fragment;
			case CACHE_DOWNLOADER:
				fragment = new FileListFragment();
				Bundle cacheArgs = new Bundle();
				// The two file kinds differ only in this flag: for example, a CARPETAS item at
				// position 2 yields a FileListFragment with folders set to true. Neither file kind
				// receives isPremium.
				cacheArgs.putBoolean(FragmentArgs.folders,false);
				cacheArgs.putInt(FragmentArgs.tipoSeleccion,selectionType);
				cacheArgs.putBoolean(FragmentArgs.seleccionCancelable,cancelable);
				fragment.setArguments(cacheArgs);
				return fragment;
			case CARPETAS:
				fragment = new FileListFragment();
				Bundle folderArgs = new Bundle();
				folderArgs.putBoolean(FragmentArgs.folders,true);
				folderArgs.putInt(FragmentArgs.tipoSeleccion,selectionType);
				folderArgs.putBoolean(FragmentArgs.seleccionCancelable,cancelable);
				fragment.setArguments(folderArgs);
				return fragment;
		}
		return new EmptyFragment();
	}

	@Override
	public int getItemCount() {
		return items.length;
	}
}
