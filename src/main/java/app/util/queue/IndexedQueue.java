/*
 * Queue contract that adds an index lookup through findIndex.
 */
package app.util.queue;

public interface IndexedQueue<T> extends BaseQueue<T> {

    int findIndex(int index);
}
