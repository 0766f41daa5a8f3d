/*
 * Shows card-sale commission for a time range in three tabs. onCreate reads the range from the
 * "key_obj" extra and closes the screen if it is absent. It then builds three
 * AchievementCardFragment pages, each given its tab index under the same "key_obj" key.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.withViewPager

class AchievementCardActivity : BaseActionbarActivity(R.layout.simple_tab_vp) {

    /**
     * Reading this before onCreate assigns it throws, since it is lateinit.
     */
    lateinit var timeRange: Pair<String, String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("售卡提成")
        val range = intent.getSerializableExtra("key_obj") as Pair<String, String>?
        if (range == null) {
            finish()
            // Returning stops the pages from being built after finish.
            return
        }
        timeRange = range
        // one page per tab, the page index is passed as argument
        val fragments = (0..2).map { i ->
            AchievementCardFragment::class.java.newInstance().apply {
                arguments = Bundle().apply { putInt("key_obj", i) }
            }
        }
        val adapter = adapterViewPager(this, fragments)
        adapter.withViewPager(
            findViewById<ViewPager2>(R.id.simple_vp),
            findViewById<TabLayout>(R.id.simple_tab),
            "全部", "开卡", "续充"
        )
    }
}
