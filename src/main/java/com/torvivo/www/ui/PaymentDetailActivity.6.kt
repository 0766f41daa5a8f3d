package com.torvivo.www.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.net.model.AggPaymentType
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqAggPaymentFyModel
import com.torvivo.www.net.model.ReqAggPaymentLsModel
import com.torvivo.www.net.model.ReqAggPaymentModel
import com.torvivo.www.net.model.ReqAggPaymentSxfModel
import com.torvivo.www.net.model.ReqAggPaymentYsModel
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.dialog.dialogProgress
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Payment split screen. It either settles at once or sends the remaining amount to the scan screen
 * of the configured aggregated channel.
 */
class PaymentDetailActivity : BaseActivity() {
    var pUser: MemberModel? = null

    var pCard: ReqPaymentCard? = null

    var pUserCard: MemberCardModel? = null

    var from: PaymentFrom = PaymentFrom.memberOpen

    var dataList: List<ResPaymentTypeListModel.RetData>? = null

    private var originPaymentList: List<ResPaymentTypeListModel.RetData>? = null

    /**
     * Builds the settle request, and attaches the aggregated-channel block only while an amount is
     * still left to pay.
     */
    private fun consumeSettle(password: String?, smsCode: String?) {
        val settle = generateConsumeSettleParams(password, smsCode)

        // An exact 0.0 remainder means the entered payments cover the total, so no channel block
        // is attached and success goes straight to the result page.
        if (getRemainingAmount() != 0.0) {
            if (AggPaymentType.fromInt(sysOrgSet?.payType).isAggPayment()) {
                // Only the field matching payType is filled and the others are set to null. The
                // as? cast also yields null if the built model is of a different type.
                settle.ys=if(AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.ys){
                    generateParamsAggPayment() as? ReqAggPaymentYsModel
                }else{ null }
                settle.fy=if(AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy){
                    generateParamsAggPayment() as? ReqAggPaymentFyModel
                }else{ null }
                settle.sxf=if(AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.sxf){
                    generateParamsAggPayment() as? ReqAggPaymentSxfModel
                }else{ null }
                settle.ls=if(AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.lsPay){
                    generateParamsAggPayment() as? ReqAggPaymentLsModel
                }else{ null }

            }
        }

        netClient.consumeSettle(settle)
            .dialogProgress(me)
            .sub {
                if (isSuccess()) {
                    if (getRemainingAmount() != 0.0) {
                        if (AggPaymentType.fromInt(sysOrgSet?.payType).isAggPayment()) {
                            // The scan screen receives only the settleId and settleNo returned by
                            // the server.
                            jumpToQRCodeScan(settleId = retData?.settleId, settleNo = retData?.settleNo)
                        } else {
                            jumToResult(retData, settle)
                        }
                    } else {
                        jumToResult(retData, settle)
                    }
                } else {
                    showToast(msg ?: "网络波动，请稍后重试")
                }
            }
    }

    private fun jumToResult(result: RetResultModel? = null, pConsumeSettle: ReqConsumeSettle? = null) {
        val pd = dialogProgress()
        pd.show()
        lifecycleScope.launch(Dispatchers.IO) {
            // The old file is deleted first so the result page never reads a settle left from an
            // earlier payment. When pConsumeSettle is null, the file stays absent.
            val sourceFile = File(applicationContext.filesDir, "pConsume.json")
            if (sourceFile.exists()) {
                sourceFile.delete()
            }

            pConsumeSettle?.apply {
                val string = GSON.toJson(pConsumeSettle)
                sourceFile.writeText(string)
            }

            Bundle().apply {
                putParcelable("pResult", result)
                putInt("from", from.value)
                putParcelable("pUser", pUser)
                putParcelable("pUserCard", pUserCard)
                jump(PaymentResultActivity::class.java, this)
            }
            // Dismissing the dialog and finishing must run on the main thread. The 100 ms delay
            // lets the jump start before this screen closes.
            launch(Dispatchers.Main) {
                delay(100)
                pd.dismiss()
                finish()
            }
        }
    }

