/*
 * Abstract S_2 whose final e gets a flow from the subclass's loadFlow for the params and hands it,
 * with the completion, to M7.a_2.a.
 */
package paging;

import p1.S_2;

public abstract class FlowPagingSource<Key, Value> extends S_2<Key, Value> {
    public abstract V6.c_2<S_2.b_2<Key, Value>> loadFlow(S_2.a_2<Key> loadParams);

    @Override
    public final Object e(S_2.a_2<Key> params, m7.d_2<? super S_2.b_2<Key, Value>> completion) {
        V6.c_2<S_2.b_2<Key, Value>> loadFlow = loadFlow(params);
        return M7.a_2.a(loadFlow, completion);
    }
}
