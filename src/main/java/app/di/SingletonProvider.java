package app.di;

import inject.Provider2;

/**
 * A {@link Provider2} which caches the value from another provider, and returns it on all
 * subsequent calls to {@link #get()}.
 */
public final class SingletonProvider<T> implements Provider2<T> {

    /**
     * A sentinel distinct from any provided value, so a provider returning null is cached as null
     * and not called again.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Provider2<T> provider;
    private volatile Object instance = UNINITIALIZED;

    private SingletonProvider(Provider2<T> provider) {
        this.provider = provider;
    }

    /**
     * An existing SingletonProvider is returned as is, so wrapping twice adds no second cache.
     */
    public static <P extends Provider2<T>, T> Provider2<T> provider(P provider) {
        Preconditions.checkNotNull(provider);
        if (provider instanceof SingletonProvider) {
            return provider;
        }
        return new SingletonProvider<T>(provider);
    }

    /**
     * Catches a provider that calls get() on this same instance while creating its value. The
     * inner call stores its result first, and the outer result must be that same object.
     */
    private static Object reentrantCheck(Object currentInstance, Object newInstance) {
        if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + currentInstance
                            + " & "
                            + newInstance
                            + ". This is likely due to a "
                            + "circular dependency.");
        }
        return newInstance;
    }

    /**
     * Returns the scoped instance, creating it if necessary.
     */
    @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
    @Override
    public T get() {
        // Double-checked locking: once the value is set, the volatile read skips the lock.
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    // The delegate is dropped after the first value so it can be collected; get()
                    // never calls it again.
                    instance = reentrantCheck(instance, result);

                    /* clear out reference to delegate provider */
                    provider = null;
                }
            }
        }
        return (T) result;
    }
}
