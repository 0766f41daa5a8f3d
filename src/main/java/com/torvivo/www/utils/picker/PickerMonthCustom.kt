/*
 * Shows a custom start/end date-time range as four text fields and edits one end at a time through
 * a single shared date-time wheel. The texts are the state: getCurrentRange reads them, and
 * newRange is the only code path that writes them. Which end the wheel edits depends on which of
 * the two layouts is selected, and actionStart or actionEnd switches that. A wheel pick is checked
 * against the other end's date, then written back through newRange. Invalid picks snap the wheel
 * back to the stored value.
 */
package com.torvivo.www.utils.picker

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.github.androidpicker.wheelpicker.entity.DatimeEntity
import com.github.androidpicker.wheelpicker.entity.TimeEntity
import com.github.androidpicker.wheelpicker.widget.DatimeWheelLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getNow
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.getTODAY_FIX
import com.torvivo.www.utils.getTOMORROW_FIX
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import java.util.Date

class PickerMonthCustom(val maxDays: Int) : BaseFragment(R.layout.picker_month_custom) {
    /**
     * Joins each date text and time text with a space, giving "yyyy-MM-dd HH:mm:ss" strings, the
     * same shape getDatime parses.
     */
    fun getCurrentRange(): Pair<String, String> {
        val sRange =
            requireView().findViewById<TextView>(R.id.month_start_date).text.toString() + " " +
                    requireView().findViewById<TextView>(R.id.month_start_time).text.toString()
        val eRange =
            requireView().findViewById<TextView>(R.id.month_end_date).text.toString() + " " +
                    requireView().findViewById<TextView>(R.id.month_end_time).text.toString()
        return Pair(sRange, eRange)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows a hint that includes maxDays.
        requireView().findViewById<TextView>(R.id.text_hint).text = "最长可查时间跨度${maxDays}天的交易"

        // The clean button resets the range to getTODAY_FIX through getTOMORROW_FIX. Both ends use
        // workTimeStart, or the current time when that is null. It then reselects the start end so
        // the wheel shows the reset start.
        requireView().findViewById<ImageView>(R.id.month_picker_clean).onClick {
            newRange(
                getTODAY_FIX(it.context),
                getUser()?.workTimeStart?.run { this } ?: formatDate(
                    "HH:mm:ss",
                    Date(getNow())
                ),
                getTOMORROW_FIX(it.context),  getUser()?.workTimeStart?.run { this } ?: formatDate(
                    "HH:mm:ss",
                    Date(getNow())
                )
            )
            actionStart()
        }

        // Fills the initial range with the same defaults as the clean button, and is skipped when
        // there is no context. Neither layout is selected yet, so newRange only writes the texts
        // here. The wheel is first loaded by actionStart at the end of this method.
        getContext()?.run {
            val sDate = getTODAY_FIX(this)
            val sTime = this@PickerMonthCustom.getUser()?.workTimeStart?.run { this } ?: formatDate(
                "HH:mm:ss",
                Date(getNow())
            )
            val eDate = getTOMORROW_FIX(this)
            val eTime = this@PickerMonthCustom.getUser()?.workTimeStart?.run { this } ?: formatDate(
                "HH:mm:ss",
                Date(getNow())
            )
            newRange(sDate, sTime, eDate, eTime)
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_start).onClick {
            actionStart()
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_end).onClick {
            actionEnd()
        }
        // Limits the wheel to the span from maxDays days before now up to now. For example, with
        // maxDays 31 only the last 31 days can be picked.
        requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout)
            .setRange(DatimeEntity.dayOnFuture(-maxDays), DatimeEntity.now())

