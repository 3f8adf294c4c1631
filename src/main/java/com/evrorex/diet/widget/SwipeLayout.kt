package com.evrorex.diet.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Holds a push card. Dragging it up follows the finger; let go past a third of its height it
 * tells the callback to close, otherwise it springs back.
 */
class SwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface Callback {
        fun onClose()
    }

    var callback: Callback? = null
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.rawY
        return ev.actionMasked == MotionEvent.ACTION_MOVE && downY - ev.rawY > touchSlop
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = event.rawY
            MotionEvent.ACTION_MOVE -> translationY = minOf(0f, event.rawY - downY)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                if (-translationY > height / 3f) callback?.onClose() else translationY = 0f
        }
        return true
    }
}
