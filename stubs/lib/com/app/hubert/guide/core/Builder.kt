// Stand-in for the unserved NewbieGuide library (com.app.hubert.guide): collects a guide's pages and
// listeners. Unless alwaysShow(true) is set, a guide shows once per label on each install.
package com.app.hubert.guide.core

import android.app.Activity
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.listener.OnPageChangedListener
import com.app.hubert.guide.model.GuidePage

class Builder(private val activity: Activity) {
    private var label = "guide"
    private var alwaysShow = false
    private var guideListener: OnGuideChangedListener? = null
    private var pageListener: OnPageChangedListener? = null
    private val pages = mutableListOf<GuidePage>()

    fun setLabel(label: String) = apply { this.label = label }

    fun setOnGuideChangedListener(listener: OnGuideChangedListener?) = apply { guideListener = listener }

    fun setOnPageChangedListener(listener: OnPageChangedListener?) = apply { pageListener = listener }

    fun alwaysShow(always: Boolean) = apply { alwaysShow = always }

    fun addGuidePage(page: GuidePage) = apply { pages += page }

    /** Shows the first page, unless the guide was shown before and may show only once. */
    fun show(): Controller {
        val controller = Controller(activity, pages.toList(), guideListener, pageListener)
        val shown = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE)
        if (alwaysShow || !shown.getBoolean(label, false)) {
            shown.edit().putBoolean(label, true).apply()
            controller.showPage(0)
        }
        return controller
    }

    private companion object {
        const val PREFS = "newbie_guide"
    }
}
