/*
 * Narrows BaseQueue so that poll declares no checked exception.
 */
package app.util.queue;

public interface PollableQueue<T> extends BaseQueue<T> {
    @Override
    T poll();
}
