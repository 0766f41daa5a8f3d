// Stand-in for the unserved MultiItem library (com.freelib.multiitem): toggles a zoomed-out view of
// some content. In scale mode the content view is drawn at half size from its top-left corner and
// laid out twice as large, so it still fills its parent and shows more; vertical views with a fixed
// height are made taller by the same factor.
package com.freelib.multiitem.helper

import android.view.View

class ViewScaleHelper {
    private var contentView: View? = null
    private val verticalViews = mutableListOf<View>()
    private val savedSizes = HashMap<View, Pair<Int, Int>>()

    /** The content's size factor while in scale mode. */
    val scale = 0.5f

    var isInScaleMode = false
        private set

    fun setContentView(view: View) {
        contentView = view
    }

    fun addVerticalView(view: View) {
        verticalViews += view
        if (isInScaleMode) stretch(view, false)
    }

    fun toggleScaleModel() {
        isInScaleMode = !isInScaleMode
        contentView?.let { content ->
            val factor = if (isInScaleMode) scale else 1f
            content.pivotX = 0f
            content.pivotY = 0f
            content.scaleX = factor
            content.scaleY = factor
            stretch(content, true)
        }
        verticalViews.forEach { stretch(it, false) }
    }

    /** Sets the view's size for the current mode: enlarged by 1 / scale, or back to what it was. */
    private fun stretch(view: View, fillParent: Boolean) {
        val params = view.layoutParams ?: return
        if (isInScaleMode) {
            savedSizes.getOrPut(view) { params.width to params.height }
            val parent = view.parent as? View
            if (fillParent && parent != null && parent.width > 0) {
                params.width = (parent.width / scale).toInt()
                params.height = (parent.height / scale).toInt()
            } else if (!fillParent && params.height > 0) {
                params.height = (params.height / scale).toInt()
            }
        } else {
            val (width, height) = savedSizes.remove(view) ?: return
            params.width = width
            params.height = height
        }
        view.layoutParams = params
    }
}
