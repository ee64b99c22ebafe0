/*
 * Pages cached file paths for the Paging library. loadSingle turns each requested page key into a
 * Single that PageSource runs on this source's one-thread executor, where PageLoadTask fills the
 * cache on page 0 and reads 50 rows per page. The semaphore and loaded flag shared with those
 * tasks hold later pages back until the first page has filled the cache.
 */
package app.songcache;

import app.settings.LoadCallback;

import android.content.Context;
import android.database.Cursor;

import es.torrivex.api.application.ApplicationBase;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.LogLevel;

import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource;
import androidx.paging.PagingState;
import androidx.paging.rxjava3.RxPagingSource;

import io.reactivex.rxjava3.core.Single;

public class FilePagingSource extends RxPagingSource<Integer, String> {
    /**
     * Starts with no permits, so a later page blocks until page 0 releases some.
     */
    final Semaphore semaphore = new Semaphore(0);
    final AtomicBoolean loaded = new AtomicBoolean(false);
    final int requestId;
    final File[] files;
    final String[] extraPaths;
    final Context context;
    final boolean clearBeforeLoad;
    /**
     * One thread, so page loads run one at a time in the order they are submitted.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(1);
    LoadCallback listener;

    public FilePagingSource(int requestId, File[] files, boolean clearBeforeLoad, String[] extraPaths, Context context, LoadCallback listener) {
        this.files = files;
        this.extraPaths = extraPaths;
        this.context = context;
        this.requestId = requestId;
        this.clearBeforeLoad = clearBeforeLoad;
        this.listener = listener;
    }

    final PagingSource.LoadResult<Integer, String> buildPage(List<String> data, int index, boolean next) {
        // Page 0 has no previous key; index 2 with next true gives keys 1 and 3, while next false
        // ends paging.
        return new PagingSource.LoadResult.Page<>(data, index == 0 ? null : index - 1, next ? index + 1 : null);
    }

    static String readPath(Cursor cursor, int position, Context context) {
        // A negative position or any read failure yields an empty string, and the failure is
        // logged.
        if (position < 0)
            return "";
        try {
            cursor.moveToPosition(position);
            return cursor.getString(0);
        } catch (Throwable t) {
            ApplicationBase.findReporter(context).log(LogLevel.ERROR, null, t);
        }
        return "";
    }

    private PagingSource<Integer, String> asDataSource() {
        return this;
    }

    public Pager<Integer, String> createPager() {
        return new Pager<>(
                new PagingConfig(50, 35, false, 50, 200),
                () -> FilePagingSource.this.getInvalid()
                        ? new FilePagingSource(requestId, files, clearBeforeLoad, extraPaths, context, listener)
                        : FilePagingSource.this.asDataSource()
        );
    }

    @Override
    public Integer getRefreshKey(PagingState<Integer, String> pagingState) {
        // No refresh key, so every refresh restarts at page 0.
        return null;
    }

    @Override
    public Single<PagingSource.LoadResult<Integer, String>> loadSingle(PagingSource.LoadParams<Integer> params) {
        try {
            int pageIndex = 0;
            if (params.getKey() != null)
                pageIndex = params.getKey();
            return Single.create(new PageSource(this, pageIndex));
        } catch (Throwable t) {
            ApplicationBase.findReporter(context).log(LogLevel.ERROR, null, t);
            return Single.just(new PagingSource.LoadResult.Error<>(t));
        }
    }
}
