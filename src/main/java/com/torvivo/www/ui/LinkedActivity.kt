/*
 * Sets up a screen that pushes its action bar below the status bar, sends the back icon to
 * onBackPressed(), and fills a pager and tab bar with one or two fragments chosen by isHandPlate()
 * and isBatch().
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.onClick

/**
 * 联房联牌
 */
class LinkedActivity : BaseActivity(R.layout.activity_linked) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The existing layout params are reused and then assigned back, so the layout applies the
        // new top margin.
        findViewById<RelativeLayout>(R.id.layout_action_bar).layoutParams =
            (findViewById<RelativeLayout>(R.id.layout_action_bar).layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = StatusBarUtil.shared().getStatusBarHeight(me)
            }

        findViewById<ImageView>(R.id.linked_back).onClick {
            onBackPressed()
        }

        // When isHandPlate() is true and isBatch() is false, both fragments are shown, room first.
        // When both are true, only LinkedHandCodeFragment is shown. When isHandPlate() is false,
        // only LinkedRoomFragment is shown, whatever isBatch() returns.
        val map = if (isHandPlate()) {
            if (!isBatch())
                mapOf("联房" to LinkedRoomFragment(), "联牌" to LinkedHandCodeFragment())
            else
                mapOf("联牌" to LinkedHandCodeFragment())
        } else {
            mapOf("联房" to LinkedRoomFragment())
        }

        map.withViewPager(findViewById<ViewPager2>(R.id.linked_vp), findViewById<TabLayout>(R.id.linked_tab))

    }
}
