/*
 * A queue base that is also an AtomicInteger. Its single-argument offer always throws
 * UnsupportedOperationException.
 */
package rx.internal;

import java.util.concurrent.atomic.AtomicInteger;

import app.util.queue.TypedIndexedQueue;

public abstract class AbstractWipQueue<T> extends AtomicInteger implements TypedIndexedQueue<T> {

    @Override
    public final boolean offer(T t) {
        throw new UnsupportedOperationException("Should not be called");
    }

}
