/*
 * Shows a list of monitoring records for the fragment's type and lets the user pick a date range.
 * When the view is created, the range label is set to open two date pickers in a row, and the list
 * is loaded once. The loaded list sets the count text and fills a RecyclerView, with a separate
 * layout for the empty case.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerDate
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.mapNotNull
import java.util.Date

class MonitorFragment : BaseFragment(R.layout.fragment_monitor) {
    /**
     * Falls back to 1 when dataInt is null.
     */
    private val type: Int get() = getDataInt() ?: 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pick a start date first, then an end date, and show the chosen range
        requireView().findViewById<TextView>(R.id.monitor_date_range_view).onClick { view ->
            // The end picker opens only after a start date is chosen, and it receives that start
            // date where the start picker received six months back.
            pickerDate(
                DateEntity.monthOnFuture(-6),
                DateEntity.today(),
                DateEntity.today(),
                "选择开始时间"
            ) { startDate ->

                pickerDate(DateEntity.target(Date(startDate)), DateEntity.today(), DateEntity.today(), "选择结束时间") { endDate ->
                    view.text = "${formatDate("yyyy-MM-dd", startDate)} 至 ${formatDate("yyyy-MM-dd", endDate)}"
                }
            }
        }
        // Runs once with empty strings; choosing a range only changes the label text.
        load("", "")
    }

    private fun load(startTime: String, endTime: String) {
        val flow =
            netClient.optRecList(type)
        // mapNotNull skips responses whose retData is null.
        sub(flow.mapNotNull { it.retData }) {
            // Counts null entries too, so three entries with one null show 3 but give two rows.
            requireView().findViewById<TextView>(R.id.monitor_count).text = "%d".format(size)
            adapterCreate(
                R.layout.item_monitor,
                filterNotNull(),
                R.layout.empty_data_img2,
                onBind = {
                    onHasItem {
                        // A missing remark or date shows "--".
                        setText(R.id.item_monitor_remark, optRemark ?: "--")
                        setText(R.id.item_monitor_time, optDate ?: "--")
                        setText(R.id.item_monitor_name_from, "--")
                        setText(R.id.item_monitor_name_to, "--")
                    }
                }).withRecyclerView(requireView().findViewById<RecyclerView>(R.id.monitor_rv))
        }
    }
}
