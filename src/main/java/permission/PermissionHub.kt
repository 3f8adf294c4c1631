package permission

import android.os.Bundle
import app.permissions.PermissionEvent
import app.permissions.PermissionEventListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The permission event hub: the guides track their events here and every registered listener
 * receives each one.
 */
object PermissionHub {

    private val listeners = CopyOnWriteArrayList<PermissionEventListener>()

    fun register(listener: PermissionEventListener) {
        listeners.add(listener)
    }

    fun track(event: PermissionEvent, extras: Bundle?) {
        val bundle = extras ?: Bundle()
        listeners.forEach { it.onPermissionEvent(event, bundle) }
    }
}
