/*
 * Shows clock commissions as six tabs over a ViewPager2. Each tab is an AchievementClockFragment
 * whose "key_obj" argument holds an int. The activity keeps the date range from its intent so that
 * other code can read it.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.withViewPager

class AchievementClockActivity : BaseActionbarActivity() {

    /**
     * This is assigned in onCreate. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var timeRange: Pair<String, String>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_tab_vp)
        setTitleActivity("上钟提成")
        timeRange = intent.getSerializableExtra("key_obj") as Pair<String, String>
        val fragments = arrayListOf<AchievementClockFragment>().apply {
            // The codes are listed by position: the i-th code goes with the i-th title below, so
            // "M钟" gets 6 and 5 is never used.
            intArrayOf(0, 1, 2, 3, 4, 6).map { AchievementClockFragment().apply { arguments = Bundle().apply { putInt("key_obj", it) } } }
                .forEach { add(it) }
        }
        // The fragment list and the title array must stay the same length and in the same order.
        adapterViewPager(this, fragments).withViewPager(
            findViewById<ViewPager2>(R.id.simple_vp),
            findViewById<TabLayout>(R.id.simple_tab),
            *arrayOf("全部", "轮钟", "点钟", "Call钟", "加钟", "M钟")
        )
    }
}
