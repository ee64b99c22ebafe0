/*
 * Static helpers that add Disposable handles to an ExpressionSubscriber's subscription list, close
 * and empty that list, and release the subscriber through its n().
 */
package subscriptions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.div.core.Disposable;
import com.yandex.div.internal.core.ExpressionSubscriber;

import java.util.Iterator;

public final class ExpressionSubscriptions {

    public static void addSubscription(@NonNull ExpressionSubscriber expressionSubscriber, @Nullable Disposable disposable) {
        // Null and Disposable.S1 are never stored.
        if (disposable == null || disposable == Disposable.S1) {
            return;
        }
        expressionSubscriber.getSubscriptions().add(disposable);
    }

    public static void clearSubscriptions(@NonNull ExpressionSubscriber expressionSubscriber) {
        // Every handle is closed before the list is cleared; if a close throws, the remaining
        // handles stay open and the list keeps its entries.
        Iterator<Disposable> it = expressionSubscriber.getSubscriptions().iterator();
        while (it.hasNext()) {
            it.next().close();
        }
        expressionSubscriber.getSubscriptions().clear();
    }

    public static void release(@NonNull ExpressionSubscriber expressionSubscriber) {
        expressionSubscriber.n();
    }
}
