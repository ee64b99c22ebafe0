/*
 * Exposes a paged stream of cached file paths, built from a new FilePagingSource on each
 * startLoading call and cached in the ViewModel scope, so collectors share loaded pages and the
 * cache ends when the ViewModel is cleared.
 */
package app.songcache;

import app.settings.LoadCallback;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import java.io.File;

import androidx.paging.PagingData;
import androidx.paging.rxjava3.PagingRx;

import io.reactivex.rxjava3.core.Flowable;

public class FileListViewModel extends ViewModel {

    public Flowable<PagingData<String>> pagedList;

    public void startLoading(int id, File[] files, boolean clear, String[] startAt,
                             Context context, LoadCallback listener) {
        pagedList = PagingRx.getFlowable(
                new FilePagingSource(id, files, clear, startAt, context, listener).createPager()
        );
        pagedList = PagingRx.cachedIn(pagedList, ViewModelKt.getViewModelScope(this));
    }
}
