/*
 * Static entry points that pass a flow and scope, or a pager, to PagingHelper's cachedIn and
 * toCachedFlow and return its result.
 */
package paging;

import E7.M_2;

import p1.K_2;

public final class CachedPagingKt {
    public static final <T> V6.a_2<p1.M_2<T>> cachedIn(
        V6.a_2<p1.M_2<T>> flow,
        M_2 scope
    ) {
        return PagingHelper.cachedIn(flow, scope);
    }

    public static final <Key, Value> V6.a_2<p1.M_2<Value>> toCachedFlow(K_2<Key, Value> pager) {
        return PagingHelper.toCachedFlow(pager);
    }
}
