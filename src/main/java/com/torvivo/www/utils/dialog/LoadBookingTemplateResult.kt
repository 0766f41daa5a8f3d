package com.torvivo.www.utils.dialog

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.BookingWayModel
import com.torvivo.www.net.model.ChargingTemplateModel
import kotlin.jvm.internal.Ref

/**
 * The booking ways of the chosen charging rule arrived: the first becomes the chosen one, the
 * durations on offer step by its hours, and for a package rule (type 2) the duration and end time
 * follow its hours (else one hour).
 */
class LoadBookingTemplateResult(
    private val bookingTemplateList: MutableList<BookingWayModel>,
    private val selBookingTemplate: Ref.ObjectRef<BookingWayModel?>,
    private val durationList: List<String>,
    private val generateHoursByStep: (step: Int) -> List<String>,
    private val textETimeDuration: AppCompatTextView,
    private val selChargingTemplate: Ref.ObjectRef<ChargingTemplateModel?>,
    private val textChargingETime: AppCompatTextView,
    private val calculateTime: (sTime: String, duration: Int) -> String,
    private val textChargingSTime: AppCompatTextView
) : (ResModel<List<BookingWayModel>>) -> Unit {
    override fun invoke(result: ResModel<List<BookingWayModel>>) {
        bookingTemplateList.addAll(result.retData.orEmpty())
        selBookingTemplate.element = bookingTemplateList.firstOrNull()
        val step = selBookingTemplate.element?.hour ?: 1
        // The duration picker reads this same list, so it is refilled in place.
        (durationList as? MutableList<String>)?.apply {
            clear()
            addAll(generateHoursByStep(step))
        }
        val hours = if (selChargingTemplate.element?.type == 2) step else 1
        textETimeDuration.text = "${hours}小时"
        textChargingETime.text = calculateTime(textChargingSTime.text.toString(), hours)
    }
}
