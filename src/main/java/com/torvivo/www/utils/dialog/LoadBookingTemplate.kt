/*
 * Fills the booking template list for the charging template currently selected. Each call empties
 * the shared list, then passes a booking template request for that template's id to activity.sub,
 * along with a LoadBookingTemplateResult. That result handler gets the same list and Ref holders,
 * the duration helpers and the three time text views, so selections made elsewhere stay shared.
 */
package com.torvivo.www.utils.dialog

import androidx.appcompat.widget.AppCompatTextView

import com.torvivo.www.net.model.BookingWayModel
import com.torvivo.www.net.model.ChargingTemplateModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getOe

import kotlin.jvm.internal.Ref

class LoadBookingTemplate(private val bookingTemplateList: MutableList<BookingWayModel>,
                          private val activity: BaseActivity,
                          private val selChargingTemplate: Ref.ObjectRef<ChargingTemplateModel?>,
                          private val selBookingTemplate: Ref.ObjectRef<BookingWayModel?>,
                          private val durationList: List<String>,
                          private val generateHoursByStep: (step: Int) -> List<String>,
                          private val textETimeDuration: AppCompatTextView,
                          private val textChargingETime: AppCompatTextView,
                          private val calculateTime: (sTime: String, duration: Int) -> String,
                          private val textChargingSTime: AppCompatTextView) : () -> Unit {
    override fun invoke() {
        // The list is emptied before the request goes out, so it holds nothing from an earlier
        // call while the response is pending.
        bookingTemplateList.clear()
        // The charging template id is read when invoke runs, not at construction, so each call
        // uses whatever the shared ref holds then.
        activity.sub(
            activity.netClient.getBookingTemplate(selChargingTemplate.element?.id.getOe()),
            LoadBookingTemplateResult(
                bookingTemplateList,
                selBookingTemplate,
                durationList,
                generateHoursByStep,
                textETimeDuration,
                selChargingTemplate,
                textChargingETime,
                calculateTime,
                textChargingSTime
            )
        )
    }

}
