/*
 * Bridges a page request to the executor: each subscription to the Single submits one PageLoadTask
 * for this page, and that task later emits the result.
 */
package app.songcache;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import es.torrivex.api.application.ApplicationBase;

import logging.LogLevel;

import androidx.paging.PagingSource;

class PageSource implements SingleOnSubscribe<PagingSource.LoadResult<Integer, String>> {
    final FilePagingSource source;
    final int pageIndex;

    PageSource(FilePagingSource source, int pageIndex) {
        this.source = source;
        this.pageIndex = pageIndex;
    }

    @Override
    public void subscribe(SingleEmitter<PagingSource.LoadResult<Integer, String>> emitter) {
        try {
            // A rejected submit becomes an Error result rather than a failed Single.
            source.executor.submit(new PageLoadTask(this, emitter));
        } catch (Throwable t) {
            ApplicationBase.findReporter(source.context).log(LogLevel.ERROR, null, t);
            emitter.onSuccess(new PagingSource.LoadResult.Error<>(t));
        }
    }
}
