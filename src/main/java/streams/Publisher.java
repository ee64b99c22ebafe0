/*
 * A source that delivers items to each Subscriber passed to subscribe.
 */
package streams;

public interface Publisher<T> {
    void subscribe(Subscriber<? super T> s);
}
