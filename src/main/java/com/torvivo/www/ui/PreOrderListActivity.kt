/*
 * Shows pre-order lists as four swipeable tab pages, with type 1, 2, 3 and 0 in that order. An add
 * button and a title-bar menu item both pass the same permission check before opening
 * PreOrderAddActivity, and its result reloads only the pages that are visible.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.forResult
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withViewPager

class PreOrderListActivity : BaseActionbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_order_list)
        setTitleActivity("我的预约")
        // One list page per tab, each told its type through the arguments
        val fragments = listOf(1, 2, 3, 0).map { type ->
            ProOrderListFragment::class.java.newInstance().apply {
                arguments = Bundle().apply { putInt("key_obj", type) }
            }
        }
        val preOrderAdapter = adapterViewPager(this, fragments)
        // The tab views are passed in the same order as the fragments list, so tab 4 lines up with
        // type 0.
        preOrderAdapter.withViewPager(findViewById<ViewPager2>(R.id.pre_order_list_vp),
            findViewById<TextView>(R.id.pre_order_tab_1), findViewById<TextView>(R.id.pre_order_tab_2),
            findViewById<TextView>(R.id.pre_order_tab_3), findViewById<TextView>(R.id.pre_order_tab_4))
        // Hidden pages are skipped in this callback, so they keep their old data.
        val launcher = forResult(PreOrderAddActivity::class.java) {
            fragments.filter { it.isVisible }
                .forEach { it.load() }
        }
        findViewById<ImageView>(R.id.pre_order_add_btn).onClick {
            // The permission code depends on whether the current user is a tech user.
            authCheck(if (getUser().isTech) "APP_JSD_CZ_YY" else "APP_YY_CZ_XZ") { launcher.launch("") }
            Unit
        }

        setTitleMenu("新增预约")
        // Repeats the add button's check and launch so both entry points behave alike.
        findViewById<TextView>(R.id.baseMenuView).onClick {
            authCheck(if (getUser().isTech) "APP_JSD_CZ_YY" else "APP_YY_CZ_XZ") { launcher.launch("") }
            Unit
        }
    }

}
