/*
 * Shows a full-screen queue board where five tabs each switch to one of five fragments stacked in
 * a single container. Only one fragment is visible at a time. The activity keeps the fragments in
 * a list whose order matches the tab order. It selects a page by hiding every fragment and then
 * showing the chosen one. After a re-creation it reuses the fragments the manager restored instead
 * of adding duplicates. A floating ball from EasyFloat sits over the screen, and tapping it acts
 * as the Back button.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.tabs.TabLayout
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.SidePattern
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.fragment.BlacklistTechFragment
import com.torvivo.www.ui.fragment.FastDownTechFragment
import com.torvivo.www.ui.fragment.FastOutRoomTechFragment
import com.torvivo.www.ui.fragment.WaitUpClockTechFragment
import com.torvivo.www.ui.fragment.WaitingTechFragment
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onTabSelected

class EqualityOrderActivity : BaseActivity(R.layout.activity_equality_order) {
    /**
     * Index i here is the page for tab i; tab selection and the initial switch both rely on that
     * pairing.
     */
    private val fragments = mutableListOf<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.shared().translucentStatusBar(this, false)

        // Name and post are joined with a single space on one line, with the org name on its own
        // view.
        findViewById<AppCompatTextView>(R.id.view_name_post).text = "${getUser().name} ${getUser().postName}"
        findViewById<AppCompatTextView>(R.id.view_org_name).text = "${getUser().orgName}"

        // The ball starts 103 dp in from the right edge and 130 dp up from the bottom of the
        // screen.
        EasyFloat.with(this)
            .setLayout(R.layout.float_ball_equality)
            .setLocation(resources.displayMetrics.widthPixels - getDp(103),
                resources.displayMetrics.heightPixels - getDp(130))
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .registerCallback{

                // The view may be null when creation did not succeed, so the click handler is only
                // attached to a real view.
                createResult { isCreate, msg, view ->
                    view?.onClick {
                        onBackPressedDispatcher.onBackPressed()
                    }
                }
            }
            .show()


        // This list order fixes the page order: waiting, pending start, fastest finishing, out of
        // room, blacklist.
        val tabs = listOf(
            findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                this.text = "等位"
            },
            findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                this.text = "待上钟"
            },
            findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                this.text = "最快下钟"
            },
            findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                this.text = "出房"
            },
            findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                this.text = "黑名单"
            }
        )

        // After a re-creation the fragment manager has brought the pages back, in the order they were
        // added; they are kept in place of new ones, and find their tabs by position.
        val restored = supportFragmentManager.fragments.filter { it.id == R.id.fragment_container }
        tabs.forEachIndexed { i, tab ->
            findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
            (restored.getOrNull(i) as? BaseFragment)?.let { fragments.add(it); return@forEachIndexed }
            // Each new fragment receives its own tab object and is added with its TAG to the same
            // container. The list is filled at once, even though commit runs the add later.
            when (i) {
                0 -> {
                    WaitingTechFragment.newInstance(tab).apply {
                        // Committed transactions run in order, so the hide and show calls queued
                        // below still apply after these adds.
                        this@EqualityOrderActivity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, this, this.TAG).commit()
                        fragments.add(this)
                    }
                }
                1 -> {
                    WaitUpClockTechFragment.newInstance(tab).apply {
                        this@EqualityOrderActivity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, this, this.TAG).commit()
                        fragments.add(this)
                    }
                }
                2 -> {
                    FastDownTechFragment.newInstance(tab).apply {
                        this@EqualityOrderActivity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, this, this.TAG).commit()
                        fragments.add(this)
                    }
                }
                3 -> {
                    FastOutRoomTechFragment.newInstance(tab).apply {
                        this@EqualityOrderActivity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, this, this.TAG).commit()
                        fragments.add(this)
                    }
                }
                4 -> {
                    BlacklistTechFragment.newInstance(tab).apply {
                        this@EqualityOrderActivity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, this, this.TAG).commit()
                        fragments.add(this)
                    }
                }
            }
        }

        // indexOf compares against the same tab objects created above, so the selected tab maps
        // straight to its list position.
        findViewById<TabLayout>(R.id.tabLayout).onTabSelected {
            val index = tabs.indexOf(it)
            switchFragment(fragments[index])
        }

        // The listener is attached only after the tabs are added, so the first page is shown
        // explicitly rather than through a selection event.
        switchFragment(fragments[0])

    }

    /**
     * Every fragment, target included, is hidden in its own transaction before the target is
     * shown. For example, picking tab 3 commits five hides and then one show, which leaves only
     * the out-of-room page visible.
     */
    private fun switchFragment(target: BaseFragment) {
        fragments.forEach {
            supportFragmentManager.beginTransaction().hide(it).commit()
        }
        supportFragmentManager.beginTransaction().show(target).commit()
    }

}
