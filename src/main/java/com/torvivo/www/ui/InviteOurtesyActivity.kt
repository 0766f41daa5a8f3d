/*
 * Hosts a three-page pager of gift, commission and cash fragments under an action bar moved below
 * the status bar. Three tab layouts and the pager stay in step both ways. A tab click updates the
 * tab selection, the title and the share button's visibility, then moves the pager. A page change
 * applies the same updates from the page index. The share button delegates to the gift fragment.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2

import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.setOnPageChange

import kotlin.collections.filterNotNull

class InviteOurtesyActivity :BaseActivity(R.layout.activity_invite_ourtesy){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The top margin equals the status bar height, so the action bar sits below the status bar
        // rather than under it.
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams.apply {
            this as ViewGroup.MarginLayoutParams
            this.topMargin = StatusBarUtil.shared().getStatusBarHeight(this@InviteOurtesyActivity)
        }.also {
            // Assigning the edited params back makes the view apply the new margin.
            findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = it
        }
        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }
        val giftFragment = InviteOurtesyGiftFragment()
        val comFragment = InviteOurtesyComFragment()
        val cashFragment = InviteOurtesyCashFragment()

        // With only three pages, a limit of 3 keeps every fragment's page alive once created.
        findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = 3
        // List order fixes page indices: gift is 0, commission 1 and cash 2, matching the order of
        // tabs.
        findViewById<ViewPager2>(R.id.view_pager).adapter = adapterViewPager(this, listOf<BaseFragment>(giftFragment,comFragment,cashFragment))

        val tabs = listOf(
            findViewById<LinearLayout>(R.id.tab_gift),
            findViewById<LinearLayout>(R.id.tab_comm),
            findViewById<LinearLayout>(R.id.tab_cash))

        // Only the gift tab starts selected, matching the pager's initial page 0.
        findViewById<LinearLayout>(R.id.tab_gift).children.forEach {
            it.isSelected = true
        }

        tabs.forEach {
            it?.onClick { view ->
                tabs.forEach {tab->
                    tab?.children?.forEach {
                        // A child is selected only when its parent tab is the clicked view;
                        // clicking the cash tab clears the gift and commission children.
                        it.isSelected = tab == view
                    }
                }
                // The index of the clicked tab in tabs picks title, share button and page; anything other
                // than 1 or 2 (including -1) falls to the default title.
                when(tabs.indexOf(view)){
                    1->findViewById<AppCompatTextView>(R.id.view_title).text = "邀请提成"
                    2->findViewById<AppCompatTextView>(R.id.view_title).text = "返现提成"
                    else->findViewById<AppCompatTextView>(R.id.view_title).text = "邀请有礼"
                }
                // The share button shows only for the gift tab at index 0.
                findViewById<FrameLayout>(R.id.btn_share).visibility = if(tabs.indexOf(view) == 0) View.VISIBLE else View.GONE
                // Passing false switches pages without the scroll animation.
                findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(tabs.indexOf(view), false)
            }
        }

        findViewById<ViewPager2>(R.id.view_pager).setOnPageChange {
            // Tab selection follows the current page: a tab's children are selected only when its
            // position in the non-null tab list equals the page index.
            tabs.filterNotNull().forEachIndexed { index, linearLayout->
                linearLayout.children.forEach {v->
                    v.isSelected = index == it
                }
            }
            when(it){
                1->findViewById<AppCompatTextView>(R.id.view_title).text = "邀请提成"
                2->findViewById<AppCompatTextView>(R.id.view_title).text = "返现提成"
                else->findViewById<AppCompatTextView>(R.id.view_title).text = "邀请有礼"
            }
            // The share button stays visible only while page 0 is current.
            findViewById<FrameLayout>(R.id.btn_share).visibility = if(it == 0) View.VISIBLE else View.GONE
        }
        findViewById<FrameLayout>(R.id.btn_share).onClick {
            // giftFragment is the instance given to the adapter.
            giftFragment.shareMiniProgram()
        }


    }
}
