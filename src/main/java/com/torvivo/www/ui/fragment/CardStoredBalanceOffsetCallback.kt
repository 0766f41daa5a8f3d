package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.utils.picker.DialogLifeCycle

/**
 * The balance-offset (余额冲减) picker's answer: sends the refund payments, the gift amount and the
 * points to take off the selected card, with the remark.
 */
class CardStoredBalanceOffsetCallback(
    private val fragment: CardStoredFragment
) : (DialogLifeCycle, List<ReqPaymentModel>?, Double, Double, String?) -> Unit {
    override fun invoke(
        dialog: DialogLifeCycle,
        payments: List<ReqPaymentModel>?,
        donate: Double,
        integral: Double,
        remark: String?
    ) {
        BalanceOffsetHandler(fragment)(dialog, payments, donate, integral, remark)
    }
}
