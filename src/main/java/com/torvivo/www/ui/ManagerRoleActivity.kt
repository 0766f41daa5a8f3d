/*
 * Shows staff role entries in two tabs, one per department id (1 and 2), and narrows each tab by a
 * search key matched against person code or phone. A network load fills originDataList, and
 * renderUi re-filters that list into each fragment after a load, after a debounced change to the
 * search text, or when the search box is tapped. A bus listener replaces a matching entry in
 * originDataList in place. The edit button passes the selected tab's person codes and department
 * id to the edit screen.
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
import com.google.gson.reflect.TypeToken
import com.lihang.ShadowLayout
import com.torvivo.www.ActionManagerRole
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonRoleModel
import com.torvivo.www.net.model.RetPersonRoleModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.toArrayList
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ManagerRoleActivity : BaseActivity(R.layout.activity_manager_role) {

    /**
     * Position matters: index 0 receives deptId 1 rows and index 1 receives deptId 2 rows.
     * renderUi and the edit click both index into this list by position.
     */
    private val fragments = mutableListOf<ManagerRoleFragment>()
    /**
     * Unfiltered result of the last load. loadData clears and refills it, and renderUi only reads
     * it.
     */
    val originDataList = mutableListOf<PersonRoleModel>()
    /**
     * An empty key disables the code and phone filter.
     */
    var searchKey = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Pushes the action bar below the status bar. The params are assigned back to the view
            // so the new margin is applied.
            topMargin = StatusBarUtil.shared().getStatusBarHeight(this@ManagerRoleActivity)
            findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = this
        }

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        lifecycleScope.launchWhenCreated {
            // The 250 ms debounce renders only once typing pauses. collectLatest drops a render
            // still running for older text.
            findViewById<AppCompatEditText>(R.id.view_search).changeFlow.debounce(250L).collectLatest {
                searchKey = it
                renderUi()
            }
        }

        findViewById<ShadowLayout>(R.id.layout_search).onClick {
            renderUi()
        }

        findViewById<AppCompatTextView>(R.id.view_edit).onClick {
            val bundle = Bundle()
            // Exclusions come from the selected fragment's dataList, so only rows shown in that
            // tab are excluded.
            val excludeList = fragments[findViewById<TabLayout>(R.id.layoutTab).selectedTabPosition].dataList.map { it.personCode.oe }
            bundle.putStringArrayList("excludeList", excludeList.toArrayList())
            bundle.putInt("deptId", fragments[findViewById<TabLayout>(R.id.layoutTab).selectedTabPosition].deptId)
            jump(ManagerRoleEditActivity::class.java, bundle)
        }

        fragments.add(ManagerRoleFragment(1))
        fragments.add(ManagerRoleFragment(2))
        findViewById<ViewPager2>(R.id.layoutPager).offscreenPageLimit = 3
        mapOf("楼面" to fragments[0], "技师" to fragments[1]).withViewPager(findViewById<ViewPager2>(R.id.layoutPager), findViewById<TabLayout>(R.id.layoutTab))

        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener { loadData() }
        // autoRefresh fires the refresh listener, so the first load also goes through loadData.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()

        bus.busReceiver.onEach {
            if (it.code == Bus.CODE_MANAGER_PERSON_ROLE) {
                //刷新角色
                it.msg?.let { msg ->
                    GSON.fromJson<ActionManagerRole>(msg, object : TypeToken<ActionManagerRole>() {}.type)?.apply {
                        // Entries are matched by personCode. When no entry matches, the list is
                        // left unchanged.
                        val index = originDataList.indexOfFirst { item -> item.personCode == this.itemData?.personCode }
                        if (index != -1) {
                            originDataList[index] = this.itemData!!
                        }
                    }
                }
            }
        }.launchIn(lifecycleScope)
    }

    fun loadData() {
        // A null response empties the list, but it still renders and ends the refresh spinner.
        val completeLoad: (RetPersonRoleModel?) -> Unit = { data ->
            originDataList.clear()
            originDataList.addAll(data?.rolePersonList ?: listOf())
            renderUi()
            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }

        val request = netClient.getRolePersonList()

        request.sub {
            completeLoad(retData)
        }
    }

    fun renderUi() {
        // For example, the key "138" keeps a row with phone "13800001111" even if its code lacks
        // "138". When the key is not empty, a row with null code and null phone is dropped.
        fragments[0].renderUi(originDataList.filter { it.deptId == 1 }.filter { searchKey.isEmpty || it.personCode?.contains(searchKey) == true || it.personPhone?.contains(searchKey) == true })
        fragments[1].renderUi(originDataList.filter { it.deptId == 2 }.filter { searchKey.isEmpty || it.personCode?.contains(searchKey) == true || it.personPhone?.contains(searchKey) == true })
    }
}
