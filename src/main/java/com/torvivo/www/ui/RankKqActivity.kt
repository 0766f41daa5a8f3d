/*
 * Shows an attendance ranking that can be filtered by period and by department. The period list
 * and the department picker each update type or deptId and then call show(). show() fetches the
 * ranking for the current pair of values and fills the top-three labels and the full list. It
 * first runs during onCreate with the default values, before the department list has loaded.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.CheckModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getIntValue
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withHeaderLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.mapNotNull

class RankKqActivity : BaseActionbarActivity(R.layout.activity_rank_kq) {

    var deptId = ""
    /**
     * Ranges over 1 to 3, matching the period list index plus one; starts at 1 because only the
     * first period item is created checked.
     */
    var type = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("考勤排名")

        show()

        // Only index 0 starts checked, which keeps the highlighted item in step with the initial
        // type of 1.
        val items = listOf("月度", "季度", "年度").mapIndexed { index, item -> CheckModel(item, index == 0) }
        val timeAdapter = adapterCreate<CheckModel<String>>(R.layout.simple_item_text_check, items) {
            onHasItem {
                setText(R.id.simple_item_text, model)
                setSelected(R.id.simple_item_text, checked)
                setVisible(R.id.simple_item_index, checked)
            }
            onItemClick {
                checkSingle()
                // Period type is 1-based: month, quarter, year
                type = position + 1
                show()
            }
        }

        timeAdapter.withRecyclerView(findViewById<RecyclerView>(R.id.rank_kq_time_rv))

        getNetClient().deptList().mapNotNull { it.retData }.sub {
            // The click handler is attached only after the department list arrives.
            findViewById<TextView>(R.id.rank_kq_type).onClick { view ->
                pickerList("选择部门", (listOf("全部部门") + this@sub.mapNotNull { item -> item.name }).toMutableList(), view.text.getStr()) { t ->
                    view.text = "$t"
                    // Matches by name, so duplicate names resolve to the first department. The
                    // all-departments entry normally matches nothing, which resets deptId to "".
                    deptId = this@sub.firstOrNull { item -> item.name == t }?.id ?: ""
                    show()
                }
            }
        }
    }

    fun show() {
        getNetClient().rankKq(deptId, type).mapNotNull { it.retData }.sub {
            // A ranking with two entries fills the first and second labels, and the third shows
            // the placeholder text.
            findViewById<TextView>(R.id.rank_kq_name_1).text = firstOrNull()?.run { "$personName($personCode)" } ?: "空缺"
            findViewById<TextView>(R.id.rank_kq_name_2).text = getOrNull(1)?.run { "$personName($personCode)" } ?: "空缺"
            findViewById<TextView>(R.id.rank_kq_name_3).text = getOrNull(2)?.run { "$personName($personCode)" } ?: "空缺"

            // Nulls are dropped only for the list, while the three labels above read the
            // unfiltered data.
            val adapter = adapterCreate<ResKqRankModel.RetData>(R.layout.item_rank_kq, this.filterNotNull()) {
                onHasItem {
                    setText(R.id.item_rank_kq_no, "$position")
                    setText(R.id.item_rank_kq_name, personName)
                    setText(R.id.item_rank_kq_code, personCode)
                    setText(R.id.item_rank_kq_post, "缺字段")
                    setText(R.id.item_rank_att_should, "缺字段")
                    setText(R.id.item_rank_att_reality, "${getIntValue(attNum)}")
                    // Rows alternate between two background colours by the parity of their
                    // position.
                    setBackgroundResource(R.id.item_rank_sale_root, if (position % 2 == 0) R.color.white else R.color.color_white_1)
                }
            }

            // Each show() call builds a new adapter for the same RecyclerView and adds the empty
            // view and header again.
            adapter.withRecyclerView(findViewById<RecyclerView>(R.id.rank_kq_rv)).withEmptyLayout(R.layout.empty_data).withHeaderLayout(R.layout.header_rank_kq)
        }
    }
}
