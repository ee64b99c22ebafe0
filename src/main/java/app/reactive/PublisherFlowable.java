/*
 * Adapts a Publisher to a_2: f hands each subscriber directly to the wrapped source's subscribe
 * method.
 */
package app.reactive;

import streams.Publisher;
import streams.Subscriber;
import V6.a_2;

public final class PublisherFlowable<T> extends a_2<T> {

    final Publisher<? extends T> source;

    public PublisherFlowable(Publisher<? extends T> source) {
        this.source = source;
    }

    @Override
    protected void f(Subscriber<? super T> s) {
        source.subscribe(s);
    }
}
