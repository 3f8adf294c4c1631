/*
 * Abstract holder of one mutable value of type T for subclasses.
 */
package app.nativead;

public abstract class ValueHolder<T> {
    public T value;
}
