/*
 * Runs a member-card checkout. It reads the selected consumption items, the codes and the card
 * from the intent, works out what is still owed after coupon and card-item deductions, and shows
 * the breakdown. One ChargeModel built in load is shared by every path: an async payment-type
 * lookup adds the card's settle detail to it, and the pay click handlers fill in the rest just
 * before it leaves the screen. When the balance covers the bill, goPay verifies the member and
 * then jumps straight to the result screen. Otherwise the remainder goes through a chosen payment
 * method in QrPayActivity, and a pay-finish bus event closes this screen.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.SettleDetail
import com.torvivo.www.net.model.total
import com.torvivo.www.net.model.totalKa
import com.torvivo.www.net.model.totalQuan
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.CardModel
import com.torvivo.www.ui.model.ChargeModel
import com.torvivo.www.ui.model.PaymentResult
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.forResultObj
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.str

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

import kotlin.math.max
import kotlin.math.min

class SettleCardConfirmActivity : BaseActionbarActivity(R.layout.activity_settle_card_confirm) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("会员卡结账")
        val ticketList =
            intent.getParcelableArrayListExtra<ResConsumeListModel.RetData.Consume>("code_selected")
                ?: finish().let {
                    return
                }
        val codeList = intent.getStringArrayListExtra("code_list") ?: finish().let {
            return
        }
        val card =
            intent.getParcelableExtra<CardModel>("key_card") ?: finish().let {
                return
            }
        load(card, codeList, ticketList)
    }

    private fun load(
        card: CardModel,
        codeList: List<String>,
        ticketList: List<ResConsumeListModel.RetData.Consume>
    ) {
        // The content container is made visible here, only after every required extra has been
        // read.
        findViewById<LinearLayoutCompat>(R.id.settle_card_confirm_content).visibility = View.VISIBLE
        val amount = ticketList.total
        val amountQuan = ticketList.totalQuan
        val amountKa = ticketList.totalKa
        val disAmount = ticketList.sumOf { it.discount }
        // The total owed after deductions is clamped at zero. For example, amount 100 with 30 card
        // and 20 coupon deductions gives 50, while 100 with 70 and 50 gives 0 instead of -20.
        val needPay = max(amount - amountKa - amountQuan, 0.0)
        // This flag picks between the two pay paths below. Balance 40 against needPay 50 is true,
        // so the card pays 40 and 10 remains.
        val balanceNotEnough = card.balance < needPay
        findViewById<CheckBox>(R.id.settle_card_confirm_is_check_out_room).isChecked = intent.getBooleanExtra(
            "key_is_check_out_room",
            false
        )
        findViewById<InfoShowView>(R.id.settle_card_dis_amount).value = "-%.2f".format(disAmount)
        findViewById<TextView>(R.id.settle_card_confirm_amount).text = "%.2f".format(amount)
        // Only items whose ticket type is 1 or 2 count as coupons. An item with a null ticket is
        // counted in neither this total nor the 3-or-4 total below.
        findViewById<TextView>(R.id.settle_card_confirm_quan_num).text = "已经选择%d张抵扣券".format(ticketList.count {
            it.ticket?.ticketType in listOf(
                1,
                2
            )
        })
        findViewById<TextView>(R.id.settle_card_confirm_ka_num).text = "已扣除%d次项目".format(ticketList.count {
            it.ticket?.ticketType in listOf(
                3,
                4
            )
        })
        findViewById<TextView>(R.id.settle_card_confirm_quan_amount).text = "-%.2f".format(
            amountQuan
        )
        findViewById<TextView>(R.id.settle_card_confirm_ka_amount).text = "-%.2f".format(
            amountKa
        )
        // Shows the part the card itself pays, which is the balance or the bill, whichever is
        // lower.
        findViewById<TextView>(R.id.settle_card_confirm_pay_balance).text = "¥%.2f".format(
            min(
                card.balance,
                needPay
            )
        )
        findViewById<TextView>(R.id.settle_card_confirm_balance).text = "余额¥%.2f".format(card.balance)
        findViewById<TextView>(R.id.settle_card_confirm_go_charge).onClick {
            jump(ChargeActivity::class.java, "key_obj" to card)
        }
        // The two pay controls are mutually exclusive. The layout with the method picker shows
        // only when the balance is short, and the single pay button shows otherwise.
        findViewById<LinearLayoutCompat>(R.id.settle_card_confirm_go_pay_layout).visibility =
            if (balanceNotEnough) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.settle_card_confirm_go_pay).visibility =
            if (!balanceNotEnough) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.settle_card_confirm_go_pay).text = "需支付（￥%.2f）".format(needPay)
        // Both pay paths reuse this model. Whether the selected codes are sent as hand-card codes
        // or room codes depends on isHandPlate().
        val settleModel = ChargeModel().apply {
            typeOpt = 1
            isAA = intent.getBooleanExtra("key_is_aa", false)
            type = 3
            settleChannel = 1
            consumeList = ticketList
            if (isHandPlate()) {
                handCardCodeList = codeList
            } else {
                roomCodeList = codeList
            }
            payMoney = needPay
        }

        // Takes the first entry with paymentType 3 from the response. mapNotNull drops a response
        // with no such entry, so no card settle detail is added in that case.
        sub(netClient.getPaymentTypeList().mapNotNull { res ->
            res.retData?.firstOrNull { it.paymentType == 3 }
        }) {
            val payType = this
            val detail = SettleDetail().apply {
                // The card's share is stored as a two-decimal string of min(balance, needPay),
                // matching the figure shown earlier.
                pay = "%.2f".format(min(card.balance, needPay))
                paymentType = 3
                paymentId = payType.id
                cardId = card.id
                cardNo = card.cardNo
                cardOrgId = card.orgId
                cardTypeId = card.cardTypeId
                cardTypeName = card.cardTypeName
            }
            settleModel.addSettleDetail(detail)
        }


        // 余额不足，剩余金额选择其他支付方式
        if (balanceNotEnough) {
            // Holds the method chosen for the remainder. The picker callback replaces it and the
            // pay click reads it only at click time, so the latest choice is what gets sent.
            var currentPay: ResPaymentTypeListModel.RetData? = null
            sub(netClient.getPaymentTypeList().mapNotNull { res ->
                res.retData?.filter { it.name in PAYS }
            }) {
                val payList = this
                // The default is the first entry with paymentType 4 among the types whose name is
                // in PAYS. If there is none, the label and currentPay stay null.
                currentPay = payList.firstOrNull { it.paymentType == 4 }
                findViewById<TextView>(R.id.settle_card_confirm_go_pay_choose).text = currentPay?.name
                findViewById<TextView>(R.id.settle_card_confirm_go_pay_choose).onClick {
                    pickerList(
                        "选择支付方式",
                        payList.mapNotNull { it.name }.toMutableList(),
                        this@SettleCardConfirmActivity.findViewById<TextView>(R.id.settle_card_confirm_go_pay_choose).text.toString()
                    ) { name ->
                        currentPay = payList.firstOrNull { it.name == name }
                        this@SettleCardConfirmActivity.findViewById<TextView>(R.id.settle_card_confirm_go_pay_choose).text = currentPay?.name
                    }
                }

            }

            // This is always positive here because the branch only runs when the balance is below
            // needPay. For example, 50 - 40 = 10.
            val needPayValue = (needPay - card.balance)
            findViewById<TextView>(R.id.settle_card_confirm_go_pay_1).text = "仍需支付（¥%.2f）".format(needPayValue)
            settleModel.pay = needPayValue

            // When QrPayActivity returns, the password held in the request model is copied onto
            // every settle detail. The result is then forwarded to PayResultActivity under "info".
            val launcherPay = forResultObj(QrPayActivity::class.java) {
                val payResult: PaymentResult? = it.getParcelableExtra("key_obj")
                payResult?.reqModel?.settleDetailList?.forEach { it.password = payResult?.reqModel?.pwd }
                val bundle = Bundle()
                bundle.putParcelable("info", payResult)
                jump(PayResultActivity::class.java, bundle)
            }

            // After the member is verified, the model is finalised from the latest picker choice
            // and checkbox state, then sent to the QR pay screen. The password and SMS code are
            // written only to the first settle detail, which is the card detail added above.
            findViewById<TextView>(R.id.settle_card_confirm_go_pay_1).onClick {
                goPay(card.memberPhone, card.id) { smsCode, pwd ->
                    settleModel.settleChannel = 1
                    settleModel.pwd = pwd
                    settleModel.typePay = currentPay?.paymentType
                    settleModel.isCheckOutRoom =
                        this@SettleCardConfirmActivity.findViewById<CheckBox>(R.id.settle_card_confirm_is_check_out_room).isChecked
                    settleModel.settleDetailList?.firstOrNull()?.password = pwd
                    settleModel.settleDetailList?.firstOrNull()?.smsVerifCode = smsCode
                    launcherPay.launch(settleModel)
                }
            }
        } else {
            // 余额支付
            findViewById<TextView>(R.id.settle_card_confirm_go_pay).onClick {
                // When the balance covers everything, no QR step is needed. The model is completed
                // with typePay 2 and the full needPay, the card detail is flagged manual, and it
                // goes straight to the result screen wrapped in a PaymentResult.
                goPay(card.memberPhone, card.id) { smsCode, pwd ->

                    val bundle = Bundle()
                    settleModel.typePay = 2
                    settleModel.pay = needPay
                    settleModel.settleDetailList?.firstOrNull()?.password = pwd
                    settleModel.settleDetailList?.firstOrNull()?.manual = 1
                    settleModel.settleDetailList?.firstOrNull()?.smsVerifCode = smsCode
                    settleModel.isCheckOutRoom =
                        this@SettleCardConfirmActivity.findViewById<CheckBox>(R.id.settle_card_confirm_is_check_out_room).isChecked
                    val result = PaymentResult().apply {
                        payType = "3"
                        paymentId = "3"
                        reqModel = settleModel
                    }
                    bundle.putParcelable("info", result)
                    jump(PayResultActivity::class.java, bundle)
                }
            }
        }
        // Any pay-finish event posted on the bus closes this checkout screen.
        busListen(Bus.BUS_ON_PAY_FINISH) {
            onBackPressed()
        }
    }

    /**
     * Verifies the cardholder and then calls block with either (smsCode, null) or (null,
     * password), never both. If there is no phone, only a toast is shown and block is not called.
     * SMS mode is used only when settleSms equals 2; a null sysOrgSet or any other value falls
     * back to the password dialog.
     */
    private fun goPay(
        phone: String?,
        cardId: String? = null,
        block: (String?, pwd: String?) -> Unit
    ) {
        if (phone == null) {
            showToast("用户未绑定手机")
            return
        }
        var down: Job? = null
        if (sysOrgSet?.settleSms == 2) {
            dialogCustom(R.layout.dialog_sms) {
                val sendBtn = findTextView(R.id.dialog_sms_send)
                val et = findDialogView(R.id.dialog_sms_et) as EditText
                val resetBtn = {
                    sendBtn.isEnabled = true
                }
                sendBtn.onClick {
                    // The send button is disabled when the request starts. The catch step
                    // re-enables it on a network error, and the else branch below does the same on
                    // a failed response.
                    sub(
                        netClient.getVerifyCode(phone)
                            .dialogProgress(me)
                            .onStart { sendBtn.isEnabled = false }
                            .catch { resetBtn() }) {
                        if (isSuccess(this@SettleCardConfirmActivity)) {
                            // Cancels any running countdown first, so repeated sends never leave
                            // two countdowns writing to the button.
                            down?.cancel()
                            sendBtn.text = "59 s后重新发送"
                            // Each value is emitted only after a one-second delay, so 59 arrives a
                            // second after the label was preset. The button is re-enabled when the
                            // count reaches 0, about 60 seconds later.
                            down = sub((59 downTo 0).asFlow().onEach {
                                delay(1000)
                            }) {
                                sendBtn.text = if (this > 0) "$this s后重新发送" else "发送验证码"
                                sendBtn.isEnabled = this == 0
                            }
                        } else {
                            resetBtn()
                        }
                    }
                }
                setClick(R.id.dialog_settle_sms_submit) {
                    if (et.text.isEmpty()) {
                        showToast("请输入验证码")
                        return@setClick
                    }
                    // The SMS code is passed as the third argument with a null second argument.
                    // Responses that are not successful are filtered out, and among the rest only
                    // retData.flag == true passes the check.
                    sub(
                        netClient.checkCardPwd(cardId, null, et.text.str)
                            .filter { it.isSuccess(me) }
                    ) {
                        if (retData?.flag == true) {
                            dismiss()
                            block(et.text.str, null)
                        } else {
                            showToast(retData?.msg ?: "验证码校验失败")
                        }
                    }
                }
                // Both the cancel control and the close control dismiss the dialog without calling
                // block.
                dismissBy(R.id.dialog_settle_sms_cancel)
                dismissBy(R.id.dialog_settle_sms_close)
            }
        } else {
            dialogCustom(R.layout.dialog_pwd) {
                val et = findDialogView(R.id.dialog_pwd_et) as EditText
                dismissBy(R.id.dialog_settle_pwd_cancel)
                setClick(R.id.dialog_settle_pwd_submit) {
                    if (et.text.isEmpty()) {
                        showToast("请输入密码")
                        return@setClick
                    }
                    // Only responses that pass isSuccess reach this block, and a passing response
                    // closes the dialog and hands the typed password to block.
                    sub(
                        netClient.checkCardPwd(cardId, et.text.str)
                            .filter { it.isSuccess(me) }) {
                        if (isSuccess()) {
                            dismiss()
                            block(null, et.text.str)
                        } else {
                            showToast(msg ?: "密码校验失败")
                        }
                    }
                }
            }
        }
    }

}
