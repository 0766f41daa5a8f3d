/*
 * Applies a start time chosen in the date-time picker: it rejects future times, writes the start
 * text, and, when auto-charging is checked, recomputes the end time and refreshes the pre-price.
 */
package com.torvivo.www.utils.dialog

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.model.BookingWayModel
import com.torvivo.www.net.model.ChargingTemplateModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.formatDate
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref

class ChargingRuleStartTimeSelected(
    private val activity: BaseActivity,
    private val textStartTime: AppCompatTextView,
    private val checkAutoCharging: AppCompatCheckBox,
    private val textEndTime: AppCompatTextView,
    private val selChargingTemplate: Ref.ObjectRef<ChargingTemplateModel?>,
    private val calculateTime: (String, Int?) -> String,
    private val selBookingTemplate: Ref.ObjectRef<BookingWayModel?>,
    private val initPrePrice: () -> Unit,
) :
    (Calendar) -> Unit {
    override fun invoke(it: Calendar) {
        // A pick later than this moment is refused with a toast, and both time fields stay
        // unchanged.
        if (it.time.time > Date().time) {
            activity.showToast("开始时间不能大于当前时间")
            return
        }
        textStartTime.text = formatDate("yyyy-MM-dd HH:mm:ss", it.time)
        // With auto-charging unchecked, only the start text changes; the end time and the price
        // are left as they were.
        if (checkAutoCharging.isChecked) {
            textEndTime.text =
                if (selChargingTemplate.element?.type == 2) {
                    calculateTime(
                        textStartTime.text.toString(),
                        selBookingTemplate.element?.hour
                    )
                } else {
                    calculateTime(textStartTime.text.toString(), 1)
                }
            initPrePrice()
        }
    }
}
