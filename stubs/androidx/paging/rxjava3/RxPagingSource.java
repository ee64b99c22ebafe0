// Stand-in for AndroidX Paging's RxJava 3 bindings (androidx.paging:paging-rxjava3, not served): a PagingSource that loads each page as a Single, awaited through kotlinx-coroutines-rx3.
package androidx.paging.rxjava3;

import androidx.paging.PagingSource;

import io.reactivex.rxjava3.core.Single;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.rx3.RxAwaitKt;

public abstract class RxPagingSource<Key, Value> extends PagingSource<Key, Value> {

    /**
     * Loads one page; the Single's success or error is the page's result.
     */
    public abstract Single<LoadResult<Key, Value>> loadSingle(LoadParams<Key> params);

    @Override
    public final Object load(LoadParams<Key> params, Continuation<? super LoadResult<Key, Value>> continuation) {
        return RxAwaitKt.await(loadSingle(params), continuation);
    }
}
