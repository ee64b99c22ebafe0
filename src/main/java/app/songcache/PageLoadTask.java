/*
 * Loads one page of cached paths on the source's executor and hands the result to the waiting
 * Single. On the first run of page 0 it can clear old files, has MediaCleaner.scanAll fill the
 * cache, then opens the gate for other pages. It then reads its 50-row slice, reports page 0 to
 * the listener once and emits the page or an error.
 */
package app.songcache;

import android.database.Cursor;

import es.torrivex.api.application.ApplicationBase;

import java.util.ArrayList;
import java.util.List;

import app.restore.MediaCleaner;

import logging.LogLevel;

import androidx.paging.PagingSource;

import io.reactivex.rxjava3.core.SingleEmitter;

class PageLoadTask implements Runnable {
    final PageSource pageSource;
    final SingleEmitter<PagingSource.LoadResult<Integer, String>> emitter;

    PageLoadTask(PageSource pageSource, SingleEmitter<PagingSource.LoadResult<Integer, String>> emitter) {
        this.pageSource = pageSource;
        this.emitter = emitter;
    }

    @Override
    public void run() {
        try {
            List<String> currentList = new ArrayList<>();
            // The database name comes from the first file, so files must hold at least one entry.
            FilePathCache pathCache = new FilePathCache(pageSource.source.files[0].getName(), pageSource.source.context);

            // The first page fills the cache; other pages wait until that is done.
            if (!pageSource.source.loaded.get()) {
                if (pageSource.pageIndex == 0) {
                    if (pageSource.source.clearBeforeLoad)
                        MediaCleaner.deleteOldFiles(pageSource.source.context);
                    MediaCleaner.scanAll(pageSource.source.files, pathCache, pageSource.source.extraPaths,
                            pageSource.source.context);
                    pageSource.source.loaded.set(true);
                    // Ten permits let up to ten waiting pages through; once loaded is set, later
                    // pages skip the wait entirely.
                    pageSource.source.semaphore.release(10);

                } else {
                    try {
                        pageSource.source.semaphore.acquire();
                    } catch (Exception ignored) {
                    }
                }
            }

            Cursor cursor;
            int size = 0;

            try {
                // Page 3 reads offset 150, that is rows 151 to 200.
                cursor = pathCache.loadPathsPage(50,
                        pageSource.pageIndex * 50);

                if (cursor != null) {
                    size = cursor.getCount();
                    for (int i = 0; i < size; i++)
                        currentList.add(
                                FilePagingSource.readPath(cursor, i, pageSource.source.context)
                        );
                }
            } catch (Throwable t) {
                ApplicationBase.findReporter(pageSource.source.context).log(LogLevel.ERROR, null, t);
            } finally {
                // Closing the cache also closes the cursor, so every path is copied into the list
                // before this point.
                pathCache.close();
            }

            try {
                if (pageSource.pageIndex == 0) {
                    if (pageSource.source.listener != null) {
                        pageSource.source.listener.onLoadFinished(pageSource.source.requestId, size == 0);
                        // Cleared after one call so that a reload of page 0 does not notify again.
                        pageSource.source.listener = null;
                    }
                }
            } catch (Throwable t) {
                ApplicationBase.findReporter(pageSource.source.context).log(LogLevel.ERROR, null, t);
            }

            // A full page of 50 means more may follow; with exactly 100 rows, page 2 comes back
            // empty and ends paging.
            emitter.onSuccess(pageSource.source.buildPage(currentList, pageSource.pageIndex, size == 50));

        } catch (Throwable t) {
            ApplicationBase.findReporter(pageSource.source.context).log(LogLevel.ERROR, null, t);
            // Failures are emitted as an Error result, which the Paging library shows as a load
            // error instead of the Single failing.
            emitter.onSuccess(new PagingSource.LoadResult.Error<>(t));
        }
    }
}
