/*
 * Opens a three-tab pager ("全部", "项目", "商品") of AchievementSellFragment pages for the time range
 * passed in the intent.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.withViewPager
import kotlinx.android.synthetic.main.simple_tab_vp.*

class AchievementSellActivity : BaseActionbarActivity(R.layout.simple_tab_vp) {
    lateinit var timeRange: Pair<String, String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("销售提成")
        // The intent must carry a Pair<String, String> under "key_obj"; otherwise this cast
        // throws.
        timeRange = intent.getSerializableExtra("key_obj") as Pair<String, String>

        // Each page receives its tab index 0, 1 or 2 under "key_obj".
        adapterViewPager(this, (0..2).map { AchievementSellFragment().apply { arguments = Bundle().apply { putInt("key_obj", it) } } })
                .withViewPager(simple_vp, simple_tab, *arrayOf("全部", "项目", "商品"))
    }
}
