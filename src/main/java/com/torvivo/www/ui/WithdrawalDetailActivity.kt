/*
 * Shows five WithdrawalDetailFragment pages in a ViewPager2 tied to a tab layout, under an action
 * bar that is offset by the status bar height and has a back button. The fragments are created in
 * a fixed order. Each is then paired with a tab label in that same order, and the map is passed to
 * withViewPager together with the pager and tab views.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.onClick

class WithdrawalDetailActivity : BaseActivity(R.layout.activity_withdrawal_detail) {

    /**
     * Holds the pages in tab order. The label map below indexes into this list by position, so
     * both must list the same number of pages.
     */
    private val fragments = ArrayList<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutActionBarParams = findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        layoutActionBarParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = layoutActionBarParams

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        fragments.apply {
            add(WithdrawalDetailFragment())
            add(WithdrawalDetailFragment(1))
            add(WithdrawalDetailFragment(2))
            add(WithdrawalDetailFragment(3))
            add(WithdrawalDetailFragment(4))
        }

        // A limit of 5 keeps every page other than the current one alive off screen, so none of
        // the five is recreated when the user switches tabs.
        findViewById<ViewPager2>(R.id.layoutPager).offscreenPageLimit = 5

        // mapOf keeps insertion order, so the tabs follow the listed pairs, starting with
        // fragments[0].
        mapOf(
                Pair("全部", fragments[0]),
                Pair("待审核", fragments[1]),
                Pair("待到账", fragments[2]),
                Pair("已到账", fragments[3]),
                Pair("已驳回", fragments[4])
            ).withViewPager(
            findViewById(R.id.layoutPager),
            findViewById(R.id.layoutTab)
        )
    }
}
