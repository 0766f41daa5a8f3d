/*
 * Picks a single month from a year wheel and a month wheel. getCurrentRange turns the selection
 * into a range from the first day of that month to the first day of the month after it. Both ends
 * use the user's workTimeStart. onViewCreated fills the wheels and presets them to the current
 * year and month.
 */
package com.torvivo.www.utils.picker

import android.os.Bundle
import android.view.View
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.getIntValue
import com.torvivo.www.utils.getNextMonth
import java.util.Calendar

/**
 * 月
 */
class PickerMonthDefault : BaseFragment(R.layout.picker_month_default) {

    /**
     * Builds "year-month" from the two wheels with the month zero-padded, so month 3 gives "…-03".
     */
    private fun getStart() =
        "${requireView().findViewById<WheelView>(R.id.dialog_month_wheel_default_year)
            .getCurrentData()}-${String.format(
            "%02d",
            requireView().findViewById<WheelView>(R.id.dialog_month_wheel_default_month)
                .getCurrentData().toString().getIntValue()
        )}"

    fun getCurrentRange(): Pair<String, String> {
        return requireActivity().let {
            // The end is the next month's first day at the same time, taken from getNextMonth
            // applied to the getStart string.
            val sRange = "${getStart()}-01 ${it.getUser().workTimeStart}"
            val eRange = "${getStart().getNextMonth()}-01 ${it.getUser().workTimeStart}"
            Pair(sRange, eRange)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<WheelView>(R.id.dialog_month_wheel_default_year)
            .setData(lastYears())
        requireView().findViewById<WheelView>(R.id.dialog_month_wheel_default_year)
            .monthWith(requireView().findViewById(R.id.dialog_month_wheel_default_month))
        // Calendar.MONTH counts from 0, hence the +1 to match the month wheel's values.
        requireView().findViewById<WheelView>(R.id.dialog_month_wheel_default_year)
            .setDefaultValue(Calendar.getInstance().get(Calendar.YEAR))
        requireView().findViewById<WheelView>(R.id.dialog_month_wheel_default_month)
            .setDefaultValue(Calendar.getInstance().get(Calendar.MONTH) + 1)
    }
}
