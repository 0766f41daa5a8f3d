/*
 * Shows split-account persons on three pager pages: all, status 2 and status 1, each narrowed by a
 * search key. onCreate reads splitAccStaffList from the intent, starts the search collector,
 * builds the three fragments and triggers a refresh. loadData then fills originDataList, and
 * renderUi hands filtered copies to each fragment. renderUi indexes fragments[0] to fragments[2],
 * so it depends on all three having been added.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.SplitAccPersonModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

/**
 * 分账人员列表，按认证状态分页展示
 */
class ManagerAccSplitStaffActivity : BaseActivity(R.layout.activity_manager_acc_split_staff) {

    /**
     * An empty key means no filtering. Only the debounced search collector writes this field.
     */
    var searchKey: String = ""
    private val fragments = mutableListOf<BaseFragment>()

    /**
     * Holds the full list from the last load. It is replaced whole on each load and never filtered
     * in place.
     */
    private val originDataList = mutableListOf<SplitAccPersonModel>()
    /**
     * An absent "staffList" extra leaves this list empty. Every fragment receives it unchanged
     * alongside its filtered data.
     */
    private val splitAccStaffList = mutableListOf<SplitAccPersonModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams =
            (findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = StatusBarUtil.shared().getStatusBarHeight(this@ManagerAccSplitStaffActivity)
            }

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        splitAccStaffList.addAll(intent.getParcelableArrayListExtra<SplitAccPersonModel>("staffList") ?: listOf())
        lifecycleScope.launchWhenCreated {
            // The collector waits until the text has stayed unchanged for 250 ms, and
            // collectLatest cancels an older block when newer text arrives. Fast typing therefore
            // gives one render for the final text.
            findViewById<AppCompatEditText>(R.id.view_search).changeFlow.debounce(250).collectLatest {
                searchKey = it
                renderUi()
            }
        }
        // Re-renders with the last collected searchKey. It does not read the field itself.
        findViewById<ShadowLayout>(R.id.layout_search).onClick {
            renderUi()
        }

        fragments.add(ManagerAccSplitStaffFragment())
        fragments.add(ManagerAccSplitStaffFragment())
        fragments.add(ManagerAccSplitStaffFragment())

        // A limit of 3 keeps all three pages alive, so off-screen fragments still receive renderUi
        // data.
        findViewById<ViewPager2>(R.id.layoutPager).offscreenPageLimit = 3
        mapOf("全部" to fragments[0], "已认证" to fragments[1], "未认证" to fragments[2]).withViewPager(
            findViewById<ViewPager2>(R.id.layoutPager), findViewById<TabLayout>(R.id.layoutTab)
        )

        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }
        // autoRefresh fires the listener above, so the first load also goes through loadData.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()

    }


    fun loadData() {
        // A null model or null retData leaves originDataList empty, so every page renders nothing.
        // The refresh indicator is still finished in that case.
        val completeLoad: (ResModel<List<SplitAccPersonModel>>?) -> Unit = { model ->
            originDataList.clear()
            originDataList.addAll(model?.retData ?: listOf())
            renderUi()
            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
        sub(getNetClient().getSplitAccPersonList()) {
            completeLoad(this)
        }
    }

    private fun renderUi() {
        // A person passes when the key is empty, or when the key appears in code or phone. A null
        // code or phone never matches. For example, key "138" keeps a person whose phone is
        // "13800001111".
        val filterData: (SplitAccPersonModel) -> Boolean = {
            searchKey.isEmpty() || (it.code?.contains(searchKey) == true || it.phone?.contains(searchKey) == true)
        }
        (fragments[0] as ManagerAccSplitStaffFragment).renderUi(originDataList.filter(filterData), splitAccStaffList)
        (fragments[1] as ManagerAccSplitStaffFragment).renderUi(
            originDataList.filter { it.status == 2 }.filter(filterData), splitAccStaffList
        )
        (fragments[2] as ManagerAccSplitStaffFragment).renderUi(
            originDataList.filter { it.status == 1 }.filter(filterData), splitAccStaffList
        )
    }

}
