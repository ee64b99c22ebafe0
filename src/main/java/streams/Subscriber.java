/*
 * Gets a Subscription first, then items, then an error or completion.
 */
package streams;

public interface Subscriber<T> {
    void onSubscribe(Subscription s);

    void onNext(T t);

    void onError(Throwable t);

    void onComplete();
}
