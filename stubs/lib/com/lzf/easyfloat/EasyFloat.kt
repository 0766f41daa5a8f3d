// Stand-in for the unserved EasyFloat library (com.lzf.easyfloat): a view that floats over one
// activity's content at a given place. It can be dragged, settles as its side pattern says, and
// passes taps to its own click listener; the create callback hears it come on screen.
package com.lzf.easyfloat

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.SidePattern
import kotlin.math.abs

class EasyFloat private constructor() {

    /** The callbacks a float can be given inside registerCallback { }. */
    class Callbacks {
        internal var created: ((isCreated: Boolean, msg: String?, view: View?) -> Unit)? = null

        fun createResult(action: (isCreated: Boolean, msg: String?, view: View?) -> Unit) {
            created = action
        }
    }

    class Builder(private val activity: Activity) {
        private var layoutId = 0
        private var x = 0
        private var y = 0
        private var sidePattern: SidePattern? = null
        private val callbacks = Callbacks()

        fun setLayout(layoutId: Int) = apply { this.layoutId = layoutId }

        /** The float's top-left corner, in pixels from the content's top-left corner. */
        fun setLocation(x: Int, y: Int) = apply {
            this.x = x
            this.y = y
        }

        fun setSidePattern(pattern: SidePattern) = apply { sidePattern = pattern }

        fun registerCallback(block: Callbacks.() -> Unit) = apply { callbacks.block() }

        fun show() {
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            if (layoutId == 0 || content == null) {
                callbacks.created?.invoke(false, "No layout or no activity content to float over", null)
                return
            }
            val view = LayoutInflater.from(activity).inflate(layoutId, content, false)
            content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            view.translationX = x.toFloat()
            view.translationY = y.toFloat()
            view.setOnTouchListener(Dragger(sidePattern))
            callbacks.created?.invoke(true, null, view)
        }
    }

    /** Moves the view with the finger; a touch that does not move is a click. */
    private class Dragger(private val sidePattern: SidePattern?) : View.OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var startX = 0f
        private var startY = 0f
        private var dragging = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val parent = v.parent as? View ?: return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = v.translationX
                    startY = v.translationY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    if (!dragging && abs(dx) + abs(dy) > ViewConfiguration.get(v.context).scaledTouchSlop) dragging = true
                    if (dragging) {
                        v.translationX = (startX + dx).coerceIn(0f, (parent.width - v.width).toFloat().coerceAtLeast(0f))
                        v.translationY = (startY + dy).coerceIn(0f, (parent.height - v.height).toFloat().coerceAtLeast(0f))
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (!dragging) {
                        v.performClick()
                    } else if (sidePattern == SidePattern.RESULT_HORIZONTAL) {
                        val toLeft = v.translationX + v.width / 2f < parent.width / 2f
                        v.animate().translationX(if (toLeft) 0f else (parent.width - v.width).toFloat()).start()
                    }
                }
            }
            return true
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = Builder(activity)
    }
}
