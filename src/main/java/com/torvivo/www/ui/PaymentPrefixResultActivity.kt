/*
 * Shows the waiting or failure state of an aggregate payment scan and, once the payment is
 * confirmed, adds that payment to the pending order and opens PaymentResultActivity. onCreate
 * reads the order for one of five flows from the Intent, or from pConsume.json for consume
 * settlements. initView copies that order's processor response into the five result fields and
 * picks the wait or failure layout. While waiting, a countdown job drives queryPayStatus, which
 * asks the processor chosen by sysOrgSet.payType for the status and, on success, calls the post
 * method for the current flow. Those post methods use generateParamsAggPayment, remainAmount and
 * the asynchronously loaded paymentList to add the aggregate line before jumpToPayResult saves the
 * file and starts the result screen.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.gson.reflect.TypeToken
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.AggPaymentType
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqAggPaymentFyModel
import com.torvivo.www.net.model.ReqAggPaymentLsModel
import com.torvivo.www.net.model.ReqAggPaymentModel
import com.torvivo.www.net.model.ReqAggPaymentSxfModel
import com.torvivo.www.net.model.ReqAggPaymentYsModel
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqDebtRepayment
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqPaymentDepositModel
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.RetFYPaymentBarCardModel
import com.torvivo.www.net.model.RetLsPaymentBarCardModel
import com.torvivo.www.net.model.RetNewFYPaymentBarCardModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.RetSxfPaymentBarCardModel
import com.torvivo.www.net.model.RetYSPaymentBarCardModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.MINUTE
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.add
import com.torvivo.www.utils.countDown
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.subtract
import java.io.File
import java.util.Date
import kotlinx.coroutines.Job

/**
 * The flow is chosen by the Intent extra "from" plus the matching parcel. The screen closes itself
 * when any of the five finish bus events registered in onCreate arrives.
 */
class PaymentPrefixResultActivity : BaseActivity(R.layout.activity_payment_prefix_result) {

    /**
     * Decides which input object is read, which title is shown and which post method runs. It is
     * read from the extra, with memberOpen.value as the default.
     */
    private var from: PaymentFrom = PaymentFrom.memberOpen
    /**
     * Input orders, one per flow. initView, queryPayStatus and the post methods read only the one
     * that matches from, and each post method edits that object in place before handing it on.
     */
    private var pCard: ReqPaymentCard? = null
    private var pDebt: ReqDebtRepayment? = null
    private var pUser: MemberModel? = null
    private var pUserCard: MemberCardModel? = null
    /**
     * Not passed through the Intent: onCreate fills it from pConsume.json, and it stays null if
     * reading or parsing throws.
     */
    private var pConsumeSettle: ReqConsumeSettle? = null
    private var pDeposit: ReqPaymentDepositModel? = null

    /**
     * Processor responses copied in initView from the current flow's input. queryPayStatus and
     * generateParamsAggPayment take the reference numbers for follow-up calls from these.
     */
    private var ysepayResult: RetYSPaymentBarCardModel? = null
    private var fypayResult: RetFYPaymentBarCardModel? = null
    private var fypayNewResult: RetNewFYPaymentBarCardModel? = null
    private var sxfpayResult: RetSxfPaymentBarCardModel? = null
    private var lspayResult: RetLsPaymentBarCardModel? = null

    /**
     * Kept so that startAnim and stopAnim can cancel the running rotation.
     */
    private var anim: RotateAnimation? = null

    /**
     * Payment methods from the server, filled asynchronously by loadDataPayment. The post methods
     * take the aggregate line's method id and name from here, so before the response arrives they
     * find no match.
     */
    private val paymentList: MutableList<ResPaymentTypeListModel.RetData> = mutableListOf()

    /**
     * Countdown job that drives polling. Cancelling it in stopAnim is what stops further
     * queryPayStatus calls.
     */
    private var taskCountDownTimer: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pushes the custom action bar down by the status bar height so that its content is not
        // drawn under the status bar.
        val layoutParams =
            findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = layoutParams

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        from = PaymentFrom.fromInt(intent.getIntExtra("from", PaymentFrom.memberOpen.value))
        pCard = intent.getParcelableExtra("pCard")
        pDebt = intent.getParcelableExtra("pDebt")
        pUser = intent.getParcelableExtra("pUser")
        pUserCard = intent.getParcelableExtra("pUserCard")

        // The consume settlement comes from a file in the app files directory, not from the
        // Intent. Any read or parse exception is swallowed and leaves pConsumeSettle null, so the
        // consume flows then find no processor response and show the generic retry-later text.
        val pConsumeJsonFile = File(applicationContext.filesDir, "pConsume.json")
        try {
            val pConsumeJson = pConsumeJsonFile.readText()
            pConsumeSettle =
                GSON.fromJson(pConsumeJson, object : TypeToken<ReqConsumeSettle>() {}.type)
        } catch (e: Exception) {}
        pDeposit = intent.getParcelableExtra("pDeposit")

