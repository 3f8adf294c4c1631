package app.permission.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.taldevex.permissions.autostart.R

/**
 * Base of the permission dialogs: the binding is the dialog's content; once its views exist the
 * listeners are bound and the page counts as shown.
 */
abstract class BaseBindingFragment<VB : ViewBinding> : DialogFragment() {

    var binding: VB? = null

    abstract fun inflateBinding(): VB

    open fun onPageShown() {
    }

    open fun bindListeners() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.perms_DialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateBinding().also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        onPageShown()
    }

    fun dismissDialog() {
        dismissAllowingStateLoss()
    }
}
