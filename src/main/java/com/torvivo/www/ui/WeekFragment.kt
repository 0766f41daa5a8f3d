/*
 * Shows attendance counts for one week-of-month bucket of a selected month. onViewCreated builds
 * five week entries, checks the one holding today's day of month, binds them to a RecyclerView,
 * and wires a month picker and a back-to-now button. Each of these paths updates the captured
 * month string and the checked flags, then calls show. show fetches that month's day records and
 * fills the counters for the chosen bucket.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.view.CountShowView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.intValue
import com.torvivo.www.utils.now
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerMonth
import com.torvivo.www.utils.withRecyclerView
import java.util.Calendar
import kotlinx.coroutines.flow.mapNotNull

class WeekFragment : BaseFragment(R.layout.fragment_week) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val calendar = Calendar.getInstance()
        // Integer division maps days 1–6 to 0, 7–13 to 1, and 28–31 to 4, so the five entries
        // below cover every day; day 7 already falls in the second bucket.
        val week = calendar.get(Calendar.DAY_OF_MONTH) / 7
        val data = listOf(
                MyWeek("第一周", week == 0),
                MyWeek("第二周", week == 1),
                MyWeek("第三周", week == 2),
                MyWeek("第四周", week == 3),
                MyWeek("第五周", week == 4)
        )
        // Kept as yyyy-MM because the binder reads the part after the dash as the month number,
        // e.g. a value ending in -03 gives 3.
        var month = formatDate("yyyy-MM", now)
        // Declared before the adapter exists so the updateNow lambda can capture it; the picker
        // and item callbacks later read the assigned value.
        var ada: BaseQuickAdapter<MyWeek, EasyHolder<MyWeek>>? = null
        val updateNow = {
            requireView().findViewById<TextView>(R.id.punch_statistics_year).text = formatDate("yyyy", now)
            requireView().findViewById<TextView>(R.id.punch_statistics_monty_day).text = formatDate("MM", now)
            month = formatDate("yyyy-MM", now)
            ada?.data?.forEachIndexed { index, myWeek ->
                myWeek.checked = week == index
            }
            ada?.notifyDataSetChanged()
            show(month, week)
        }
        // Runs before ada is assigned, so the ?. calls are skipped and only the header texts,
        // month and show take effect.
        updateNow()
        ada = adapterCreate(R.layout.item_text_date, data) {
            onHasItem {
                this@adapterCreate.getView<TextView>(R.id.item_text).apply {
                    text = this@onHasItem.name
                    setBackgroundResource(when {
                        this@onHasItem.checked -> R.drawable.bg_date_3
                        // Today's bucket gets bg_date_2 only when it is not the checked item and
                        // the shown month equals the current one; Calendar.MONTH is zero-based,
                        // hence + 1.
                        week == this@adapterCreate.position && month.substringAfter("-").intValue == calendar.get(Calendar.MONTH) + 1 -> R.drawable.bg_date_2
                        else -> R.drawable.bg_date_1
                    })
                    setTextColor(this@WeekFragment.resources.getColor(when {
                        this@onHasItem.checked -> R.color.white
                        week == this@adapterCreate.position && month.substringAfter("-").intValue == calendar.get(Calendar.MONTH) + 1 -> R.color.color_primary
                        else -> R.color.color_title
                    }))
                }
            }
            onItemClick {
                // show then loads the clicked bucket's counts for the month currently held in
                // month.
                checkSingle()
                show(month, position)
            }
        }.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.punch_statistics_week_rv))

        requireView().findViewById<LinearLayoutCompat>(R.id.punch_statistics_date_choose_layout).onClick {
            // The range runs from six months back to today, and the picker opens on day 1 of the
            // year and month shown in the header texts.
            this@WeekFragment.requireActivity().pickerMonth(
                    DateEntity.monthOnFuture(-6), DateEntity.today(),
                    DateEntity.target(requireView().findViewById<TextView>(R.id.punch_statistics_year).text.toString().intValue, requireView().findViewById<TextView>(R.id.punch_statistics_monty_day).text.toString().intValue, 1)
            ) {
                requireView().findViewById<TextView>(R.id.punch_statistics_year).text = formatDate("yyyy", it)
                requireView().findViewById<TextView>(R.id.punch_statistics_monty_day).text = formatDate("MM", it)
                month = formatDate("yyyy-MM", it)
                // A newly picked month resets the selection to the first bucket, matching the
                // show(month, 0) call below.
                ada!!.data.forEachIndexed { index: Int, myWeek: MyWeek ->
                    myWeek.checked = index == 0
                }
                ada!!.notifyDataSetChanged()
                show(month, 0)
            }
        }
        // Restores the current month and the bucket computed when the view was created, not a
        // recomputed one.
        requireView().findViewById<TextView>(R.id.punch_statistics_back_to_now).onClick {
            updateNow()
        }
    }

    fun show(month: String, position: Int) {
        // Only responses with a non-null day list pass, with null entries removed, and sub
        // receives that list as the receiver for filter.
        getNetClient().run {
            getperMonAttResponse(month).mapNotNull { response -> response.retData?.dayAttInfos?.filterNotNull() }.sub {
                // Days are bucketed by day / 7 as the weeks above, e.g. day 6 gives 0 and day 13 gives 1.
                requireView().findViewById<CountShowView>(R.id.punch_statistics_week_1).value = filter { it.day / 7 == position }.size
                // This counter and the next two count, within the bucket, days with start state 2,
                // with end state 3, and with state 5 on either side; a day with 5 on both sides
                // counts once.
                requireView().findViewById<CountShowView>(R.id.punch_statistics_week_2).value = filter { it.day / 7 == position }.count { it.sEnumAttState == 2 }
                requireView().findViewById<CountShowView>(R.id.punch_statistics_week_3).value = filter { it.day / 7 == position }.count { it.eEnumAttState == 3 }
                requireView().findViewById<CountShowView>(R.id.punch_statistics_week_4).value = filter { it.day / 7 == position }.count { it.eEnumAttState == 5 || it.sEnumAttState == 5 }
                requireView().findViewById<CountShowView>(R.id.punch_statistics_week_5).value = 0
            }
        }
    }
}
