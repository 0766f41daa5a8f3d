/*
 * Shows a dialog for picking staff from the person list fetched over the network, split into two
 * tabs by department, with search and a capped selection. The fragment overload forwards to the
 * activity one and returns null when the host activity is not a BaseActivity. The selection lives
 * in one ArrayList that both StaffFragment pages receive, along with countFlow. A collector on the
 * dialog scope turns each countFlow event into an add or a remove on that list and refreshes the
 * count label. Submit passes the dialog and that same list to block.
 */
package com.torvivo.www.utils.picker

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withViewPager
import com.saas.xyu.R
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 选择开房人
 * @param maxCount 最大选择数量
 * @param list 已选的列表
 * @param excludeList 要排除的列表
 * @param deptId 部门id
 * @param isMajor 是否是主用户
 */
fun BaseFragment.pickerStaffNew(
    title: String? = null,
    maxCount: Int = 6,
    list: List<RetDataPerson>? = null,
    excludeList: List<String>? = null,
    deptId: Int? = null,
    isMajor: Boolean? = null,
    block: (DialogLifeCycle, List<RetDataPerson>) -> Unit
): Unit? =
    (requireActivity() as? BaseActivity)?.pickerStaffNew(
        title,
        maxCount,
        list,
        excludeList,
        deptId,
        isMajor,
        block
    )

fun BaseActivity.pickerStaffNew(
    title: String? = null,
    maxCount: Int = 6,
    list: List<RetDataPerson>? = null,
    excludeList: List<String>? = null,
    deptId: Int? = null,
    isMajor: Boolean? = null,
    block: (DialogLifeCycle, List<RetDataPerson>) -> Unit
) {
    sub(netClient.getPersonList()) {
        pickerTitle(
            com.torvivo.www.R.layout.picker_staff_new,
            title ?: "选择开房人",
            520.dp
        ) {
            // A null retData is treated as empty. Each fetched item's checked flag is set when its
            // code appears in list, so earlier choices show as ticked.
            val localList = this@sub.retData ?: emptyList()
            localList.forEach { item ->
                item.checked =
                    list?.find { it.code == item.code } != null
            }
            // Exclusions are skipped when excludeList is null or empty, and deptId and isMajor
            // filter only when non-null. isMajor true keeps isMajor == 1, and false keeps isMajor
            // == 2.
            val newList = localList.filter {
                !(excludeList != null && excludeList.isNotEmpty() && excludeList.contains(it.code))
            }.filter { deptId == null || it.deptId == deptId }
                .filter { isMajor == null || it.isMajor == if (isMajor) 1 else 2 }
            // Only preselected persons that survive the filters count, so a preselected but
            // excluded code is dropped from the result.
            val selList =
                newList.filterTo(ArrayList()) { list?.find { p -> p.code == it.code } != null }

            // The hint is hidden in single-choice mode.
            findDialogView<View>(R.id.text_hint).isVisible = maxCount != 1
            findDialogView<AppCompatTextView>(R.id.text_sel_count).text =
                "已选${selList.size}人"
            // There is no replay and the buffer holds 10 events. Emitters suspend when the buffer
            // is full rather than dropping events.
            val countFlow =
                MutableSharedFlow<Pair<Int, RetDataPerson>>(
                    0, 10,
                    BufferOverflow.SUSPEND
                )
            // A positive first value means select and anything else means deselect.
            countFlow.onEach {
                // In single mode a selection replaces the list, so selecting B while A is held
                // leaves only B.
                if (maxCount == 1) {
                    if (it.first > 0) {
                        selList.clear()
                        selList.add(it.second)
                    } else {
                        selList.clear()
                    }
                } else {
                    if (it.first > 0) {
                        val sel = selList.firstOrNull { p ->
                            p.code == it.second.code
                        }
                        // A code already in the list is not added twice, and additions stop at
                        // maxCount. With maxCount 6 and six selected, a seventh person is not
                        // added.
                        if (sel == null && selList.size < maxCount) {
                            selList.add(it.second)
                        }
                    } else {
                        selList.removeAll { p ->
                            p.code == it.second.code
                        }
                    }
                }
                findDialogView<AppCompatTextView>(R.id.text_sel_count).text =
                    "已选${selList.size}人"
            }.launchIn(dialog.dialogScope)

            val edit =
                findDialogView<AppCompatEditText>(R.id.view_search)

            edit.setHint("请输入名称/工号")
            // Only deptId 1 and 2 get a tab, so persons in any other department appear in neither
            // page.
            val floorList = newList.filter {
                it.deptId == 1
            }

            val technologyList = newList.filter {
                it.deptId == 2
            }

            val fragments = listOf(
                StaffFragment.newInstance(selList, floorList, countFlow),
                StaffFragment.newInstance(selList, technologyList, countFlow)
            )

            // Keeps both pages alive so each keeps its state when the user swipes between them.
            findDialogView<ViewPager2>(R.id.vp_content).offscreenPageLimit = 2
            val adapter = adapterViewPager(this@pickerStaffNew, fragments)
            adapter.withViewPager(
                findDialogView<ViewPager2>(R.id.vp_content),
                findDialogView<TabLayout>(R.id.layout_tab),
                *arrayOf("楼面", "技师")
            )

            // Waits until typing pauses for 300 ms. collectLatest cancels a reload still running
            // when a newer word arrives.
            dialog.dialogScope.launch {
                edit.changeFlow
                    .debounce(300)
                    .collectLatest { word ->
                        fragments.forEach {
                            it.loadData(word)
                        }
                    }
            }

            // Unchecks the selected items before clearing, then reloads both pages with the
            // current search text so the ticks disappear.
            findDialogView<AppCompatTextView>(com.torvivo.www.R.id.text_clear).onClick {
                selList.forEach {
                    it.checked = false
                }
                selList.clear()
                findDialogView<AppCompatTextView>(R.id.text_sel_count).text =
                    "已选${selList.size}人"
                fragments.forEach {
                    it.loadData(edit.text.toString())
                }
            }
            // block receives the live selection list, not a copy.
            onSubmit {
                block(dialog, selList)
            }
        }
    }
}
