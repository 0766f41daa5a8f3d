/*
 * Shows one day's attendance for a manager. The date, post and department pickers set day, postId
 * and deptId, and each change calls show(). show() fetches kqToday for those three values and
 * rebuilds two lists: five summary counts, and a grid of people filtered by attState. Tapping a
 * summary row filters the grid to the attState values that row stands for. The post and department
 * picker listeners are attached only after postList and deptList deliver data. onCreate ends with
 * one call to show(), using today's date and empty ids.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.CheckModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.now
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerDate
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.mapNotNull
import java.util.Date

class ManagerAttendanceActivity : BaseActionbarActivity(R.layout.activity_manager_attendance) {

    /**
     * Sent unchanged to kqToday; the date picker overwrites it in the same yyyy-MM-dd format.
     */
    var day = formatDate("yyyy-MM-dd", now)
    /**
     * An empty string is what kqToday receives when no department is chosen; picking "全部部门" sets
     * it back to empty unless a department really has that name.
     */
    var deptId = ""
    var postId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("今日考勤")

        // Remembers the last picked day so reopening the picker starts there instead of today; it
        // lives only in this onCreate closure.
        var pickDate: DateEntity? = null
        findViewById<TextView>(R.id.manager_kq_time_rang).onClick {
            // The allowed range runs from six months back (monthOnFuture(-6)) up to today, so no
            // future day can be chosen.
            pickerDate(
                DateEntity.monthOnFuture(-6),
                DateEntity.today(),
                pickDate ?: DateEntity.today(),
                "考勤日"
            ) { time ->
                pickDate = DateEntity.target(Date(time))
                // day and the label get the same formatted string before show() refetches, so the
                // shown date always matches the query.
                day = formatDate("yyyy-MM-dd", time)
                it.text = formatDate("yyyy-MM-dd", time)
                show()
            }
        }

        // Gives the label the same default as day before any pick.
        findViewById<TextView>(R.id.manager_kq_time_rang).text = "$day"

        // This click listener is attached only when postList emits non-null retData, and the
        // option list is built from that emitted list.
        sub(netClient.postList().mapNotNull { it.retData }) {
            findViewById<TextView>(R.id.manager_ka_post_option).onClick { tv ->
                pickerList(
                    "选择岗位",
                    (listOf("全部岗位") + mapNotNull { model -> model.name }).toMutableList(),
                    tv.text.getStr()
                ) { name ->
                    tv.text = "$name"
                    // The id comes from the first post whose name equals the pick, so with
                    // duplicate names the first wins; "全部岗位" normally matches none and resets
                    // postId to "".
                    postId = firstOrNull { it.name == name }?.id ?: ""
                    show()
                }
            }
        }

        sub(netClient.deptList().mapNotNull { it.retData }) {
            findViewById<TextView>(R.id.manager_ka_dep_option).onClick { tv ->
                pickerList(
                    "选择部门",
                    (listOf("全部部门") + mapNotNull { model -> model.name }).toMutableList(),
                    tv.text.getStr()
                ) { name ->
                    tv.text = "$name"
                    // Same lookup as for posts: the first matching department gives deptId, and
                    // otherwise it becomes "" for no filter.
                    deptId = firstOrNull { it.name == name }?.id ?: ""
                    show()
                }
            }
        }

        // First load, with today's date and no post or department filter.
        show()
    }

    /**
     * Each call subscribes again and builds new adapters for both RecyclerViews, so the summary
     * selection goes back to its first row after every filter change.
     */
    fun show() {
        sub(netClient.kqToday(day, deptId, postId).mapNotNull { it.retData }) {
            // The starting grid keeps states 0, 1 and 3, the same set as summary row 0, which
            // starts checked. Null entries drop out because null is not in the list.
            val tech =
                attPersonInfos?.filter { listOf(0, 1, 3).contains(it?.attState) }
            val techAdapter = adapterCreate(R.layout.item_kq_tech, tech) {
                onHasItem {
                    setText(R.id.item_kq_tech_name, "${personName} ${personCode}")
                    // Backgrounds by state: 0 and 1 share item_bg_kq_1, 2 uses _2, 4 uses _3, 3
                    // uses _4 and 5 uses _5; any other state makes no call.
                    when (attState) {
                        0, 1 -> setBackgroundResource(
                            R.id.item_kq_tech_name,
                            R.drawable.item_bg_kq_1
                        )
                        2 -> setBackgroundResource(R.id.item_kq_tech_name, R.drawable.item_bg_kq_2)
                        4 -> setBackgroundResource(R.id.item_kq_tech_name, R.drawable.item_bg_kq_3)
                        3 -> setBackgroundResource(R.id.item_kq_tech_name, R.drawable.item_bg_kq_4)
                        5 -> setBackgroundResource(R.id.item_kq_tech_name, R.drawable.item_bg_kq_5)
                    }
                    // Text colours match the summary rows: 0 and 1 green as in 出勤, 2 red as in 迟到,
                    // 4 primary as in 缺勤, 3 color_state_6 as in 早退, 5 pink as in 休假.
                    when (attState) {
                        0, 1 -> setTextColor(
                            R.id.item_kq_tech_name,
                            resources.getColor(R.color.color_green)
                        )
                        2 -> setTextColor(
                            R.id.item_kq_tech_name,
                            resources.getColor(R.color.color_red)
                        )
                        4 -> setTextColor(
                            R.id.item_kq_tech_name,
                            resources.getColor(R.color.color_primary)
                        )
                        3 -> setTextColor(
                            R.id.item_kq_tech_name,
                            resources.getColor(R.color.color_state_6)
                        )
                        5 -> setTextColor(
                            R.id.item_kq_tech_name,
                            resources.getColor(R.color.color_pink)
                        )
                    }
                }
            }

            // The order of these five pairs fixes positions 0 to 4, which the colour switches and
            // the click filter below both depend on. Reordering means changing all of them. Only
            // index 0 starts checked.
            val stats = listOf(
                "出勤" to attNum,
                "迟到" to lateNum,
                "缺勤" to missNum,
                "早退" to leaveNum,
                "休假" to vacNum
            ).mapIndexed { index, pair ->
                CheckModel(pair, index == 0)
            }

            val statAdapter = adapterCreate(R.layout.item_kq_summary, stats) {
                onHasItem {
                    // Each summary row's count, unit and label share one colour, by position,
                    // matching the person-grid colours above.
                    when (position) {
                        0 -> {
                            setTextColor(
                                R.id.item_kq_summary_data,
                                resources.getColor(R.color.color_green)
                            )
                            setTextColor(
                                R.id.item_kq_summary_unit,
                                resources.getColor(R.color.color_green)
                            )
                            setTextColor(
                                R.id.item_kq_type,
                                resources.getColor(R.color.color_green)
                            )
                        }
                        1 -> {
                            setTextColor(
                                R.id.item_kq_summary_data,
                                resources.getColor(R.color.color_red)
                            )
                            setTextColor(
                                R.id.item_kq_summary_unit,
                                resources.getColor(R.color.color_red)
                            )
                            setTextColor(
                                R.id.item_kq_type,
                                resources.getColor(R.color.color_red)
                            )
                        }
                        2 -> {
                            setTextColor(
                                R.id.item_kq_summary_data,
                                resources.getColor(R.color.color_primary)
                            )
                            setTextColor(
                                R.id.item_kq_summary_unit,
                                resources.getColor(R.color.color_primary)
                            )
                            setTextColor(
                                R.id.item_kq_type,
                                resources.getColor(R.color.color_primary)
                            )
                        }
                        3 -> {
                            setTextColor(
                                R.id.item_kq_summary_data,
                                resources.getColor(R.color.color_state_6)
                            )
                            setTextColor(
                                R.id.item_kq_summary_unit,
                                resources.getColor(R.color.color_state_6)
                            )
                            setTextColor(
                                R.id.item_kq_type,
                                resources.getColor(R.color.color_state_6)
                            )
                        }
                        4 -> {
                            setTextColor(
                                R.id.item_kq_summary_data,
                                resources.getColor(R.color.color_pink)
                            )
                            setTextColor(
                                R.id.item_kq_summary_unit,
                                resources.getColor(R.color.color_pink)
                            )
                            setTextColor(
                                R.id.item_kq_type,
                                resources.getColor(R.color.color_pink)
                            )
                        }
                    }

                    when (position) {
                        0 -> setBackgroundResource(R.id.item_kq_index, R.drawable.bg_index_green)
                        1 -> setBackgroundResource(R.id.item_kq_index, R.drawable.bg_index_red)
                        2 -> setBackgroundResource(R.id.item_kq_index, R.drawable.bg_index_yellow)
                        3 -> setBackgroundResource(R.id.item_kq_index, R.drawable.bg_index_black)
                        4 -> setBackgroundResource(R.id.item_kq_index, R.drawable.bg_index_pink)
                    }
                    setText(R.id.item_kq_type, model.first)
                    // A null count is shown as 0.
                    setText(R.id.item_kq_summary_data, "${model.second ?: 0}")
                    setVisible(R.id.item_kq_index, checked)
                }
                onItemClick {
                    // Runs before filtering, so the badge moves to the tapped row as the grid
                    // changes.
                    checkSingle()
                    // The clicked summary position selects which attendance states are listed
                    val filter =
                        attPersonInfos?.filter {
                            when (position) {
                                // State 3 appears both here and under position 3. For example, a
                                // person with attState 3 shows after tapping 出勤 (position 0) and
                                // after tapping 早退 (position 3).
                                0 -> listOf(0, 1, 3).contains(it?.attState)
                                1 -> listOf(2).contains(it?.attState)
                                2 -> listOf(4).contains(it?.attState)
                                3 -> listOf(3).contains(it?.attState)
                                4 -> listOf(5).contains(it?.attState)
                                else -> false
                            }
                        }?.filterNotNull()?.toMutableList()
                    // Replaces the grid's data with the filtered list; if attPersonInfos is null,
                    // null is passed.
                    techAdapter.setNewInstance(filter)
                }
            }

            // The summary adapter is bound to its RecyclerView here.
            statAdapter.withRecyclerView(findViewById<RecyclerView>(R.id.manager_kq_summary))

            findViewById<RecyclerView>(R.id.manager_kq_tech).run {
                // Four people per row.
                layoutManager = GridLayoutManager(me, 4)
                // The empty_data layout shows when a filter leaves no people.
                techAdapter.withRecyclerView(this).withEmptyLayout(R.layout.empty_data)
            }
        }
    }
}
