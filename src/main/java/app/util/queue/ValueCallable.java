/*
 * Callable whose call method declares no checked exception for callers.
 */
package app.util.queue;

import java.util.concurrent.Callable;

public interface ValueCallable<T> extends Callable<T> {
    @Override
    T call();
}
