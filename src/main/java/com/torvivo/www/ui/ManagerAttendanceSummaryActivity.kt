/*
 * Shows a per-person attendance summary for one month, filtered by post and department. onCreate
 * sets up the month picker, and once the post and department lists load, it sets up their pickers.
 * Each selection writes one of the shared fields day, postId or deptId and then calls show().
 * show() reads those fields when it sends the request and rebuilds the whole list. Each row holds
 * a nested list of four counts, and tapping a row opens that person's detail screen.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.now
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerMonth
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import java.util.Date
import kotlinx.coroutines.flow.mapNotNull

/**
 * 考勤汇总
 */
class ManagerAttendanceSummaryActivity : BaseActivity(R.layout.activity_manager_attendance_summary) {

    /**
     * Starts as today's date in yyyy-MM-dd. The month picker replaces it with the picked time in
     * the same format.
     */
    var day: String = formatDate("yyyy-MM-dd", now)
    /**
     * An empty value means no post filter. Picking "全部岗位", or any name not found in posts, resets
     * it to empty.
     */
    var postId: String = ""
    var deptId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.baseBackView).onClick {
            onBackPressed()
        }
        // Holds the last picked month so the picker reopens on it. It stays null until the first
        // pick, and today is used until then.
        var targetDate: DateEntity? = null
        val month = findViewById<TextView>(R.id.manager_attendance_time_range)
        month.onClick {
                //月份选择起始时间：6 个月前
            val startDate: DateEntity = DateEntity.monthOnFuture(-6)
                // 获取 结束时间
                val endDate: DateEntity = DateEntity.today()
                // 当前选择时间
                val now = targetDate ?: DateEntity.today()
            // The callback gets a millisecond timestamp. It updates the stored target, the query
            // day and the label in that order, then reloads the list.
            pickerMonth(startDate, endDate, now) {
                targetDate = DateEntity.target(Date(it))
                day = formatDate("yyyy-MM-dd",it)
                month.text = formatDate("MM月考勤",Date(it))
                show()
            }
        }
        // The first label shows the current month, which matches the initial value of day.
        month.text = formatDate("MM月考勤",Date())


        // The click handler is attached only inside this callback, so the post option does nothing
        // until the post list arrives.
        sub(getNetClient().postList().mapNotNull { it.retData }) {
            val posts = this
            val postOption = findViewById<TextView>(R.id.manager_ka_summary_post_option)
            postOption.onClick {
                // The "all" entry goes first. Posts with a null name are left out of the choices.
                val list = listOf("全部岗位") + posts.mapNotNull { it.name }
                val curr = postOption.text.getStr()
                pickerList("选择岗位", list.toMutableList(), curr) {
                    postOption.text = "%s".format(it)
                    // Matches the chosen text by name, and the first post with that name wins. No
                    // match gives an empty id, which means all posts.
                    postId = posts.find { post-> post.name == it }?.id ?:""
                    show()
                }
            }
        }

        // Works the same way as the post picker, but sets deptId from the department list.
        sub(getNetClient().deptList().mapNotNull { it.retData }) {
            val deps = this
            val depOption = findViewById<TextView>(R.id.manager_ka_summary_dep_option)
            depOption.onClick {
                val list = listOf("全部部门") + deps.mapNotNull { it.name }
                val curr = depOption.text.getStr()
                pickerList("选择部门", list.toMutableList(), curr) {
                    depOption.text = "%s".format(it)
                    deptId = deps.find { dep-> dep.name == it }?.id ?:""
                    show()
                }
            }
        }

        // The first load uses today's date with no post or department filter.
        show()
    }

    fun show(){
        // Each call builds a new adapter and binds it to the list, replacing the previous rows.
        sub(getNetClient().kqSummary(day,deptId,postId).mapNotNull { it.retData }) {
            val adapter = adapterCreate(R.layout.item_kq_summary_list, this) {
                onHasItem {
                    setText(R.id.item_kq_summary_name,personName)
                    setText(R.id.item_kq_summary_code,"员工号：${personCode}")

                    // Each pair holds a label and its count, and the pair's position fixes which
                    // unit is shown.
                    adapterCreate(R.layout.item_kq_summary, listOf(
                        "实际出勤" to attNum.getOe(),
                        "迟到" to lateNum.getOe(),
                        "早退" to leaveNum.getOe(),
                        "休假" to vacNum.getOe()
                    )) {

                       onHasItem {
                           // Position 1 is "迟到", counted per occurrence. Every other entry is
                           // shown per day.
                           if (position == 1){
                               setText(R.id.item_kq_summary_unit,"/次")
                           }else{
                               setText(R.id.item_kq_summary_unit,"/天")
                           }
                           setText(R.id.item_kq_type,first)
                           setText(R.id.item_kq_summary_data,"%d".format(second))
                           setTextColorRes(R.id.item_kq_type,R.color.color_666)
                           setTextColorRes(R.id.item_kq_summary_unit,R.color.color_title)
                           setTextColorRes(R.id.item_kq_summary_data,R.color.color_title)
                           setVisible(R.id.item_kq_index,false)
                        }
                    }.withRecyclerView(getView(R.id.item_kq_summary_rv))
                }

                onItemClick {
                    // Passes the row's personId under the key "id".
                    jump(AttendanceDetailActivity::class.java,"id",item.personId)
                }
            }
            val rvRecord = findViewById<RecyclerView>(R.id.manager_kq_summary_rv)
            // Shows the empty_data layout when the summary has no records.
            adapter.withRecyclerView(rvRecord).withEmptyLayout(R.layout.empty_data)
        }
    }
}
