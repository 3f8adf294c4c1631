/*
 * Wraps a Provider so that its get runs only until it first succeeds, after which every get
 * returns the cached result. Double-checked locking on the volatile instance field keeps the
 * delegate call to one thread at a time, and the delegate reference is released once a value is
 * stored.
 */
package injection;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class LazyProvider<T> implements Provider<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider<T> provider;
    public volatile Object instance = UNINITIALIZED;
    public LazyProvider(final Provider<T> provider) {
        super();
        this.provider = provider;
    }
    public static <P extends Provider<T>, T> Provider<T> lazy(final P delegate) {
        Preconditions.checkNotNull(delegate);
        if (delegate instanceof LazyProvider) {
            // A delegate that is already lazy is returned as it is, so caching is never layered
            // twice.
            return delegate;
        }
        return new LazyProvider<>(delegate);
    }
    public static Object reentrantCheck(final Object currentInstance, final Object newInstance) {
        final boolean initialized = currentInstance != LazyProvider.UNINITIALIZED;
        // A recursive get made from inside provider.get() stores instance first. The outer call
        // then throws if its own result differs, or keeps the stored value if both are the same
        // object.
        if (initialized && currentInstance != newInstance) {
            throw new IllegalStateException(new StringBuilder(82 + String.valueOf(currentInstance).length() + String.valueOf(newInstance).length()).append("Scoped provider was invoked recursively returning different results: ").append(currentInstance).append(" & ").append(newInstance).append(". This is likely due to a circular dependency.").toString());
        }
        if (initialized) {
            return currentInstance;
        }
        return newInstance;
    }

    @Override
    public final T get() {
        Object o;
        if ((o = this.instance) == LazyProvider.UNINITIALIZED) {
            synchronized (this) {
                if ((o = this.instance) == LazyProvider.UNINITIALIZED) {
                    // If the delegate throws, instance stays UNINITIALIZED and provider is kept,
                    // so the next get tries again. A null result is cached like any other value.
                    o = this.provider.get();
                    this.instance = reentrantCheck(this.instance, o);
                    this.provider = null;
                }
            }
        }
        return (T)o;
    }
}