    /**
     * Routes by flow. Consume flows hand the settle over through pConsume.json, and card flows put
     * it in the bundle. Any other flow does nothing.
     */
    private fun jumpToQRCodeScan(password: String? = null, smsCode: String? = null, settleId: String? = null, settleNo: String? = null) {
        when (from) {
            PaymentFrom.consumeMember, PaymentFrom.consumeFIT -> {
                val sourceFile = File(applicationContext.filesDir, "pConsume.json")
                if (sourceFile.exists()) {
                    sourceFile.delete()
                }
                // Called from consumeSettle without a password or smsCode, so those are null in
                // the settle rebuilt here.
                val pConsumeSettle = generateConsumeSettleParams(password, smsCode)
                val string = GSON.toJson(pConsumeSettle)
                sourceFile.writeText(string)

                Bundle().apply {
                    putInt("from", from.value)
                    putParcelable("pUser", pUser)
                    putParcelable("pUserCard", pUserCard)
                    this.putString("settleId", settleId)
                    this.putString("settleNo", settleNo)
                    jump(PaymentScanActivity::class.java, this)
                }
            }

            PaymentFrom.memberRecharge -> {
                // If pCard is null, the payments are not attached and a null pCard is passed on.
                pCard?.apply {
                    payments = generatePaymentParams()
                }
                Bundle().apply {
                    putInt("from", from.value)
                    putParcelable("pCard", pCard)
                    this.putString("settleId", settleId)
                    this.putString("settleNo", settleNo)
                    jump(PaymentScanActivity::class.java, this)
                }
            }

            PaymentFrom.memberOpen -> {
                pCard?.apply {
                    payments = generatePaymentParams()
                }

                Bundle().apply {
                    putInt("from", from.value)
                    putParcelable("pCard", pCard)
                    this.putString("settleId", settleId)
                    this.putString("settleNo", settleNo)
                    jump(PaymentScanActivity::class.java, this)
                }
            }

            else -> {

            }
        }
    }

    /**
     * Throws if dataList or originPaymentList is null. Example: entries of 50 and 0 with a
     * remainder of 30 give two lines, 50 for the entered entry and 30 for the aggregated channel.
     */
    private fun generatePaymentParams(): List<ReqPaymentModel>? {
        val paramList: MutableList<ReqPaymentModel> = mutableListOf()
        dataList!!.filter { it.inputAmount != null && it.inputAmount.oe > 0 }.let {

            // Returns null when no entry has a positive amount, and in that case the aggregated
            // line below is never appended.
            if (it.isEmpty()) return null

            for (entry in it) {
                val payment = ReqPaymentModel().apply {
                    this.paymentId = entry.id
                    this.paymentName = entry.name
                    this.pay = entry.inputAmount
                    this.paymentType = entry.paymentType
                }

                paramList.add(payment)
            }
        }

        if (getRemainingAmount() != 0.0) {
            if (AggPaymentType.fromInt(sysOrgSet?.payType).isAggPayment()) {

                // payment type entry that matches the configured aggregated payment channel
                val lsPayment = originPaymentList!!.firstOrNull { model ->
                    when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
                        AggPaymentType.lsPay -> {
                            model.paymentType == 43
                        }
                        AggPaymentType.ys -> {
                            model.paymentType == 41
                        }
                        AggPaymentType.fy -> {
                            model.paymentType == 42
                        }
                        AggPaymentType.sxf -> {
                            model.paymentType == 24
                        }
                        else -> {
                            false
                        }
                    }
                }

                // When no matching type is found, the line still carries the remaining amount,
                // with a null type, id and name.
                val payment = ReqPaymentModel().apply {
                    this.pay = getRemainingAmount()
                    this.paymentType = lsPayment?.paymentType
                    this.paymentId = lsPayment?.id
                    this.paymentName = lsPayment?.name
                }
                paramList.add(payment)
            }
        }


        return paramList
    }


    /**
     * Returns null when payType is not an aggregated channel. Every model takes the current
     * remaining amount at call time.
     */
    private fun generateParamsAggPayment(): ReqAggPaymentModel?{
        if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy) {
            if (sysOrgSet?.isFyPartnership.oe) {
                return ReqAggPaymentFyModel().apply {
                    mchCd = sysOrgSet?.fyMchCd
                    // The date comes from the device clock, for example 20240105.
                    shopDate = formatDate("yyyyMMdd", Date())
                    totalAmount = getRemainingAmount()
                }
            }
        }

       return when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
            AggPaymentType.ys -> {
              ReqAggPaymentYsModel().apply {
                    mchCd = sysOrgSet?.fyMchCd
                    shopDate = formatDate("yyyyMMdd", Date())
                    totalAmount = getRemainingAmount()
                }
            }
            AggPaymentType.fy -> {
              ReqAggPaymentFyModel().apply {
                    mchCd = sysOrgSet?.fyMchCd
                    shopDate = formatDate("yyyyMMdd", Date())
                    totalAmount = getRemainingAmount()
                }
            }
            AggPaymentType.sxf -> {
              ReqAggPaymentSxfModel().apply {
                    // Double.toString is used here, so a remainder of 30 is sent as "30.0".
                    incomeAmount = getRemainingAmount().toString()
                    tranAmount = getRemainingAmount().toString()
                    payAmount = getRemainingAmount().toString()
                }
            }
            AggPaymentType.lsPay -> {
               ReqAggPaymentLsModel().apply {
                    mchCd = sysOrgSet?.fyMchCd
                    subject = getUser(this@PaymentDetailActivity).orgId
                    extraCommonParam = getUser(this@PaymentDetailActivity).orgName
                    amount = getRemainingAmount()
                }
            }
            else -> {
               null
            }
        }
    }
}
