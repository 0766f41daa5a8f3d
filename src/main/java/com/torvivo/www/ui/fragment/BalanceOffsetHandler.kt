/*
 * Runs when the balance offset dialog confirms: it derives two totals from the entered payments
 * and sends a card balance offset request for the selected card. A progress dialog is tied to the
 * fragment while the request runs, and the response goes to BalanceOffsetResultHandler.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class BalanceOffsetHandler(private val fragment: CardStoredFragment) :
    Function5<DialogLifeCycle, List<ReqPaymentModel>?, Double?, Double?, String?, Unit> {
    override fun invoke(
        dialog: DialogLifeCycle,
        list: List<ReqPaymentModel>?,
        reality: Double?,
        integral: Double?,
        remark: String?
    ) {
        // used is the sum of every entry's pay, each passed through getOe, and real adds getOe of
        // reality on top of it.
        val used = getOe(list?.sumOf { getOe(it.pay) })
        val real = getOe(reality) + used
        // The result handler takes used as its reality and this reality as its donate, so those
        // are the amounts it later takes off the card.
        fragment.sub(
            fragment.netClient
                .cardBalanceOffset(
                    fragment.sCard?.id,
                    real,
                    used,
                    reality,
                    list,
                    integral,
                    remark
                )
                .dialogProgress(fragment.me)
            , { BalanceOffsetResultHandler(fragment, used, reality, integral, dialog)(it) }
        )
    }
}
