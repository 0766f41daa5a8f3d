/*
 * Runs when the user confirms opening hand cards from the picker, reading the fragment on the page
 * that currentPage points to. It first requires at least one selected hand card and a
 * receptionist. It then takes one of three paths: a direct open, a jump to PaymentScanActivity
 * carrying a deposit request, or creating a deposit order whose response goes to
 * DepositOrderHandler. openGroup is passed unchanged to whichever request is made.
 */
package com.torvivo.www.utils.picker

import android.os.Bundle
import com.torvivo.www.net.model.ReqPaymentDepositModel
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.ui.PaymentFrom
import com.torvivo.www.ui.PaymentScanActivity
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.multiply
import kotlin.jvm.internal.Ref

internal class OpenHandConfirmHandler(
    private val tagFragmentList: List<PickerHandOpenFragment>,
    private val currentPage: Ref.IntRef,
    private val activity: BaseActivity,
    private val dialogModel: DialogModel
) : (Boolean) -> Unit {
    override fun invoke(openGroup: Boolean) {
        // currentPage is a shared mutable holder, so the fragment is looked up when the handler is
        // invoked, not when it is constructed.
        val fragment = tagFragmentList[currentPage.element] as? PickerHandOpenFragment ?: return
        val dialog = dialogModel
        val handList = fragment.selHandList
        if (handList == null || handList.isEmpty()) {
            activity.showToast("请选择手牌号")
            return
        }
        if (fragment.openPerson == null) {
            activity.showToast("请选择接待人")
            return
        }
        // Type 0 opens the hand cards directly; other types go through a deposit payment first
        if (fragment.type == 0) {
            activity.sub(
                activity.netClient.handCardOpen(
                    handList.joinToString(",", transform = OpenGroupHandCodes),
                    fragment.remark, fragment.openPerson?.id, openGroup, fragment.salesPerson?.id
                ).dialogProgress(activity.me),
                OpenGroupResultHandler(activity, dialog)
            )
        } else {
            // The deposit is the card count times the organisation's per-card deposit, e.g. 3
            // cards at 20.0 gives 60.0.
            val handCodesCount = handList.size.getOe().toDouble()
            val openHandPrice = handCodesCount.multiply(getSysOrgSet()?.handCardDepositMoney)

            // No network call is made on this path: the request travels to PaymentScanActivity in
            // a Bundle under pDeposit, tagged with PaymentFrom.deposit, and the dialog stays open.
            if (fragment.isFyPay) {
                val pDeposit = ReqPaymentDepositModel()
                pDeposit.handCodes = handList.joinToString(",", transform = FyPaymentHandCodes)
                pDeposit.isOpenGroup = openGroup
                pDeposit.amount = openHandPrice
                pDeposit.paymentId = fragment.fyPayment?.id
                pDeposit.paymentType = fragment.fyPayment?.paymentType
                pDeposit.optId = fragment.openPerson?.id
                pDeposit.remark = fragment.remark
                val bundle = Bundle()
                bundle.putInt("from", PaymentFrom.deposit.value)
                bundle.putParcelable("pDeposit", pDeposit)
                activity.jump(PaymentScanActivity::class.java, bundle)
            } else {
                activity.sub(
                    activity.netClient.createHandDepositOrder(
                        handList.joinToString(",", transform = DepositHandCodes),
                        openGroup, openHandPrice, fragment.selPayment?.id, fragment.selPayment?.paymentType, fragment.openPerson?.id,
                        fragment.remark
                    ),
                    DepositOrderHandler(activity, dialog)
                )
            }
        }
    }
}
