/*
 * Refreshes the labels of the two open buttons for the fragment on the current page. The labels
 * stay plain unless type is 1. When type is 1 they show the total deposit, with a payment-method
 * prefix when isFyPay is set.
 */
package com.torvivo.www.utils.picker

import android.widget.Button
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.multiply
import kotlin.jvm.internal.Ref

internal class PickerOpenHandButtonsUpdater(
    private val tagFragmentList: List<PickerHandOpenFragment>,
    private val currentPage: Ref.IntRef,
    private val btnOpenGroup: Button,
    private val btnOpenPerson: Button
) : () -> Unit {
    override fun invoke() {
        val fragment = tagFragmentList[currentPage.element] as? PickerHandOpenFragment ?: return
        if (fragment.type != 1) {
            btnOpenGroup.text = "团体开牌"
            btnOpenPerson.text = "个人开牌"
            return
        }
        val handCodes = fragment.selHandList
        val depositMoney = getSysOrgSet()?.handCardDepositMoney.getOe()
        // This uses the same formula as OpenHandConfirmHandler, e.g. 2 selected cards at 15.0 each
        // shows 30.0 inside the parentheses.
        val totalMoney = depositMoney.multiply(handCodes?.size.getOe().toDouble())

        btnOpenGroup.text = "团体开牌(${if (fragment.isFyPay) "富友支付" else ""}${totalMoney}" +
                ")"
        btnOpenPerson.text = "个人开牌(${if (!fragment.isFyPay) "" else "富友支付"}${totalMoney}" +
                ")"
    }
}
