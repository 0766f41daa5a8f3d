// Stand-in for the unserved NewbieGuide library (com.app.hubert.guide): shows a guide's pages over the
// activity, one at a time, and takes the guide away. The overlay swallows touches; a tap on it moves
// to the next page only when the page is cancelable everywhere.
package com.app.hubert.guide.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.listener.OnPageChangedListener
import com.app.hubert.guide.model.GuidePage

class Controller internal constructor(
    private val activity: Activity,
    private val pages: List<GuidePage>,
    private val guideListener: OnGuideChangedListener?,
    private val pageListener: OnPageChangedListener?
) {
    private var overlay: Overlay? = null
    private var current = -1

    /** Shows the page at the index, or takes the guide away when there is no such page. */
    fun showPage(index: Int) {
        val page = pages.getOrNull(index) ?: return remove()
        val first = overlay == null
        val layer = overlay ?: Overlay(activity).also {
            (activity.window.decorView as ViewGroup).addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            overlay = it
        }
        current = index
        layer.removeAllViews()
        layer.highlights = page.highlights
        layer.setOnClickListener { if (page.everywhereCancelable) showPage(current + 1) }
        if (page.layoutRes != 0) {
            val view = LayoutInflater.from(activity).inflate(page.layoutRes, layer, false)
            layer.addView(view)
            page.nextIds.forEach { id -> view.findViewById<View>(id)?.setOnClickListener { showPage(current + 1) } }
            page.inflatedListener?.onLayoutInflated(view, this)
        }
        layer.invalidate()
        if (first) guideListener?.onShowed(this)
        pageListener?.onPageChanged(index)
    }

    /** Takes the guide off the screen. */
    fun remove() {
        val layer = overlay ?: return
        overlay = null
        (layer.parent as? ViewGroup)?.removeView(layer)
        guideListener?.onRemoved(this)
    }

    /** Darkens everything except the highlighted views. */
    @SuppressLint("ViewConstructor")
    private class Overlay(context: Context) : FrameLayout(context) {
        var highlights: List<View> = emptyList()
        private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        private val here = IntArray(2)
        private val there = IntArray(2)

        init {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
            setWillNotDraw(false)
            isClickable = true
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawColor(Color.parseColor("#B3000000"))
            getLocationInWindow(here)
            for (view in highlights) {
                view.getLocationInWindow(there)
                val left = (there[0] - here[0]).toFloat()
                val top = (there[1] - here[1]).toFloat()
                canvas.drawRect(RectF(left, top, left + view.width, top + view.height), clear)
            }
        }
    }
}
