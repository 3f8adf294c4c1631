/*
 * Keeps one process-wide listener list and calls each listener with a message and its upload
 * result.
 */
package events;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners whether a message's upload succeeded.
 */
public final class EventManager {
    private static final EventManager instance = new EventManager();

    public interface Listener {
        void onDispatched(Context context, EventPayload message, boolean success);
    }

    /**
     * Copy-on-write lets listeners join or leave mid-dispatch, which iterates a snapshot.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static EventManager getInstance() {
        return instance;
    }

    /**
     * Runs on the caller's thread in registration order; a throwing listener stops the rest.
     */
    public void dispatch(Context context, EventPayload message, boolean success) {
        for (Listener listener : listeners) {
            listener.onDispatched(context, message, success);
        }
    }
}
