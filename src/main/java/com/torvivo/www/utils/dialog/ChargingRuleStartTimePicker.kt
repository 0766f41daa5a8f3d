/*
 * Handles a click on the start-time field by opening a date-time picker that is preselected at the
 * start time currently shown. The text is parsed with the same pattern that
 * ChargingRuleStartTimeSelected uses to write it, so the field round-trips between picks. Every
 * view, shared reference and callback is handed unchanged to that handler, which validates the
 * pick and may recompute the end time and pre-price.
 */
package com.torvivo.www.utils.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.github.androidpicker.wheelpicker.entity.DatimeEntity
import com.github.androidpicker.wheelpicker.entity.TimeEntity
import com.torvivo.www.net.model.BookingWayModel
import com.torvivo.www.net.model.ChargingTemplateModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.pickerDateTime
import kotlin.jvm.internal.Ref

// 开始时间
class ChargingRuleStartTimePicker(
    private val activity: BaseActivity,
    private val textStartTime: AppCompatTextView,
    private val checkAutoCharging: AppCompatCheckBox,
    private val textEndTime: AppCompatTextView,
    private val selChargingTemplate: Ref.ObjectRef<ChargingTemplateModel?>,
    private val calculateTime: (String, Int?) -> String,
    private val selBookingTemplate: Ref.ObjectRef<BookingWayModel?>,
    private val initPrePrice: () -> Unit,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The lower bound is the current moment shifted one year back.
        val fromDate = DatimeEntity.yearOnFuture(-1)
        // The upper bound is today's date with the current time of day.
        val toDate = DatimeEntity.now()
        // Must use the same pattern that formatDate writes in ChargingRuleStartTimeSelected, or
        // the preselected date would not match the shown text.
        val start = parseDate("yyyy-MM-dd HH:mm:ss", textStartTime.text.toString())
        val selectedDate = DatimeEntity().apply {
            date = DateEntity.target(start)
            time = TimeEntity.target(start)
        }
        activity.pickerDateTime(
            "开始时间",
            fromDate,
            toDate,
            selectedDate,
            ChargingRuleStartTimeSelected(
                activity,
                textStartTime,
                checkAutoCharging,
                textEndTime,
                selChargingTemplate,
                calculateTime,
                selBookingTemplate,
                initPrePrice
            )
        )
    }
}
