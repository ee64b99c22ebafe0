/*
 * Exposes a chat history as a cached stream of paged items for the screen. Each load call builds a
 * new HistoryPagingSource and Pager and replaces items, so observers must subscribe to the new
 * stream after calling it.
 */
package app.history;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import apps.AppInfo;
import app.list.ChatItem;
import app.settings.LoadCallback;
import app.settings.PrefsSettings;

import java.util.Calendar;

import androidx.paging.PagingData;
import androidx.paging.rxjava3.PagingRx;

import io.reactivex.rxjava3.core.Flowable;

public class HistoryViewModel extends ViewModel {
    public Flowable<PagingData<ChatItem>> items;

    /**
     * Arguments go to the source in its own order: archiveName becomes its dateFilter, isGroup its
     * showHeader flag and messageFilter its app list.
     */
    public void load(int categoryId, String packageName, String archiveName, Calendar from, boolean reverseOrder, AppInfo[] messageFilter, boolean isGroup, Context context, PrefsSettings settings, LoadCallback callback) {
        items = PagingRx.getFlowable(
                new HistoryPagingSource(categoryId, packageName, archiveName, isGroup, from, reverseOrder, messageFilter, context, settings, callback).buildPagedList()
        );

        // Caching in the ViewModel scope lets several subscribers and recreated views share loaded
        // pages instead of restarting paging.
        items = PagingRx.cachedIn(
                items,
                ViewModelKt.getViewModelScope(this)
        );
    }
}