        // region// actionListener

        findViewById<AppCompatButton>(R.id.btn_rescan).onClick {
            actionRescan()
        }
        findViewById<AppCompatButton>(R.id.btn_finish_pay).onClick {
            actionPaymentComplete()
        }
        findViewById<AppCompatButton>(R.id.btn_back_home).onClick {
            backToHome()
        }

        // endregion

        loadDataPayment()
        // initView runs at once without waiting for loadDataPayment's response. The list is needed
        // only later, when a post method runs.
        initView()

        // Each finish event pops this screen off the back stack, whichever flow sent it.
        busListen(Bus.CODE_CARD_OPEN_FINISH) {
            onBackPressedDispatcher.onBackPressed()
        }
        busListen(Bus.CODE_CARD_RECHARGE_FINISH) {
            onBackPressedDispatcher.onBackPressed()
        }
        busListen(Bus.CODE_SETTLE_ROOM_FINISH) {
            onBackPressedDispatcher.onBackPressed()
        }
        busListen(Bus.CODE_DEBT_PAYMENT_FINISH) {
            onBackPressedDispatcher.onBackPressed()
        }
        busListen(Bus.CODE_DEPOSIT_PAYMENT_FINISH) {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun initView() {
        // The amount shown is the unpaid part from remainAmount, which for open, recharge and debt
        // leaves out lines of types 24, 41, 42 and 43.
        findViewById<AppCompatTextView>(R.id.text_amount).text =
            "¥${getMoney(remainAmount())}"

        // Sets the title per flow and copies the five processor responses from that flow's input.
        // consumeFIT and consumeMember both read pConsumeSettle and differ only in the title
        // (walk-in versus member checkout).
        when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "收银台"

                ysepayResult = pCard?.ysepayResult
                fypayResult = pCard?.fypayResult
                fypayNewResult = pCard?.fypayNewResult
                sxfpayResult = pCard?.sxfpayResult
                lspayResult = pCard?.lspayResult
            }

            PaymentFrom.debtPayment -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "挂帐还款"

                ysepayResult = pDebt?.ysepayResult
                fypayResult = pDebt?.fypayResult
                fypayNewResult = pDebt?.fypayNewResult
                sxfpayResult = pDebt?.sxfpayResult
                lspayResult = pDebt?.lspayResult
            }

            PaymentFrom.consumeFIT -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "散客结账"

