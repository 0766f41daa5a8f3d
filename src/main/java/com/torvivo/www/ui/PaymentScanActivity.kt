/*
 * Reads one payment flow's order from the intent (for checkouts, from a file), shows what is still
 * owed and waits for a scanned code. Each scan goes through initiatePayment, which stamps a new
 * trade number on the order, calls the provider chosen by the store settings and passes the answer
 * to charge, which routes it to onPaid, jumpToPending or rescan. The paying flag and the analyzer
 * switch together keep one code charged at a time: a scan turns analysis off, and rescan or
 * onRestart turns it back on. The provider's answer is kept on the order, where generateAggPayment
 * later reads it to build the confirmation sent with the completed order.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.torvivo.www.App
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.AggPaymentType
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.OpenHandDepositModel
import com.torvivo.www.net.model.ReqAggPaymentFyModel
import com.torvivo.www.net.model.ReqAggPaymentLsModel
import com.torvivo.www.net.model.ReqAggPaymentSxfModel
import com.torvivo.www.net.model.ReqAggPaymentYsModel
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqDebtRepayment
import com.torvivo.www.net.model.ReqOrderParamsModel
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
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 扫码收款: scans the customer's WeChat / Alipay payment code and charges the amount still owed
 * through the store's aggregate provider (sysOrgSet.payType). The order comes in by "from": pCard
 * for opening or recharging a card, pDebt for a debt repayment, pConsume.json (with pUser and
 * pUserCard for members) for a checkout, pDeposit for a hand-card deposit; settleId / settleNo
 * (and isBill) name an existing bill being paid.
 *
 * A paid order goes on to PaymentResultActivity (a paid bill ends in a success dialog), a pending
 * one to PaymentPrefixResultActivity, which polls; a refused code can be scanned again. The flow's
 * close codes (1022 … 1041) close this screen too.
 */
class PaymentScanActivity : BarcodeCameraScanActivity() {

    /**
     * Set once in onCreate; the order used, the title, the amount and where provider answers are
     * stored are all picked by it.
     */
    var from: PaymentFrom = PaymentFrom.unknown
        private set

    /**
     * Only the field matching from is expected to be set; the others stay null and their branches
     * do nothing.
     */
    private var pCard: ReqPaymentCard? = null
    private var pDebt: ReqDebtRepayment? = null
    private var pUser: MemberModel? = null
    private var pUserCard: MemberCardModel? = null
    private var pConsumeSettle: ReqConsumeSettle? = null
    private var pDeposit: ReqPaymentDepositModel? = null
    private var settleId: String? = null
    private var settleNo: String? = null
    /**
     * True for an existing bill: no order parameters are sent, and a paid code ends in a dialog
     * instead of the result screen.
     */
    private var isBill = false

    /** Set while a scanned code is being charged, so one payment runs at a time. */
    private var paying = false

    /** The store's payment types, to name the aggregate payment line. */
    private val paymentList = mutableListOf<ResPaymentTypeListModel.RetData>()

    private val app get() = application as App
    private val netClient get() = app.netClient
    /**
     * Read on each use, so the provider follows sysOrgSet at the moment of each scan.
     */
    private val payType get() = AggPaymentType.fromInt(sysOrgSet?.payType)
    /**
     * The new Fy path is taken ahead of the payType switch, and its payment line uses the same
     * type 42 as fy.
     */
    private val isNewFy get() = sysOrgSet?.payType == 2 && sysOrgSet?.isFyPartnership == true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.shared().translucentStatusBar(this, false)
        findViewById<AppCompatImageView>(R.id.view_back).setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // An absent or unmatched extra falls back to unknown, which initiatePayment refuses.
        from = PaymentFrom.fromInt(intent.getIntExtra("from", PaymentFrom.unknown.value))
        pCard = intent.getParcelableExtra("pCard")
        pDebt = intent.getParcelableExtra("pDebt")
        pUser = intent.getParcelableExtra("pUser")
        pUserCard = intent.getParcelableExtra("pUserCard")
        pDeposit = intent.getParcelableExtra("pDeposit")
        settleId = intent.getStringExtra("settleId")
        settleNo = intent.getStringExtra("settleNo")
        isBill = intent.getBooleanExtra("isBill", false)
        if (from == PaymentFrom.consumeFIT || from == PaymentFrom.consumeMember) {
            // The checkout order is handed over through a file, not the intent.
            pConsumeSettle = runCatching {
                // A missing or unreadable file leaves pConsumeSettle null, so the amount reads 0
                // and every scan is turned away as nothing to pay.
                GSON.fromJson<ReqConsumeSettle>(
                    File(applicationContext.filesDir, "pConsume.json").readText(),
                    object : TypeToken<ReqConsumeSettle>() {}.type
                )
            }.getOrNull()
        }

