package injection;

import dagger.internal.Preconditions;

/**
 * Always returns the value it was constructed with.
 */
public final class InstanceFactory<T> implements Factory<T> {
    public static final InstanceFactory<Object> NULL_INSTANCE;
    public final T instance;
    static {
        // Built through the constructor, so it skips the null check that create applies through
        // Preconditions.checkNotNull.
        NULL_INSTANCE = new InstanceFactory<Object>(null);
    }
    public InstanceFactory(final T instance) {
        super();
        this.instance = instance;
    }

    public static <T> Factory<T> create(final T t) {
        return new InstanceFactory<T>(Preconditions.checkNotNull(t, "instance cannot be null"));
    }

    @Override
    public final T get() {
        return this.instance;
    }
}