                ysepayResult = pConsumeSettle?.ysepayResult
                fypayResult = pConsumeSettle?.fypayResult
                fypayNewResult = pConsumeSettle?.fypayNewResult
                sxfpayResult = pConsumeSettle?.sxfpayResult
                lspayResult = pConsumeSettle?.lspayResult
            }

            PaymentFrom.consumeMember -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "会员结账"

                ysepayResult = pConsumeSettle?.ysepayResult
                fypayResult = pConsumeSettle?.fypayResult
                fypayNewResult = pConsumeSettle?.fypayNewResult
                sxfpayResult = pConsumeSettle?.sxfpayResult
                lspayResult = pConsumeSettle?.lspayResult
            }

            PaymentFrom.deposit -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "收银台"
                ysepayResult = pDeposit?.ysepayResult
                fypayResult = pDeposit?.fypayResult
                fypayNewResult = pDeposit?.fypayNewResult
                sxfpayResult = pDeposit?.sxfpayResult
                lspayResult = pDeposit?.lspayResult
            }

            else -> {}
        }

        // Pending check per processor: ys by tradeStatus TRADE_PROCESS, both fy results and sxf by
        // the in-progress text 支付中, and ls by status "0". Any single pending response opens the
        // waiting layout and starts polling.
        if (ysepayResult?.ysepayResp?.tradeStatus == "TRADE_PROCESS"
            || fypayResult?.resultMsg?.contains("支付中").getOe()
            || fypayNewResult?.resultMsg?.contains("支付中").getOe()
            || sxfpayResult?.tranSts?.contains("支付中").getOe()
            || lspayResult?.status == "0"
        ) {
            showWaitUi()
        } else  {
            // Otherwise the first non-null message is shown, in the order ys subMsg, ys msg, fy,
            // new fy, sxf bizMsg, ls errorMsg. A null message is skipped, and with no responses at
            // all the generic network retry text is used.
            val failureMsg =
                ysepayResult?.ysepayResp?.subMsg ?:
                ysepayResult?.ysepayResp?.msg ?:
                fypayResult?.resultMsg ?:
                fypayNewResult?.resultMsg ?:
                sxfpayResult?.bizMsg ?:
                lspayResult?.errorMsg ?:
                "网络波动，请稍后重试"
            showFailureUi(failureMsg)
        }
    }

    private fun loadDataPayment() {
        // The block runs with the response as receiver. The list is cleared even when the request
        // fails, so a failed load leaves it empty.
        sub(netClient.getPaymentTypeList()) {
            paymentList.clear()
            if (isSuccess()) {
                retData?.let { retData ->
                    // 发生地点 0:无限制 1:会员  2:散客 3:储值户头
                    when (from) {
                        // Open, recharge and debt keep methods that are not system-hidden, are
                        // named, are enabled, have area 0 or 1 and have a type outside the
                        // exclusion list, sorted by paymentType ascending. For example, types [42,
                        // 3, 1] with 42 excluded become [1, 3].
                        PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment -> {
                            paymentList.addAll(
                                (
                                    listOf(6, 7, 23, 24, 40, 41, 42, 43).let { exclude ->
                                        retData.filter { data ->
                                            data.isSysHide == false
                                                && data.name.getOe().isNotEmpty()
                                                && data.isEnabled == true
                                                && (data.area == 0 || data.area == 1)
                                                && !exclude.contains(data.paymentType)
                                        }
                                    }
                                ).sortedWith { a, b -> compareValues(a.paymentType, b.paymentType) }
                            )
                        }

                        // Consume flows accept area 0 or 2 with a longer exclusion list; the
                        // filtering and sorting work the same way.
                        PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                            paymentList.addAll(
                                (listOf(3, 7, 12, 13, 14, 15, 16, 18, 19, 21, 26, 24, 27, 30, 40, 41, 42, 43, 50).let { exclude ->
                                    retData.filter { data ->
                                        data.isSysHide == false
                                                && data.name.getOe().isNotEmpty()
                                                && data.isEnabled == true
                                                && (data.area == 0 || data.area == 2)
                                                && !exclude.contains(data.paymentType)
                                    }
                                }).sortedWith { a, b -> compareValues(a.paymentType, b.paymentType) }
                            )
                        }

                        // Deposit accepts area 0 or 3 with the longest exclusion list. A null
                        // retData here gives an empty list instead of throwing.
                        PaymentFrom.deposit -> {
                            paymentList.clear()
                            paymentList.addAll(
                                (listOf(3, 6, 7, 12, 13, 14, 15, 16, 18, 19, 21, 23, 24, 26, 27, 30, 40, 41, 42, 43, 50, 70, 71, 72).let { exclude ->
                                    this.retData?.filter { data ->
                                        data.isSysHide == false
                                            && data.name.getOe().isNotEmpty()
                                            && data.isEnabled == true
                                            && (data.area == 0 || data.area == 3)
                                            && !exclude.contains(data.paymentType)
                                    }
                                        ?: emptyList()
                                }.sortedWith { a, b -> compareValues(a.paymentType, b.paymentType) }))
                        }

                        else -> {}
                    }
                    paymentList.addAll(retData)
                }
            }
        }
    }

    /**
     * Rescanning only goes back one screen; this screen starts no new scan itself.
     */
    private fun actionRescan() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Manual completion stops the countdown and animation, then posts the order for the current
     * flow without querying the processor. This is the same call queryPayStatus makes after a
     * confirmed success.
     */
    private fun actionPaymentComplete() {
        stopAnim()
        when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                postOpenOrRechargePaymentParams()
            }

            PaymentFrom.debtPayment -> {
                postDebtPaymentParams()
            }

            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                postConsumeSettlePaymentParams()
            }

            PaymentFrom.deposit -> {
                postDepositPaymentParams()
            }

            else -> {}
        }
    }

    /**
     * Switches to the waiting layout and restarts polling. The old job is cancelled first, so two
     * countdowns never call queryPayStatus together.
     */
    private fun showWaitUi() {
        findViewById<LinearLayoutCompat>(R.id.layout_wait).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.layout_failure).visibility = View.GONE

        startAnim()

        taskCountDownTimer?.cancel()
        // Counts start at 5 * MINUTE - 1 and each emitted count is shown as minutes:seconds. With
        // MINUTE at 60, 299 shows 04:59 and 125 shows 02:05. Every emitted count goes to
        // queryPayStatus, which decides whether to query.
        taskCountDownTimer = sub((5 * MINUTE - 1L).countDown()) {
            val minute = this / MINUTE
            val second = this % MINUTE
            findViewById<AppCompatTextView>(R.id.text_time).text =
                String.format("%02d:%02d", minute, second)
            queryPayStatus(this)
        }
    }

    /**
     * Showing failure ends polling through stopAnim. showWaitUi is called only from initView, so
     * no further queries are made after this.
     */
    private fun showFailureUi(failure: String?) {
        stopAnim()

        findViewById<LinearLayoutCompat>(R.id.layout_wait).visibility = View.GONE
        findViewById<FrameLayout>(R.id.layout_failure).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.text_failure).text = failure
    }

    /**
     * Builds a rotation around the view's own centre (pivot 0.5, 0.5 relative to itself), with a
     * linear interpolator for even speed. Any previous animation is cancelled first, so only one
     * runs.
     */
    private fun startAnim() {
        anim?.cancel()
        anim = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            fillAfter = true
        }
        anim?.repeatCount = Animation.INFINITE // 设置循环次数为无限循环
        anim?.duration = 1000 // 设置旋转一周的时间为1秒
        anim?.interpolator = LinearInterpolator()
        findViewById<AppCompatImageView>(R.id.image_loading).animation = anim
        anim?.start()
    }

    /**
     * Stops both the countdown job, which ends polling, and the rotation. It is called before
     * every post and on failure.
     */
    private fun stopAnim() {
        taskCountDownTimer?.cancel()
        anim?.cancel()
    }

    /**
     * Called on every countdown tick, but it queries only when (5 * MINUTE - count) is a multiple
     * of 5, which is the same as count being a multiple of 5. From a start of 299 the first query
     * is at 295, then 290, and so on. Success posts the order, a pending status waits for the next
     * query, and anything else shows failure and stops polling.
     */
    private fun queryPayStatus(count: Long) {
        if ((5 * MINUTE - count) % 5 == 0L) {
            // New fy path, used when payType is 2 and the org has the fy partnership flag. It is
            // checked before the AggPaymentType switch and reads fypayNewResult, while the other
            // paths read their own result field.
            if (sysOrgSet?.payType == 2 && sysOrgSet?.isFyPartnership.getOe()) {
                val outTradeNo = when (from) {
                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.outTradeNo
                    PaymentFrom.debtPayment -> pDebt?.outTradeNo
                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> pConsumeSettle?.outTradeNo
                    // For deposits the order number is the new fy result's reserved order number
                    // rather than an outTradeNo.
                    PaymentFrom.deposit -> pDeposit?.fypayNewResult?.reservedFyOrderNo

                    else -> null
                }
                sub(
                    netClient.queryPaymentNewFYResult(
                        outTradeNo,
                        fypayNewResult?.reservedFyOrderNo,
                        fypayNewResult?.orderType,
                    )
                ) {
                    // SUCCESS in resultMsg confirms the payment. A message containing 支付中 counts
                    // as pending and is left for the next query.
                    if (isSuccess() && retData?.resultMsg == "SUCCESS") {
                        stopAnim()
                        when (from) {
                            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                                postOpenOrRechargePaymentParams()
                            }

                            PaymentFrom.debtPayment -> {
                                postDebtPaymentParams()
                            }

                            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                                postConsumeSettlePaymentParams()
                            }

                            PaymentFrom.deposit -> {
                                postDepositPaymentParams()
                            }

                            else -> {}
                        }
                    } else if (!retData?.resultMsg.getOe().contains("支付中")) {
                        showFailureUi(retData?.resultMsg ?: "网络波动，请稍后重试")
                    }
                }
            } else {
                // The other processors are picked by AggPaymentType.fromInt of payType. An
                // unmatched value does nothing, so each tick is a no-op.
                when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
                    // The ys query sends today's date as yyyyMMdd and the ys trade number. Deposit
                    // is not in its order-number switch, so a deposit sends null.
                    AggPaymentType.ys ->
                        sub(
                            netClient.queryPaymentYSResult(
                                when (from) {
                                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.outTradeNo
                                    PaymentFrom.debtPayment -> pDebt?.outTradeNo
                                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> pConsumeSettle?.outTradeNo
                                    else -> null
                                },
                                formatDate("yyyyMMdd", Date()),
                                ysepayResult?.ysepayResp?.tradeNo
                            )
                        ) {
                            // TRADE_SUCCESS posts and TRADE_PROCESS keeps polling. Any other
                            // status, including a null retData after a failed request, shows
                            // subMsg, then msg, then the generic text.
                            if (isSuccess() && retData?.ysepayResp?.tradeStatus == "TRADE_SUCCESS") {
                                stopAnim()
                                when (from) {
                                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                                        postOpenOrRechargePaymentParams()
                                    }

                                    PaymentFrom.debtPayment -> {
                                        postDebtPaymentParams()
                                    }

                                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                                        postConsumeSettlePaymentParams()
                                    }

                                    else -> {}
                                }
                            } else if (retData?.ysepayResp?.tradeStatus != "TRADE_PROCESS") {
                                showFailureUi(
                                    retData?.ysepayResp?.subMsg ?: retData?.ysepayResp?.msg
                                    ?: "网络波动，请稍后重试"
                                )
                            }
                        }

                    // Old fy path: the same checks as the new fy path, but using fypayResult and,
                    // for deposits, fypayResult's reserved order number.
                    AggPaymentType.fy -> {
                        val outTradeNo = when (from) {
                            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.outTradeNo
                            PaymentFrom.debtPayment -> pDebt?.outTradeNo
                            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> pConsumeSettle?.outTradeNo
                            PaymentFrom.deposit -> pDeposit?.fypayResult?.reservedFyOrderNo

                            else -> null
                        }
                        sub(
                            netClient.queryPaymentFYResult(
                                outTradeNo,
                                fypayResult?.reservedFyOrderNo,
                                fypayResult?.orderType,
                            )
                        ) {
                            if (isSuccess() && retData?.resultMsg == "SUCCESS") {
                                stopAnim()

                                when (from) {
                                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                                        postOpenOrRechargePaymentParams()
                                    }

                                    PaymentFrom.debtPayment -> {
                                        postDebtPaymentParams()
                                    }

                                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                                        postConsumeSettlePaymentParams()
                                    }

                                    PaymentFrom.deposit -> {
                                        postDepositPaymentParams()
                                    }

                                    else -> {}
                                }
                            } else if (!retData?.resultMsg.getOe().contains("支付中")) {
                                showFailureUi(retData?.resultMsg ?: "网络波动，请稍后重试")
                            }
                        }
                    }

                    // The sxf query sends the order number and the sxf uuid. bizCode 0000 is
                    // success, and a tranSts containing 支付中 counts as pending.
                    AggPaymentType.sxf ->
                        sub(
                            netClient.queryPaymentSxfResult(
                                when (from) {
                                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.outTradeNo
                                    PaymentFrom.debtPayment -> pDebt?.outTradeNo
                                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> pConsumeSettle?.outTradeNo
                                    else -> null
                                }, sxfpayResult?.uuid
                            )
                        ) {
                            if (isSuccess() && retData?.bizCode == "0000") {
                                stopAnim()

                                when (from) {
                                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                                        postOpenOrRechargePaymentParams()
                                    }

                                    PaymentFrom.debtPayment -> {
                                        postDebtPaymentParams()
                                    }

                                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                                        postConsumeSettlePaymentParams()
                                    }

                                    else -> {}
                                }
                            } else if (!retData?.tranSts.getOe().contains("支付中")) {
                                showFailureUi(retData?.bizMsg ?: "网络波动，请稍后重试")
                            }
                        }

                    // For deposits the ls order number is the ls result's thirdOrderId; the other
                    // flows use outTradeNo.
                    AggPaymentType.lsPay -> {
                        sub(
                            netClient.queryPaymentLsResult(
                                when (from) {
                                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.outTradeNo
                                    PaymentFrom.debtPayment -> pDebt?.outTradeNo
                                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> pConsumeSettle?.outTradeNo
                                    PaymentFrom.deposit -> pDeposit?.lspayResult?.thirdOrderId
                                    else -> null
                                }, lspayResult?.leshuaOrderId
                            )
                        ) {
                            // Success needs respCode "0", resultCode "0" and status "2"; status
                            // "0" is pending. A failed request with a null retData has a null
                            // status, which is not "0", so it shows errorMsg or the generic text.
                            if (isSuccess() && retData?.respCode == "0" && retData?.resultCode == "0"
                                && retData?.status == "2"
                            ) {
                                stopAnim()

                                when (from) {
                                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                                        postOpenOrRechargePaymentParams()
                                    }

                                    PaymentFrom.debtPayment -> {
                                        postDebtPaymentParams()
                                    }

                                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                                        postConsumeSettlePaymentParams()
                                    }

                                    PaymentFrom.deposit -> {
                                        postDepositPaymentParams()
                                    }

                                    else -> {}
                                }
                            } else if (retData?.status != "0") {
                                showFailureUi(retData?.errorMsg ?: "网络波动，请稍后重试")
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Saves pConsumeSettle, including any lines the post methods added, back to pConsume.json
     * before opening the result screen, so the file no longer holds the copy read in onCreate.
     * Gson writes a null pConsumeSettle as the text null. The other inputs and the optional result
     * go in the Intent extras for every flow, whether or not they are set.
     */
    fun jumpToPayResult(
        result: RetResultModel? = null,
    ) {
        val pConsumeJsonFile = File(applicationContext.filesDir, "pConsume.json")
        // The old file is deleted first; writeText would also have replaced its contents.
        if (pConsumeJsonFile.exists()) {
            pConsumeJsonFile.delete()
        }
        val pConsumeJson = GSON.toJson(pConsumeSettle)
        pConsumeJsonFile.writeText(pConsumeJson)

        startActivity(
            Intent(this, PaymentResultActivity::class.java).apply {
                putExtras(
                    Bundle().apply {
                        putInt("from", from.value)
                        putParcelable("pCard", pCard)
                        putParcelable("pDebt", pDebt)
                        putParcelable("pUser", pUser)
                        putParcelable("pUserCard", pUserCard)
                        putParcelable("pDeposit", pDeposit)
                        putParcelable("retResult", result)
                    }
                )
            }
        )
    }

    /**
     * Builds the processor request for the confirmed payment. The new fy case returns early when
     * payType is 2 and the partnership flag is set; otherwise AggPaymentType decides, and an
     * unknown type gives null. Amounts come from remainAmount at the moment of the call.
     */
    private fun generateParamsAggPayment(): ReqAggPaymentModel? {
        if (sysOrgSet?.payType == 2 && sysOrgSet?.isFyPartnership.getOe()) {
            return ReqAggPaymentFyModel().apply {
                mchCd = sysOrgSet?.fyMchCd
                tradeNo = fypayNewResult?.reservedFyTraceNo
                // Order type WECHAT maps to 1 and ALIPAY to 2; any other or missing type leaves
                // payType null.
                payType = when (fypayNewResult?.orderType) {
                    "WECHAT" -> 1
                    "ALIPAY" -> 2
                    else -> null
                }
                // The order number comes from the current flow's input. For deposit and any other
                // flow it stays at the model's default.
                when (from) {
                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> outTradeNo = pCard?.outTradeNo
                    PaymentFrom.debtPayment -> outTradeNo = pDebt?.outTradeNo
                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> outTradeNo = pConsumeSettle?.outTradeNo
                    else -> {}
                }
                shopDate = formatDate("yyyyMMdd", Date())
                totalAmount = remainAmount()
            }
        }

        return when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
            AggPaymentType.ys -> ReqAggPaymentYsModel().apply {
                mchCd = sysOrgSet?.fyMchCd
                tradeNo = ysepayResult?.ysepayResp?.tradeNo
                when (from) {
                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> outTradeNo = pCard?.outTradeNo
                    PaymentFrom.debtPayment -> outTradeNo = pDebt?.outTradeNo
                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> outTradeNo = pConsumeSettle?.outTradeNo
                    else -> {}
                }
                shopDate = formatDate("yyyyMMdd", Date())
                totalAmount = remainAmount()
            }

            AggPaymentType.fy -> ReqAggPaymentFyModel().apply {
                mchCd = sysOrgSet?.fyMchCd
                tradeNo = fypayResult?.reservedFyTraceNo
                payType = when (fypayResult?.orderType) {
                    "WECHAT" -> 1
                    "ALIPAY" -> 2
                    else -> null
                }
                when (from) {
                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> outTradeNo = pCard?.outTradeNo
                    PaymentFrom.debtPayment -> outTradeNo = pDebt?.outTradeNo
                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> outTradeNo = pConsumeSettle?.outTradeNo
                    else -> {}
                }
                shopDate = formatDate("yyyyMMdd", Date())
                totalAmount = remainAmount()
            }

            // sxf sends amounts as text using Double's toString, so 300.0 becomes "300.0". All
            // three amount fields carry the same value.
            AggPaymentType.sxf -> ReqAggPaymentSxfModel().apply {
                when (from) {
                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> orderNo = pCard?.outTradeNo
                    PaymentFrom.debtPayment -> orderNo = pDebt?.outTradeNo
                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> orderNo = pConsumeSettle?.outTradeNo
                    else -> {}
                }
                incomeAmount = remainAmount().toString()
                tranAmount = remainAmount().toString()
                payAmount = remainAmount().toString()
                sxfUuid = sxfpayResult?.sxfUuid
                tqUuid = sxfpayResult?.uuid
            }

            // ls derives payType from the lowercased payWay: containing wx gives 1, otherwise
            // containing ali gives 2, otherwise null. For example, ALIPAY becomes alipay and gives
            // 2. The org id and name go into subject and extraCommonParam.
            AggPaymentType.lsPay -> ReqAggPaymentLsModel().apply {
                mchCd = sysOrgSet?.fyMchCd
                tradeNo = lspayResult?.leshuaOrderId
                payType = if (lspayResult?.payWay?.lowercase()?.contains("wx").getOe())
                    1 else if (lspayResult?.payWay?.lowercase()?.contains("ali").getOe()) 2 else null
                when (from) {
                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> outTradeNo = pCard?.outTradeNo
                    PaymentFrom.debtPayment -> outTradeNo = pDebt?.outTradeNo
                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> outTradeNo = pConsumeSettle?.outTradeNo
                    else -> {}
                }
                subject = sysOrgSet?.orgId
                extraCommonParam = sysOrgSet?.orgName
                amount = remainAmount()
            }

            else -> null
        }
    }

    /**
     * Sets at most one of the four request fields: all four conditions test the same
     * AggPaymentType against different values, so the other three become null. The as? casts also
     * give null when the new fy early return hands back an fy model while the ys, sxf or ls branch
     * is selected.
     */
    private fun postOpenOrRechargePaymentParams() {
        pCard?.ys = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.ys)
            generateParamsAggPayment() as? ReqAggPaymentYsModel else null
        pCard?.fy = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy)
            generateParamsAggPayment() as? ReqAggPaymentFyModel else null
        pCard?.sxf = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.sxf)
            generateParamsAggPayment() as? ReqAggPaymentSxfModel else null
        pCard?.ls = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.lsPay)
            generateParamsAggPayment() as? ReqAggPaymentLsModel else null

        // Drops earlier aggregate lines (types 41, 24, 42, 43) into a new list, so the line added
        // below replaces them instead of duplicating them.
        pCard?.payments = pCard?.payments?.filterNot { isOpenOrRechargeAggPayment(it) }
        // A line is added only while something is unpaid. remainAmount ignores aggregate types, so
        // it returns the same value before and after the filter.
        if (remainAmount() > 0.0) {
            // The method is matched by type for the configured processor: ls 43, ys 41, fy 42, sxf
            // 24. If paymentList has no match or has not loaded yet, type, id and name stay null
            // while pay is still set.
            val paymentDetailData = paymentList.firstOrNull {
                when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
                    AggPaymentType.lsPay -> it.paymentType == 43
                    AggPaymentType.ys -> it.paymentType == 41
                    AggPaymentType.fy -> it.paymentType == 42
                    AggPaymentType.sxf -> it.paymentType == 24
                    else -> false
                }
            }
            val paymentsModel = ReqPaymentModel().apply {
                pay = remainAmount()
                paymentType = paymentDetailData?.paymentType
                paymentId = paymentDetailData?.id
                paymentName = paymentDetailData?.name
            }
            if (pCard?.payments == null) {
                pCard?.payments = mutableListOf()
            }
            // plus returns a new list with the line appended, so the field is replaced rather than
            // changed in place.
            pCard?.payments = pCard?.payments?.plus(paymentsModel)
        }
        // Open and recharge send no request here; the updated pCard reaches the result screen
        // through the Intent.
        jumpToPayResult()
    }

    /**
     * Types 41, 24, 42 and 43 are the aggregate lines, the same four used by remainAmount and the
     * processor lookup.
     */
    private fun isOpenOrRechargeAggPayment(i: ReqPaymentModel): Boolean {
        return listOf(41, 24, 42, 43).let { list ->
            list.contains(i.paymentType)
        }
    }

    /**
     * Same preparation as open and recharge, but the list is changed in place and the repayment is
     * sent to the server here, behind a progress dialog.
     */
    private fun postDebtPaymentParams() {
        pDebt?.ys = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.ys)
            generateParamsAggPayment() as? ReqAggPaymentYsModel else null
        pDebt?.fy = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy)
            generateParamsAggPayment() as? ReqAggPaymentFyModel else null
        pDebt?.sxf = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.sxf)
            generateParamsAggPayment() as? ReqAggPaymentSxfModel else null
        pDebt?.ls = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.lsPay)
            generateParamsAggPayment() as? ReqAggPaymentLsModel else null

        // removeIf changes the existing list in place, so it needs a mutable list, unlike the
        // filterNot copy used for open and recharge.
        pDebt?.payments?.removeIf { isDebtAggPayment(it) }
        if (remainAmount() > 0.0) {
            val paymentDetailData = paymentList.firstOrNull {
                when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
                    AggPaymentType.lsPay -> it.paymentType == 43
                    AggPaymentType.ys -> it.paymentType == 41
                    AggPaymentType.fy -> it.paymentType == 42
                    AggPaymentType.sxf -> it.paymentType == 24
                    else -> false
                }
            }
            val paymentsModel = ReqPaymentModel().apply {
                pay = remainAmount()
                paymentType = paymentDetailData?.paymentType
                paymentId = paymentDetailData?.id
                paymentName = paymentDetailData?.name
            }
            if (pDebt?.payments == null) {
                pDebt?.payments = mutableListOf()
            }
            pDebt?.payments?.add(paymentsModel)
        }

        // Card id, amount, payment lines and the four request fields go to the repayment call.
        // Only on success does the result screen open; otherwise the server message or the generic
        // text is shown as a toast and the user stays on this screen.
        sub(
            netClient.cardDebtRepayment(
                pDebt?.cardId,
                pDebt?.amount,
                pDebt?.payments,
                pDebt?.sxf,
                pDebt?.fy,
                pDebt?.ys,
                pDebt?.ls,
            ).dialogProgress(this)
        ) {
            if (isSuccess()) {
                jumpToPayResult()
            } else {
                showToast(
                    msg ?: "网络波动，请稍后重试"
                )
            }
        }
    }

    /**
     * Same four aggregate types as isOpenOrRechargeAggPayment.
     */
    private fun isDebtAggPayment(i: ReqPaymentModel): Boolean {
        return listOf(41, 24, 42, 43).let { list ->
            list.contains(i.paymentType)
        }
    }

    /**
     * Consume flows prepare pConsumeSettle like the debt flow but send nothing here.
     * jumpToPayResult writes the changed object to pConsume.json, which is how it leaves this
     * screen.
     */
    private fun postConsumeSettlePaymentParams() {
        pConsumeSettle?.ys = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.ys)
            generateParamsAggPayment() as? ReqAggPaymentYsModel else null
        pConsumeSettle?.fy = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy)
            generateParamsAggPayment() as? ReqAggPaymentFyModel else null
        pConsumeSettle?.sxf = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.sxf)
            generateParamsAggPayment() as? ReqAggPaymentSxfModel else null
        pConsumeSettle?.ls = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.lsPay)
            generateParamsAggPayment() as? ReqAggPaymentLsModel else null

        pConsumeSettle?.payments?.removeIf { isConsumeAggPayment(it) }
        // For consume flows remainAmount is the settlement's stored remainAmount, not a sum over
        // its lines.
        if (remainAmount() > 0.0) {
            val paymentDetailData = paymentList.firstOrNull {
                when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
                    AggPaymentType.lsPay -> it.paymentType == 43
                    AggPaymentType.ys -> it.paymentType == 41
                    AggPaymentType.fy -> it.paymentType == 42
                    AggPaymentType.sxf -> it.paymentType == 24
                    else -> false
                }
            }
            val paymentsModel = ReqPaymentModel().apply {
                pay = remainAmount()
                paymentType = paymentDetailData?.paymentType
                paymentId = paymentDetailData?.id
                paymentName = paymentDetailData?.name
            }
            if (pConsumeSettle?.payments == null) {
                pConsumeSettle?.payments = mutableListOf()
            }
            pConsumeSettle?.payments?.add(paymentsModel)
        }

        jumpToPayResult()
    }

    private fun isConsumeAggPayment(i: ReqPaymentModel): Boolean {
        return listOf(41, 24, 42, 43).let { list ->
            list.contains(i.paymentType)
        }
    }

    /**
     * Deposit posting runs only when one of the fy results carries an openHandModel, with the new
     * fy result tried first. Without one nothing happens, not even navigation. No processor
     * request fields are built for deposits.
     */
    private fun postDepositPaymentParams() {
        val openHandModel =
            pDeposit?.fypayNewResult?.openHandModel
                ?: pDeposit?.fypayResult?.openHandModel
        openHandModel?.let { op ->
            val paymentDetailData = paymentList.firstOrNull {
                when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
                    AggPaymentType.lsPay -> it.paymentType == 43
                    AggPaymentType.ys -> it.paymentType == 41
                    AggPaymentType.fy -> it.paymentType == 42
                    AggPaymentType.sxf -> it.paymentType == 24
                    else -> false
                }
            }
            val paymentsModel = ReqPaymentModel().apply {
                pay = remainAmount()
                paymentType = paymentDetailData?.paymentType
                paymentId = paymentDetailData?.id
                paymentName = paymentDetailData?.name
            }
            // Earlier aggregate lines are dropped using the open/recharge type check before the
            // new line is appended, as in the open and recharge flow.
            pDeposit?.payments = pDeposit?.payments?.filterNot { isOpenOrRechargeAggPayment(it) }
            if (pDeposit?.payments == null) {
                pDeposit?.payments = mutableListOf()
            }
            pDeposit?.payments = pDeposit?.payments?.plus(paymentsModel)

            // The openHandModel itself is sent to the deposit order call, while the updated
            // payments list reaches the result screen inside pDeposit.
            sub(netClient.openHandDepositOrder(op)) {
                if (isSuccess()) {
                    jumpToPayResult()
                } else {
                    showToast(msg ?: "网络波动，请稍后重试")
                }
            }
        }
    }

    /**
     * Unpaid amount for the current flow. For open and recharge it is recharge minus the sum of
     * pay over non-aggregate lines; recharge 500 with a type-1 line of 200 and a type-41 line of
     * 300 gives 500 - 200 = 300. Debt does the same with amount.
     */
    private fun remainAmount(): Double {
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                pCard?.recharge.getOe()
                    .subtract(pCard?.payments?.filter { i ->
                        i.paymentType.let {
                            // Types 24, 41, 42 and 43 are left out, so an aggregate line already
                            // in the list does not count as paid.
                            listOf(24, 41, 42, 43).let { list ->
                                !list.contains(it)
                            }
                        }
                    }?.fold(0.0) { sum, i ->
                        sum.add(i.pay.getOe())
                    }.getOe())
            }

            PaymentFrom.debtPayment -> {
                pDebt?.amount.getOe()
                    .subtract(pDebt?.payments?.filter { i ->
                        i.paymentType.let {
                            listOf(24, 41, 42, 43).let { list ->
                                !list.contains(it)
                            }
                        }
                    }?.fold(0.0) { sum, i ->
                        sum.add(i.pay.getOe())
                    }.getOe())
            }

            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                pConsumeSettle?.remainAmount.getOe()
            }

            else -> {
                // Every other flow, deposit included, uses pDeposit's amount.
                pDeposit?.amount.getOe()
            }
        }
    }

    /**
     * Sends the finish event that matches the current flow, which the listeners registered in
     * onCreate react to, then closes this screen.
     */
    private fun backToHome() {
        when (from) {
            PaymentFrom.memberOpen -> {
                busSend(Bus.CODE_CARD_OPEN_FINISH)
            }

            PaymentFrom.memberRecharge -> {
                busSend(Bus.CODE_CARD_RECHARGE_FINISH)
            }

            PaymentFrom.debtPayment -> {
                busSend(Bus.CODE_DEBT_PAYMENT_FINISH)
            }

            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                busSend(Bus.CODE_SETTLE_ROOM_FINISH)
            }

            PaymentFrom.deposit -> {
                busSend(Bus.CODE_DEPOSIT_PAYMENT_FINISH)
            }

            else -> {}
        }
        finish()
    }
}
