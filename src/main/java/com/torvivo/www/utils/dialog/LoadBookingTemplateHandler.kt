/*
 * Handles the booking-method list response. It stores the methods, selects the first one, rebuilds
 * the duration options from its hour step, and resets the duration and end-time views.
 * Package-charging templates (type 2) default to the booking method's hours, and other templates
 * default to one hour. It writes the shared booking selection that ComposeReqFunction later reads.
 */
package com.torvivo.www.utils.dialog

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.BookingWayModel
import com.torvivo.www.net.model.ChargingTemplateModel
import kotlin.jvm.internal.Ref

/**
 * 获取开台方式后的处理
 * */
class LoadBookingTemplateHandler(
    private val bookingTemplateList: MutableList<BookingWayModel>,
    private val selBookingTemplate: Ref.ObjectRef<BookingWayModel?>,
    private val durationList: MutableList<String>,
    private val generateHoursByStep: (Int) -> List<String>,

    private val textETimeDuration: AppCompatTextView,

    private val selChargingTemplate: Ref.ObjectRef<ChargingTemplateModel?>,
    private val textChargingETime: AppCompatTextView,
    private val calculateTime: (String?, Int?) -> String,
    private val textChargingSTime: AppCompatTextView
) : (ResModel<List<BookingWayModel>?>) -> Unit {
    override fun invoke(result: ResModel<List<BookingWayModel>?>) {
        // A null result list adds nothing. If the list is still empty, the selection becomes null.
        bookingTemplateList.addAll(result.retData ?: emptyList())
        selBookingTemplate.element = bookingTemplateList
            .firstOrNull()
        // A null selection or hour falls back to step 1, giving options from 1小时 to 24小时.
        durationList.clear()
        durationList.addAll(
            generateHoursByStep(
                selBookingTemplate
                    .element
                    ?.hour ?: 1
            )
        )
        // This flag decides both the shown duration and the hours added to the start time, so the
        // two always agree.
        val isPackageCharging = selChargingTemplate.element?.type == 2
        textETimeDuration.text =
            if (isPackageCharging) {
                "${selBookingTemplate.element?.hour ?: 1}小时"
            } else {
                "1小时"
            }

        // The end time is the start text plus those same hours. Under package charging with hour
        // 3, a start of 10:00:00 gives 13:00:00.
        textChargingETime.text = calculateTime(
            textChargingSTime.text.toString(),
            if (isPackageCharging)
                selBookingTemplate
                    .element
                    ?.hour
                    ?: 1
            else
                1
        )

    }
}
