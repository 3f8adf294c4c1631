package app.util.queue;

/**
 * Base interface for queue data structures.
 *
 * @param <T> the type of buffered values
 */
public interface BaseQueue<T> {
    /**
     * Takes a value from the queue.
     * @return the value
     * @throws Exception on error
     */
    T poll() throws Exception;

    /**
     * Returns true if the queue is empty.
     * @return true if the queue is empty
     */
    boolean isEmpty();

    /**
     * Removes all values from the queue.
     */
    void clear();

    /**
     * Offers a value to the queue.
     * @param value the value to offer
     * @return true if the value was accepted
     */
    boolean offer(T value);
}
