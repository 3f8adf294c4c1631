/*
 * Combines the indexed queue contract with RxJava Disposable so the queue can be disposed.
 */
package app.util.queue;

import io.reactivex.disposables.Disposable;

public interface TypedIndexedQueue<T> extends IndexedQueue<T>, Disposable {

}
