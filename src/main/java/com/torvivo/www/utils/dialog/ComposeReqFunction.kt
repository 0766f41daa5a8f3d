/*
 * Builds a charging-rule request from the dialog's current inputs. It reads the shared Ref holders
 * for the charging template, hand card, booking template and sales code, and the start, duration
 * and end text views. Each call rereads them, so the request reflects whatever the holders and
 * views contain at that moment.
 */
package com.torvivo.www.utils.dialog

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.model.BookingWayModel
import com.torvivo.www.net.model.ChargingTemplateModel
import com.torvivo.www.net.model.ReqChargingRuleModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getOe
import kotlin.jvm.internal.Ref

/**
 * 根据输入组装 计费规则请求
 * */
class ComposeReqFunction(
    private val selChargingTemplate: Ref.ObjectRef<ChargingTemplateModel?>,
    private val activity: BaseActivity,
    private val room: RoomModel?,
    private val selHandCodeInfo: Ref.ObjectRef<HandCardInfo?>,
    private val textChargingSTime: AppCompatTextView,
    private val checkAutoCharging: AppCompatCheckBox,
    private val textETimeDuration: AppCompatTextView,
    private val textChargingETime: AppCompatTextView,
    private val selBookingTemplate: Ref.ObjectRef<BookingWayModel?>,
    private val selSalesCode: Ref.ObjectRef<String?>
) : () -> ReqChargingRuleModel? {
    override fun invoke(): ReqChargingRuleModel? {
        // Without a selected charging template no request is built and null is returned.
        // InitPrePriceFunction treats that null as nothing to send.
        val templateModel = selChargingTemplate.element
            ?: return null

        return ReqChargingRuleModel(
            activity.baseContext
        ).apply {
            roomCode = room?.roomCode.getOe()
            templateId = templateModel.id
            handCode = selHandCodeInfo.element?.code
            handId = selHandCodeInfo.element?.id
            type = templateModel.type
            startType = 2
            val sTime = textChargingSTime.text.toString()
            // The placeholder text means no start time was picked, so startTime is sent as null.
            startTime = if (sTime == "请选择时间")
                null
            else
                sTime

            if (checkAutoCharging.isChecked) {
                endType = 3 // 时长、结束时间
                // Duration text such as 3小时 loses its suffix and parses to 3. Text that is not a
                // plain number gives null.
                endHour = textETimeDuration.text.toString()
                    .replace("小时", "")
                    .toIntOrNull()
                val endTime = textChargingETime.text.toString()
                // The end time follows the same placeholder rule as the start time.
                this.endTime = if (endTime == "请选择时间")
                    null
                else
                    endTime
            } else {
                // When auto charging is unchecked, endHour and endTime are not assigned here.
                endType = 1
            }

            bookingId = selBookingTemplate.element?.id
            salesCode = selSalesCode.element
        }
    }
}
