// Stand-in for the unserved NewbieGuide library (com.app.hubert.guide): one page of a guide: the views
// it leaves lit, the layout it shows, which of that layout's views move to the next page, and whether
// a tap anywhere does so too.
package com.app.hubert.guide.model

import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.app.hubert.guide.listener.OnLayoutInflatedListener

class GuidePage private constructor() {
    internal val highlights = mutableListOf<View>()
    internal var everywhereCancelable = true
    internal var layoutRes = 0
    internal var nextIds = intArrayOf()
    internal var inflatedListener: OnLayoutInflatedListener? = null

    fun addHighLight(view: View) = apply { highlights += view }

    fun setEverywhereCancelable(cancelable: Boolean) = apply { everywhereCancelable = cancelable }

    fun setLayoutRes(@LayoutRes layout: Int, @IdRes vararg nextPageIds: Int) = apply {
        layoutRes = layout
        nextIds = nextPageIds
    }

    /** Hears each time the page's layout has been inflated, with the guide's controller. */
    fun setOnLayoutInflatedListener(listener: OnLayoutInflatedListener?) = apply { inflatedListener = listener }

    companion object {
        @JvmStatic
        fun newInstance() = GuidePage()
    }
}