        // Which layout is selected decides which end a pick replaces; the other end is read back
        // from its text fields.
        requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout)
            .setOnDatimeSelectedListener { year, month, day, hour, minute, second ->
                when {
                    requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_start).isSelected -> {
                        // Zero-padding keeps the text in the yyyy-MM-dd form that parseDate and
                        // getDatime expect. For example, year 2023, month 3, day 7 becomes
                        // "2023-03-07".
                        val sDate = String.format("%d-%02d-%02d", year, month, day)
                        val startDate = parseDate("yyyy-MM-dd", sDate)
                        val sTime = String.format("%02d:%02d:%02d", hour, minute, second)
                        val eDate = requireView().findViewById<TextView>(R.id.month_end_date).text.toString()
                        val endDate = parseDate("yyyy-MM-dd", eDate)
                        val eTime = requireView().findViewById<TextView>(R.id.month_end_time).text.toString()
                        // Only the date parts are compared, so times play no role. A start on the
                        // same day as the end is rejected here.
                        if (startDate >= endDate) {
                            showToast("开始时间必须小于结束时间")
                            // Puts the wheel back on the stored start value and returns before
                            // newRange, so the texts keep the last accepted range.
                            requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout)
                                .setDefaultValue(
                                    getDatime(
                                        String.format(
                                            "%s %s",
                                            requireView().findViewById<TextView>(R.id.month_start_date).text,
                                            requireView().findViewById<TextView>(R.id.month_start_time).text
                                        ).getStr()
                                    )
                                )
                            return@setOnDatimeSelectedListener
                        }
                        newRange(sDate, sTime, eDate, eTime)
                    }
                    requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_end).isSelected -> {
                        val sDate = requireView().findViewById<TextView>(R.id.month_start_date).text.toString()
                        val startDate = parseDate("yyyy-MM-dd", sDate)
                        val sTime = requireView().findViewById<TextView>(R.id.month_start_time).text.toString()
                        val eDate = String.format("%d-%02d-%02d", year, month, day)
                        val endDate = parseDate("yyyy-MM-dd", eDate)
                        val eTime = String.format("%02d:%02d:%02d", hour, minute, second)
                        // The end check uses a strict comparison, so an end on the same day as the
                        // start passes and only an earlier day is rejected.
                        if (startDate > endDate){
                            showToast("结束时间必须大于开始时间")
                            requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout)
                                .setDefaultValue(
                                    getDatime(
                                        String.format(
                                            "%s %s",
                                            requireView().findViewById<TextView>(R.id.month_end_date).text,
                                            requireView().findViewById<TextView>(R.id.month_end_time).text
                                        ).getStr()
                                    )
                                )
                            return@setOnDatimeSelectedListener
                        }
                        newRange(sDate, sTime, eDate, eTime)
                    }
                }
            }

        // Starts with the start end selected, which also loads the start value into the wheel now
        // that the texts are filled.
        actionStart()
    }

    /**
     * Marks the start layout and each of its children selected and clears the end layout's
     * selection. Both the wheel listener and newRange branch on this flag. It then loads the
     * stored start into the wheel.
     */
    private fun actionStart() {
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_start).isSelected = true
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_start)
            .children.forEach { it.isSelected = true }
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_end).isSelected = false
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_end)
            .children.forEach { it.isSelected = false }
        requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout)
            .setDefaultValue(
                getDatime(
                    String.format(
                        "%s %s",
                        requireView().findViewById<TextView>(R.id.month_start_date).text,
                        requireView().findViewById<TextView>(R.id.month_start_time).text
                    ).getStr()
                )
            )
    }

    /**
     * Mirror of actionStart: makes the end layout the one the wheel edits and loads the stored end
     * into the wheel.
     */
    private fun actionEnd() {
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_end).isSelected = true
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_end)
            .children.forEach { it.isSelected = true }
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_start).isSelected = false
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_start)
            .children.forEach { it.isSelected = false }
        requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout)
            .setDefaultValue(
                getDatime(
                    String.format(
                        "%s %s",
                        requireView().findViewById<TextView>(R.id.month_end_date).text,
                        requireView().findViewById<TextView>(R.id.month_end_time).text
                    ).getStr()
                )
            )
    }

    /**
     * Parses the combined "yyyy-MM-dd HH:mm:ss" text once and sets both the date and time of the
     * wheel entity from that one parsed value.
     */
    private fun getDatime(datime: String): DatimeEntity {
        return DatimeEntity().apply {
            val date = parseDate("yyyy-MM-dd HH:mm:ss", datime)
            setDate(DateEntity.target(date))
            setTime(TimeEntity.target(date))
        }
    }

    /**
     * Writes all four texts, then syncs the wheel to whichever end is selected. When neither
     * layout is selected, the wheel is left unchanged.
     */
    private fun newRange(sDate: String, sTime: String, eDate: String, eTime: String) {
        requireView().findViewById<TextView>(R.id.month_start_date).text = sDate
        requireView().findViewById<TextView>(R.id.month_start_time).text = sTime
        requireView().findViewById<TextView>(R.id.month_end_date).text = eDate
        requireView().findViewById<TextView>(R.id.month_end_time).text = eTime
        when {
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_start).isSelected -> {
                requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout)
                    .setDefaultValue(
                        getDatime(String.format("%s %s", sDate, sTime))
                    )
            }
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_date_end).isSelected -> {
                requireView().findViewById<DatimeWheelLayout>(R.id.dialog_wheel_layout)
                    .setDefaultValue(
                        getDatime(String.format("%s %s", eDate, eTime))
                    )
            }
        }
    }
}
