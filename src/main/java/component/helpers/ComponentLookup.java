/*
 * Static helpers that look up Firebase components in a ComponentContainer by class, wrapping the
 * class in Qualified.unqualified so callers need not build the key themselves. getOptional and
 * getSetFromQualified take a ready Qualified key instead.
 */
package component.helpers;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Set;

public final class ComponentLookup {
    public static <T> Provider<T> getProvider(ComponentContainer container, Class<T> type) {
        return container.getProvider(Qualified.unqualified(type));
    }

    public static <T> Deferred<T> getDeferred(ComponentContainer container, Class<T> type) {
        return container.getDeferred(Qualified.unqualified(type));
    }

    public static <T> T get(ComponentContainer container, Class<T> type) {
        return container.get(Qualified.unqualified(type));
    }

    /**
     * Answers null instead of failing when the container has no provider for the key; otherwise it
     * returns whatever the provider yields.
     */
    public static <T> T getOptional(ComponentContainer container, Qualified<T> type) {
        Provider<T> provider = container.getProvider(type);
        if (provider == null) {
            return null;
        } else {
            return provider.get();
        }
    }

    public static <T> Set<T> getSetOf(ComponentContainer container, Class<T> type) {
        return container.setOf(Qualified.unqualified(type));
    }

    public static <T> Set<T> getSetFromQualified(ComponentContainer container, Qualified<T> type) {
        // The set is taken from its provider at the moment of the call.
        return container.setOfProvider(type).get();
    }
}
