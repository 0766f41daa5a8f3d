/*
 * Fills the estimated-price line from a pre-price response, writing the view only when the
 * response reports success.
 */
package com.torvivo.www.utils.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RoomChargingInfoModel
import com.torvivo.www.utils.formatMinutes
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe

/**
 * 预计计费 成功执行
 * */
class InitPrePriceResponseHandler(
    private val textPrePrice: AppCompatTextView,
) : (ResModel<RoomChargingInfoModel>) -> Unit {
    override fun invoke(result: ResModel<RoomChargingInfoModel>) {
        // A failed response leaves both the visibility and the text of the price view untouched.
        if (result.isSuccess()) {
            textPrePrice.visibility = View.VISIBLE
            // The text joins the rule's total duration, formatted by formatMinutes, with the room
            // fee from getMoney, followed by 元.
            textPrePrice.text =
                "预计计费时长${
                    formatMinutes(result.retData?.rule?.totalDuration
                        .getOe())
                }，计费金额${
                    result.retData?.roomFee
                        .getMoney()
                }元"
        }
    }
}
