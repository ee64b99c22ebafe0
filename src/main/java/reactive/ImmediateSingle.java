/*
 * A Single that, on each subscription, gives the observer an already-disposed handle and then
 * delivers the stored value at once, on the subscribing thread, keeping onSubscribe before
 * onSuccess.
 */
package reactive;

import rxjava.Single;
import rxjava.SingleObserver;

import rxjava.disposables.Disposables;

public final class ImmediateSingle<T> extends Single<T> {
    final T value;

    public ImmediateSingle(T value) {
        this.value = value;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        observer.onSubscribe(Disposables.disposed());
        observer.onSuccess(value);
    }
}
