/*
 * Single-instance b_2 callback that requests Long.MAX_VALUE items from each Subscription.
 */
package app.reactive;

import Y6.b_2;
import streams.Subscription;

public enum UnboundedRequest implements b_2<Subscription> {
    INSTANCE;
    @Override
    public void accept(Subscription s) {
        s.request(Long.MAX_VALUE);
    }
}
