package analysis

import android.app.Activity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * An activity's view binding: on first read the binding class's static inflate(LayoutInflater)
 * builds it and its root becomes the activity's content view.
 */
class ActivityViewBindingDelegate<T : ViewBinding>(private val bindingClass: Class<T>, private val activity: Activity) :
    ReadOnlyProperty<Any, T> {
    private var binding: T? = null

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return binding ?: bindingClass.cast(
            bindingClass.getMethod("inflate", LayoutInflater::class.java).invoke(null, activity.layoutInflater)
        )!!.also {
            activity.setContentView(it.root)
            binding = it
        }
    }
}
