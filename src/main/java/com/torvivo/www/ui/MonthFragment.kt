/*
 * Shows monthly attendance counts for a month the user picks from the last six months. Each
 * CalendarChecked item's checked flag holds the selection, and the adapter's binding reads it to
 * pick the background and text colour. Tapping a month, or the back-to-now control, calls show,
 * which sets the year label and fetches that month's day records to fill five count views.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.view.CountShowView
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseYearFrom
import com.torvivo.www.utils.withRecyclerView
import java.util.Calendar
import kotlinx.coroutines.flow.mapNotNull

class MonthFragment : BaseFragment(R.layout.fragment_month) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Six months, oldest first, so index 5 is always the current month; the initial checked
        // flags are overwritten by selectNow below.
        val months = (-5..0).map { CalendarChecked(Calendar.getInstance().apply { add(Calendar.MONTH, it) }, it == -1) }
        val monthAdapter = adapterCreate(R.layout.item_text_date, months) {
            onHasItem {
                (this@adapterCreate.getView(R.id.item_text) as TextView).run {
                    text = formatDate("MM月", calendar.time)
                    // Three styles: the checked month gets bg_date_3, the unchecked current month
                    // at position 5 gets bg_date_2, and every other month gets bg_date_1.
                    setBackgroundResource(if (checked) R.drawable.bg_date_3 else if (5 == this@adapterCreate.position) R.drawable.bg_date_2 else R.drawable.bg_date_1)
                    setTextColor(
                        this@MonthFragment.resources.getColor(
                            if (checked) R.color.white else if (5 == this@adapterCreate.position) R.color.color_primary else R.color.color_title
                        )
                    )
                }
            }
            onItemClick {
                checkSingle()
                // The month goes to show as a year-month string, the same pattern show parses the
                // year from.
                show(formatDate("yyyy-MM", item.calendar.time))
            }
        }
        // Checks only the last item, the current month, and redraws the whole list because any
        // flag may have changed, then loads that month.
        var selectNow = {
            monthAdapter.data.forEachIndexed { index, month ->
                month.checked = index == monthAdapter.data.size - 1
            }
            monthAdapter.notifyDataSetChanged()
            show(formatDate("yyyy-MM", months.last().calendar.time))
        }
        // Runs once on creation, so the current month starts selected and loaded.
        selectNow()
        requireView().findViewById<TextView>(R.id.punch_statistics_month_back_to_now).onClick { selectNow() }
        monthAdapter.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.punch_statistics_month_rv))
    }

    fun show(date: String) {
        requireView().findViewById<TextView>(R.id.punch_statistics_month_year).text = date.parseYearFrom("yyyy-MM")
        // When retData or dayAttInfos is null, mapNotNull emits nothing and the counts keep their
        // old values; null day entries are removed before counting.
        netClient.getperMonAttResponse(date).mapNotNull { it.retData?.dayAttInfos?.filterNotNull() }.sub { l ->
            requireView().findViewById<CountShowView>(R.id.punch_statistics_month_1).value = l.size
            requireView().findViewById<CountShowView>(R.id.punch_statistics_month_2).value = l.count { it.sEnumAttState == 2 }
            requireView().findViewById<CountShowView>(R.id.punch_statistics_month_3).value = l.count { it.eEnumAttState == 3 }
            // A day whose start and end states are both 5 is counted once.
            requireView().findViewById<CountShowView>(R.id.punch_statistics_month_4).value = l.count { it.eEnumAttState == 5 || it.sEnumAttState == 5 }
            // The fifth count is always reset to zero.
            requireView().findViewById<CountShowView>(R.id.punch_statistics_month_5).value = 0
        }
    }
}