        findViewById<AppCompatTextView>(R.id.view_title).text = when (from) {
            PaymentFrom.debtPayment -> "挂帐还款"
            PaymentFrom.consumeFIT -> "散客结账"
            PaymentFrom.consumeMember -> "会员结账"
            else -> "收银台"
        }
        // Shown once here; the amount charged is computed again at each scan.
        findViewById<AppCompatTextView>(R.id.text_amount).text = "¥%.2f".format(remainAmount())

        // Loaded in the background; aggPaymentLine looks payment types up in this list, and a
        // failed answer leaves it empty.
        netClient.getPaymentTypeList().sub {
            paymentList.clear()
            if (it.isSuccess()) paymentList.addAll(it.retData?.filterNotNull() ?: emptyList())
        }

        // Returning home from any later screen of the flow closes this one as well.
        with(app.bus) {
            // Any one of these codes finishes this screen, whichever flow sent it.
            lifecycleScope.listen(intArrayOf(Bus.CODE_CARD_OPEN_FINISH, Bus.CODE_CARD_RECHARGE_FINISH, Bus.CODE_SETTLE_ROOM_FINISH, Bus.CODE_DEBT_PAYMENT_FINISH, Bus.CODE_DEPOSIT_PAYMENT_FINISH)) { finish() }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Back from the polling screen ("重新扫码"): scan again.
        paying = false
        // The polling screen leaves paying set, so both the flag and frame analysis are restored
        // here.
        cameraScan.setAnalyzeImage(true)
    }

    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        // Each decoded code plays a beep.
        cameraScan.setPlayBeep(true)
    }

    override fun createAnalyzer(): Analyzer<Result> {
        // Payment codes are one-dimensional barcodes, some apps show QR codes, so both are read.
        val config = DecodeConfig()
        // Only a centred area at 0.8 of the frame is decoded, with no offset either way.
        config.setHints(DecodeFormatManager.DEFAULT_HINTS)
            .setFullAreaScan(false)
            .setAreaRectRatio(0.8f)
            .setAreaRectVerticalOffset(0)
            .setAreaRectHorizontalOffset(0)
        return MultiFormatAnalyzer(config)
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Stop reading frames so one code is charged once.
        cameraScan.setAnalyzeImage(false)
        // The code's text is what the provider charges.
        initiatePayment(result.result.text)
    }

    override fun getLayoutId(): Int = R.layout.activity_payment_scan

    /**
     * A null message shows nothing; the toast is centred on screen.
     */
    fun showToast(msg: String?) {
        msg?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).apply { setGravity(Gravity.CENTER, 0, 0) }.show()
        }
    }

    // region 支付

    private fun initiatePayment(code: String) {
        // A scan arriving while a payment runs is dropped.
        if (paying) return
        paying = true
        val amount = remainAmount()
        // remainAmount rounds to cents, so a balance under half a cent also reads as 0 here.
        if (amount <= 0.0) {
            showToast("待支付金额为0")
            rescan()
            return
        }
        // A deposit goes through its own order call and never reaches the trade number or the
        // provider switch below.
        if (from == PaymentFrom.deposit) {
            payDeposit(code)
            return
        }
        if (from == PaymentFrom.unknown) {
            showToast("未知的支付业务")
            rescan()
            return
        }
        // Written onto the order before it is serialized below, so the order the server receives
        // and the confirmation built in generateAggPayment carry the same number.
        val outTradeNo = newTradeNo()
        when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.outTradeNo = outTradeNo
            PaymentFrom.debtPayment -> pDebt?.outTradeNo = outTradeNo
            else -> pConsumeSettle?.outTradeNo = outTradeNo
        }
        // A new order travels with the payment so the server can complete it from the provider's
        // notice; an existing bill is named by settleId / settleNo instead.
        val orderParams = if (isBill) null else ReqOrderParamsModel(this).apply {
            // The whole order, now holding the trade number, is sent as JSON with the flow's code
            // as optType and the amount being charged.
            reqParams = GSON.toJson(
                when (from) {
                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard
                    PaymentFrom.debtPayment -> pDebt
                    else -> pConsumeSettle
                }
            )
            optType = from.value
            this.amount = amount
        }

        if (isNewFy) {
            netClient.launchPaymentNewFY(amount, code, outTradeNo, orderParams, settleId, settleNo).charge { r ->
                setResults(fyNew = r)
                when {
                    // 000000 is paid; 200504 or a message containing 支付中 means the customer has
                    // still to confirm; anything else, including a null answer, is a refusal.
                    r?.resultCode == "000000" -> Outcome.PAID
                    r?.resultCode == "200504" || r?.resultMsg?.contains("支付中") == true -> Outcome.PENDING
                    else -> Outcome.FAILED
                } to r?.resultMsg
            }
            return
        }
        when (payType) {
            AggPaymentType.ys -> netClient.launchPaymentYS(amount, code, outTradeNo, orderParams, settleId, settleNo).charge { r ->
                setResults(ys = r)
                // A null answer has no tradeStatus and counts as refused; the message shown
                // prefers subMsg over msg.
                when (r?.ysepayResp?.tradeStatus) {
                    "TRADE_SUCCESS" -> Outcome.PAID
                    "TRADE_PROCESS" -> Outcome.PENDING
                    else -> Outcome.FAILED
                } to (r?.ysepayResp?.subMsg ?: r?.ysepayResp?.msg)
            }

            AggPaymentType.fy -> netClient.launchPaymentFY(amount, code, outTradeNo, orderParams, settleId, settleNo).charge { r ->
                setResults(fy = r)
                when {
                    r?.resultCode == "000000" -> Outcome.PAID
                    // Here, unlike the new Fy path, only a 支付中 message marks a pending charge.
                    r?.resultMsg?.contains("支付中") == true -> Outcome.PENDING
                    else -> Outcome.FAILED
                } to r?.resultMsg
            }

            AggPaymentType.sxf -> netClient.launchPaymentSxf(amount, code, outTradeNo, orderParams, settleId, settleNo).charge { r ->
                setResults(sxf = r)
                when {
                    r?.tranSts == "SUCCESS" -> Outcome.PAID
                    // SUCCESS is paid; PAYING or a status containing 支付中 is pending; any other
                    // status is refused.
                    r?.tranSts?.contains("支付中") == true || r?.tranSts == "PAYING" -> Outcome.PENDING
                    else -> Outcome.FAILED
                } to r?.bizMsg
            }

            AggPaymentType.lsPay -> netClient.launchPaymentLs(amount, code, outTradeNo, orderParams, settleId, settleNo).charge { r ->
                setResults(ls = r)
                when {
                    // A paid charge needs respCode 0, resultCode 0 and status 2 together; status 0
                    // alone means pending.
                    r?.respCode == "0" && r.resultCode == "0" && r.status == "2" -> Outcome.PAID
                    r?.status == "0" -> Outcome.PENDING
                    else -> Outcome.FAILED
                } to (r?.errorMsg ?: r?.respMsg)
            }

            else -> {
                // With no known provider the code is released and the camera reads again.
                showToast("门店未开通聚合支付")
                rescan()
            }
        }
    }

    private enum class Outcome { PAID, PENDING, FAILED }

    /**
     * Runs the provider call, reads its answer with judge (which also stores it on the order) and
     * moves on: paid, pending (polled on the next screen) or refused (scan again).
     */
    private fun <T> Flow<ResModel<T>>.charge(judge: (T?) -> Pair<Outcome, String?>) {
        // Runs under a progress dialog and through sub, so a thrown error also ends in a toast and
        // a rescan.
        this.dialogProgress(this@PaymentScanActivity).sub { res ->
            if (!res.isSuccess()) {
                // A failed server answer never reaches judge; its message, or a default, is shown
                // and the camera reads again.
                showToast(res.msg ?: "网络波动，请稍后重试")
                rescan()
                return@sub
            }
            val (outcome, message) = judge(res.retData)
            when (outcome) {
                Outcome.PAID -> onPaid()
                Outcome.PENDING -> jumpToPending()
                Outcome.FAILED -> {
                    // The provider's own message is shown when it gave one.
                    showToast(message ?: "支付失败，请重新扫码")
                    rescan()
                }
            }
        }
    }

    /** Keeps the provider's first answer on the order, where the polling screen reads it. */
    private fun setResults(
        ys: RetYSPaymentBarCardModel? = null,
        fy: RetFYPaymentBarCardModel? = null,
        fyNew: RetNewFYPaymentBarCardModel? = null,
        sxf: RetSxfPaymentBarCardModel? = null,
        ls: RetLsPaymentBarCardModel? = null,
    ) {
        // Every field is written, so the providers not passed are cleared and only this scan's
        // answer stays on the order.
        when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.apply {
                ysepayResult = ys; fypayResult = fy; fypayNewResult = fyNew; sxfpayResult = sxf; lspayResult = ls
            }
            PaymentFrom.debtPayment -> pDebt?.apply {
                ysepayResult = ys; fypayResult = fy; fypayNewResult = fyNew; sxfpayResult = sxf; lspayResult = ls
            }
            else -> pConsumeSettle?.apply {
                ysepayResult = ys; fypayResult = fy; fypayNewResult = fyNew; sxfpayResult = sxf; lspayResult = ls
            }
        }
    }

    /** A hand-card deposit is charged and recorded by the deposit order, then the cards open. */
    private fun payDeposit(code: String) {
        val deposit = pDeposit
        if (deposit == null) {
            showToast("押金信息缺失")
            rescan()
            return
        }
        // The scanned code travels with the deposit order, which charges it; a null handCodes is
        // sent as an empty string.
        netClient.createHandDepositOrder(
            deposit.handCodes ?: "",
            deposit.isOpenGroup,
            deposit.amount,
            deposit.paymentId,
            deposit.paymentType,
            deposit.optId,
            deposit.remark,
            code
        ).dialogProgress(this).sub { res ->
            val order = res.retData
            if (!res.isSuccess() || order == null) {
                showToast(res.msg ?: "支付失败，请重新扫码")
                rescan()
                return@sub
            }
            // The answer's signed fields are copied unchanged into the open request, so the open
            // call names the order just created.
            deposit.outTradeNo = order.mchntOrderNo
            // The deposit's payments become one aggregate line for its whole amount.
            deposit.payments = listOf(aggPaymentLine(deposit.amount))
            val open = OpenHandDepositModel(this).apply {
                key = order.key
                mchntCd = order.mchntCd
                mchntOrderNo = order.mchntOrderNo
                randomStr = order.randomStr
                orderType = order.orderType
                sign = order.sign
                depositNo = order.depositNo
            }
            val callback = PaymentScanDepositCallback(this)
            netClient.openHandDepositOrder(open).dialogProgress(this).sub {
                // Cleared before the callback, whatever the open call returned.
                paying = false
                @Suppress("UNCHECKED_CAST")
                callback(it as ResModel<RetResultModel?>)
            }
        }
    }

    /** The code was charged in full: complete the order, or end the bill with a success dialog. */
    private fun onPaid() {
        // A paid bill needs no order built; the dialog cannot be dismissed, and cancelling goes
        // back.
        if (isBill) {
            dialog(
                "支付成功",
                submitText = "完成",
                canDismiss = false,
                onCancel = { onBackPressedDispatcher.onBackPressed() },
                onSubmit = PaymentScanDialogAction(this)
            )
            return
        }
        // Built from the provider answer setResults stored; the line's amount is what remainAmount
        // gives at this moment.
        val agg = generateAggPayment()
        val line = aggPaymentLine(remainAmount())
        when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.apply {
                ys = agg as? ReqAggPaymentYsModel
                fy = agg as? ReqAggPaymentFyModel
                sxf = agg as? ReqAggPaymentSxfModel
                ls = agg as? ReqAggPaymentLsModel
                // Earlier aggregate lines are dropped and the new one added, so after a rescan
                // only the latest aggregate payment remains; cash 30 plus an old type-41 line
                // become cash 30 plus the new line.
                payments = (payments ?: emptyList()).filterNot { it.paymentType in AGG_TYPES } + line
            }?.let { jumpToPayResult() }

            // A debt repayment is sent to the server from here, and the result screen opens only
            // when the server accepts it.
            PaymentFrom.debtPayment -> pDebt?.let { debt ->
                debt.ys = agg as? ReqAggPaymentYsModel
                debt.fy = agg as? ReqAggPaymentFyModel
                debt.sxf = agg as? ReqAggPaymentSxfModel
                debt.ls = agg as? ReqAggPaymentLsModel
                debt.payments = ((debt.payments ?: emptyList<ReqPaymentModel>()).filterNot { it.paymentType in AGG_TYPES } + line).toMutableList()
                netClient.cardDebtRepayment(debt.cardId, debt.amount, debt.payments, debt.sxf, debt.fy, debt.ys, debt.ls)
                    .dialogProgress(this).sub {
                        // The repayment's result is handed on to the result screen.
                        if (it.isSuccess()) jumpToPayResult(it.retData) else {
                            showToast(it.msg ?: "网络波动，请稍后重试")
                            paying = false
                        }
                    }
            }

            else -> pConsumeSettle?.apply {
                ys = agg as? ReqAggPaymentYsModel
                fy = agg as? ReqAggPaymentFyModel
                sxf = agg as? ReqAggPaymentSxfModel
                ls = agg as? ReqAggPaymentLsModel
                payments = ((payments ?: emptyList<ReqPaymentModel>()).filterNot { it.paymentType in AGG_TYPES } + line).toMutableList()
            }?.let { jumpToPayResult() }
        }
    }

    /** The provider took the code but has not settled yet: the polling screen takes over. */
    private fun jumpToPending() {
        // Written before the polling screen opens, since it reads the checkout from the file;
        // paying stays set until onRestart.
        writeConsume()
        startActivity(Intent(this, PaymentPrefixResultActivity::class.java).putExtras(orderExtras()))
    }

    /** Shows the paid order; the result screen's "back home" closes the whole flow. */
    fun jumpToPayResult(result: RetResultModel? = null) {
        paying = false
        writeConsume()
        startActivity(Intent(this, PaymentResultActivity::class.java).putExtras(orderExtras().apply {
            putParcelable("retResult", result)
        }))
    }

    /**
     * The checkout order is not among these; it travels through pConsume.json.
     */
    private fun orderExtras() = Bundle().apply {
        putInt("from", from.value)
        putParcelable("pCard", pCard)
        putParcelable("pDebt", pDebt)
        putParcelable("pUser", pUser)
        putParcelable("pUserCard", pUserCard)
        putParcelable("pDeposit", pDeposit)
    }

    /** The next screens read the checkout order from pConsume.json, so it is rewritten first. */
    private fun writeConsume() {
        if (from != PaymentFrom.consumeFIT && from != PaymentFrom.consumeMember) return
        File(applicationContext.filesDir, "pConsume.json").apply {
            if (exists()) delete()
            writeText(GSON.toJson(pConsumeSettle))
        }
    }

    private fun rescan() {
        paying = false
        // Releases the one-payment lock and resumes frame analysis, so the next code in view is
        // read.
        cameraScan.setAnalyzeImage(true)
    }

    /** The payment line the aggregate provider paid, named after the store's matching payment type. */
    private fun aggPaymentLine(amount: Double): ReqPaymentModel {
        // isNewFy is checked first; a provider outside these gives null, which matches no store
        // payment type.
        val type = when {
            isNewFy -> 42
            payType == AggPaymentType.lsPay -> 43
            payType == AggPaymentType.ys -> 41
            payType == AggPaymentType.fy -> 42
            payType == AggPaymentType.sxf -> 24
            else -> null
        }
        // With no match, or a list not loaded yet, paymentId stays null and the name falls back to
        // payTypeName.
        val payment = paymentList.firstOrNull { it.paymentType == type }
        return ReqPaymentModel().apply {
            pay = amount
            paymentType = type
            paymentId = payment?.id
            paymentName = payment?.name ?: payType.payTypeName()
        }
    }

    /** The provider's confirmation the server checks the payment against, per provider. */
    private fun generateAggPayment(): Any? {
        // Reads back the number initiatePayment stored on this flow's order.
        val outTradeNo = when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.outTradeNo
            PaymentFrom.debtPayment -> pDebt?.outTradeNo
            else -> pConsumeSettle?.outTradeNo
        }
        // Today's date at completion, e.g. 20 followed by year, month and day digits as yyyyMMdd.
        val shopDate = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        val amount = remainAmount()
        // WECHAT maps to 1 and ALIPAY to 2; any other value leaves payType null.
        fun wxOrAli(orderType: String?) = when (orderType) {
            "WECHAT" -> 1
            "ALIPAY" -> 2
            else -> null
        }
        if (isNewFy) {
            // New Fy keeps its answer in its own field but builds the same Fy model as the fy
            // branch.
            val r = resultOf({ fypayNewResult }, { fypayNewResult }, { fypayNewResult })
            return ReqAggPaymentFyModel().apply {
                mchCd = sysOrgSet?.fyMchCd
                tradeNo = r?.reservedFyTraceNo
                payType = wxOrAli(r?.orderType)
                this.outTradeNo = outTradeNo
                this.shopDate = shopDate
                totalAmount = amount
            }
        }
        return when (payType) {
            AggPaymentType.ys -> ReqAggPaymentYsModel().apply {
                val r = resultOf({ ysepayResult }, { ysepayResult }, { ysepayResult })
                mchCd = sysOrgSet?.fyMchCd
                tradeNo = r?.ysepayResp?.tradeNo
                this.outTradeNo = outTradeNo
                this.shopDate = shopDate
                totalAmount = amount
            }

            AggPaymentType.fy -> ReqAggPaymentFyModel().apply {
                val r = resultOf({ fypayResult }, { fypayResult }, { fypayResult })
                mchCd = sysOrgSet?.fyMchCd
                tradeNo = r?.reservedFyTraceNo
                payType = wxOrAli(r?.orderType)
                this.outTradeNo = outTradeNo
                this.shopDate = shopDate
                totalAmount = amount
            }

            AggPaymentType.sxf -> ReqAggPaymentSxfModel().apply {
                val r = resultOf({ sxfpayResult }, { sxfpayResult }, { sxfpayResult })
                orderNo = outTradeNo
                // Sxf takes the amount as text, e.g. 70.0 for a 70 charge, in all three amount
                // fields.
                incomeAmount = amount.toString()
                tranAmount = amount.toString()
                payAmount = amount.toString()
                sxfUuid = r?.sxfUuid
                tqUuid = r?.uuid
            }

            AggPaymentType.lsPay -> ReqAggPaymentLsModel().apply {
                val r = resultOf({ lspayResult }, { lspayResult }, { lspayResult })
                mchCd = sysOrgSet?.fyMchCd
                tradeNo = r?.leshuaOrderId
                // Lower-cased first, so any payWay containing wx or ali maps to 1 or 2.
                val way = r?.payWay?.lowercase()
                payType = when {
                    way?.contains("wx") == true -> 1
                    way?.contains("ali") == true -> 2
                    else -> null
                }
                this.outTradeNo = outTradeNo
                subject = sysOrgSet?.orgId
                extraCommonParam = sysOrgSet?.orgName
                this.amount = amount
            }

            else -> null
        }
    }

    /** The provider answer kept on the order of this flow. */
    private fun <R> resultOf(
        card: ReqPaymentCard.() -> R?,
        debt: ReqDebtRepayment.() -> R?,
        consume: ReqConsumeSettle.() -> R?,
    ): R? = when (from) {
        // Three readers are needed because each order class keeps the answer fields in its own
        // type.
        PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.card()
        PaymentFrom.debtPayment -> pDebt?.debt()
        else -> pConsumeSettle?.consume()
    }

    /**
     * What the provider still has to collect: the order total less every non-aggregate payment
     * (e.g. a 100 recharge with 30 in cash leaves 70). A checkout carries its own remainder and a
     * deposit its whole amount.
     */
    private fun remainAmount(): Double = when (from) {
        // Aggregate lines are left out of the sum, so a line from an earlier scan never lowers
        // what a rescan charges.
        PaymentFrom.memberOpen, PaymentFrom.memberRecharge ->
            (pCard?.recharge ?: 0.0) - (pCard?.payments ?: emptyList()).filter { it.paymentType !in AGG_TYPES }.sumOf { it.pay ?: 0.0 }

        PaymentFrom.debtPayment ->
            (pDebt?.amount ?: 0.0) - (pDebt?.payments ?: emptyList<ReqPaymentModel>()).filter { it.paymentType !in AGG_TYPES }.sumOf { it.pay ?: 0.0 }

        // Every branch is rounded to cents afterwards: 69.999 becomes 70.0 and 0.004 becomes 0.0.
        PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> pConsumeSettle?.remainAmount ?: 0.0
        else -> pDeposit?.amount ?: 0.0
    }.let { Math.round(it * 100) / 100.0 }

    /** Time to the second (yyyyMMddHHmmss, as the new Fy call expects) and five random digits. */
    private fun newTradeNo() =
        SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date()) + "%05d".format(Random.nextInt(100000))

    /**
     * Collected in lifecycleScope, so a call still running stops when the screen is destroyed; a
     * thrown error prints, toasts and rescans.
     */
    private fun <T> Flow<T>.sub(block: (T) -> Unit): Job =
        onEach { block(it) }.catch {
            it.printStackTrace()
            showToast("网络波动，请稍后重试")
            rescan()
        }.launchIn(lifecycleScope)

    // endregion

    private companion object {
        /** Payment types paid through an aggregate provider: 41 银盛, 42 富友, 43 乐刷, 24 随行付. */
        val AGG_TYPES = listOf(24, 41, 42, 43)
    }
}
