/*
 * Lets a member move balance and points from a source card to a target card. The source card and
 * its owner come in the launching intent, and the target card is picked in MemberCardActivity and
 * comes back as a JSON message on the bus. Two text watchers keep the amount and points fields
 * within the source card's totals and to two decimals, storing the parsed values in inputAmount
 * and inputIntegral. The user verifies by password or by an SMS code sent to the owner's phone,
 * with a 59-second resend countdown. actionEnsure checks the inputs in order, posts the transfer,
 * and on success broadcasts a bus event and closes the screen.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionSelectCad
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.subtract
import kotlinx.android.synthetic.main.activity_member_transfer.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MemberTransferActivity : BaseActivity(R.layout.activity_member_transfer) {

    private var sUser: MemberModel? = null
    private var sCard: MemberCardModel? = null
    private var tCard: MemberCardModel? = null
    /**
     * 1 means password verification and 2 means SMS code; switchVerifyMethod and actionEnsure both
     * branch on these values.
     */
    private var verifyMethod: Int = 1

    /**
     * The running resend countdown, cancelled before a new one starts so that two countdowns never
     * write to the button at once.
     */
    private var down: Job? = null
    private var hasSendCode = false

    /**
     * Parsed value of the field, updated at the end of each watcher call. The next call reads it
     * through getRemainAmount or getRemainIntegral before updating it, so there it still holds the
     * value of the text before the keystroke.
     */
    private var inputAmount: Double = 0.0
    private var inputIntegral: Double = 0.0

    private fun getTotalAmount(): Double = sCard?.balance.getOe()
    /**
     * Balance left after the entered amount, e.g. balance 100 with inputAmount 30 gives 70.
     */
    private fun getRemainAmount(): Double = getTotalAmount().subtract(inputAmount)

    private fun getTotalIntegral(): Double = sCard?.integral.getOe().toDouble()
    private fun getRemainIntegral(): Double = getTotalIntegral().subtract(inputIntegral)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Pushes the action bar down by the status bar height so its contents start below the
            // status bar.
            topMargin = StatusBarUtil.shared().getStatusBarHeight(this@MemberTransferActivity)
        }.also { layoutActionBar.layoutParams = it }

        // Both extras may be absent; every later read goes through safe calls, so a missing card
        // shows default text and sends null ids.
        sUser = intent.getParcelableExtra("sUser")
        sCard = intent.getParcelableExtra("sCard")

        view_back.onClick { onBackPressedDispatcher.onBackPressed() }
        renderSCardUi()

        image_tcard_delete.onClick {
            renderTCardUi()
        }

        layout_tcard_empty.onClick {
            val bundle = Bundle().apply {
                putInt("from", MemberCardFrom.TRANSFER.value)
            }
            // The chosen card returns through the bus receiver below, not as an activity result.
            jump(MemberCardActivity::class.java, bundle)
        }

        tab_password.onClick {
            switchVerifyMethod(1)
        }
        tab_sms_code.onClick {
            switchVerifyMethod(2)
        }

        btn_sms_code.onClick {
            actionSmsCode()
        }

        // Limits the amount to two decimals and to the remaining balance of the source card
        edit_amount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(oe: CharSequence?, start: Int, before: Int, count: Int) {
                if (count != 0) {
                    // Only a single inserted character is checked; the typed character is the one
                    // at start. Deletions and longer insertions go straight to updating
                    // inputAmount.
                    if (count == 1) {
                        val inputTemp: String = oe.toString().getOe()
                        // The text with its last character dropped. Only the leading-zero rule
                        // reverts to it; the other rules remove the typed character at start.
                        val inputCurrent = inputTemp.subSequence(0, inputTemp.length - 1).toString()
                        // The last character of the text, which the leading-zero rule tests.
                        val inputChanged = inputTemp.subSequence(inputCurrent.length, inputTemp.length).toString()
                        // The text without the character just typed, which the other rules revert to.
                        val typedOut = inputTemp.removeRange(start, start + 1)
                        val inputCurrentD = inputCurrent.toDoubleOrNull().getOe()
                        val inputChangedD = inputTemp.getOe().toDoubleOrNull().getOe()
                        // Blocks a digit after a lone leading zero: "0" followed by "5" gives "05"
                        // and is reset to "0", while "0." is kept.
                        if (inputCurrent == "0" && inputChanged != ".") {
                            edit_amount.setText(inputCurrent)
                        } else if (inputTemp.contains(".")) {
                            val substr = inputTemp.substring(inputTemp.indexOf(".") + 1, inputTemp.length)
                            // More than two decimals removes the typed character: "1.234" becomes
                            // "1.23", and "1.23" with "4" typed after the point stays "1.23".
                            if (substr.length > 2) {
                                edit_amount.setText(typedOut)
                                edit_amount.text?.apply {
                                    edit_amount.setSelection(this.length)
                                }
                            } else {
                                // Because inputAmount still holds the old value, getRemainAmount()
                                // + inputCurrentD equals the total balance when typing at the end,
                                // so this rejects any value over the balance. With balance 100 and
                                // text "10", typing "0" gives 100, which is not over 100 and
                                // stays; typing another "0" gives 1000 and reverts to "100".
                                if (getRemainAmount() < 0 || inputChangedD > getRemainAmount() + inputCurrentD) {
                                    edit_amount.setText(typedOut)
                                    edit_amount.text?.apply {
                                        edit_amount.setSelection(this.length)
                                    }
                                }
                            }
                        } else {
                            // Here the test is <= 0, so once the whole balance is entered any
                            // further digit is refused. The decimal branch above still accepts a
                            // point, turning "100" into "100.".
                            if (getRemainAmount() <= 0 || inputChangedD > getRemainAmount() + inputCurrentD) {
                                edit_amount.setText(typedOut)
                                edit_amount.text?.apply {
                                    edit_amount.setSelection(this.length)
                                }
                            }
                        }
                    }
                }
                // setText inside this method calls the watcher again with count equal to the whole
                // new length. That nested call therefore skips the checks unless the text is one
                // character long, and it only refreshes inputAmount.
                inputAmount = edit_amount.text.toString().toDoubleOrNull().getOe()
            }
        })

        // Limits the points to two decimals and to the remaining points of the source card
        edit_integral.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Follows the same rules as the amount watcher, against the card's points. Every
            // rejection here reverts to inputCurrent, the text with its last character dropped, so
            // a character typed before the end removes the last character instead of itself.
            override fun onTextChanged(oe: CharSequence?, start: Int, before: Int, count: Int) {
                if (count != 0) {
                    if (count == 1) {
                        val inputTemp: String = oe.toString().getOe()
                        val inputCurrent = inputTemp.subSequence(0, inputTemp.length - 1).toString()
                        val inputChanged = inputTemp.subSequence(inputCurrent.length, inputTemp.length).toString()
                        val inputCurrentD = inputCurrent.toDoubleOrNull().getOe()
                        val inputChangedD = inputTemp.getOe().toDoubleOrNull().getOe()
                        if (inputCurrent == "0" && inputChanged != ".") {
                            edit_integral.setText(inputCurrent)
                        } else if (inputTemp.contains(".")) {
                            val substr = inputTemp.substring(inputTemp.indexOf(".") + 1, inputTemp.length)
                            if (substr.length > 2) {
                                edit_integral.setText(inputCurrent)
                                edit_integral.text?.apply {
                                    edit_integral.setSelection(this.length)
                                }
                            } else {
                                if (getRemainIntegral() < 0 || inputChangedD > getRemainIntegral() + inputCurrentD) {
                                    edit_integral.setText(inputCurrent)
                                    edit_integral.text?.apply {
                                        edit_integral.setSelection(this.length)
                                    }
                                }
                            }
                        } else {
                            if (getRemainIntegral() <= 0 || inputChangedD > getRemainIntegral() + inputCurrentD) {
                                edit_integral.setText(inputCurrent)
                                edit_integral.text?.apply {
                                    edit_integral.setSelection(this.length)
                                }
                            }
                        }
                    }
                }
                // This stored value is what actionEnsure sends as the points, together with
                // inputAmount.
                inputIntegral = edit_integral.text.toString().toDoubleOrNull().getOe()
            }
        })

        btn_ensure.onClick {
            actionEnsure()
        }

        // Receives the target card picked in MemberCardActivity
        bus.busReceiver.onEach { model ->
            if (model.code == Bus.CODE_SELECTED_CARD) {
                val msg = model.msg
                if (msg != null) {
                    // Only messages with a non-null msg that parses to an ActionSelectCad change
                    // the target card, and other bus codes are ignored; collection runs in
                    // lifecycleScope, so it stops when the activity is destroyed.
                    val cad: ActionSelectCad? = GSON.fromJson(msg, object : TypeToken<ActionSelectCad>() {}.type)
                    if (cad != null) {
                        renderTCardUi(cad.card)
                    }
                }
            }
        }.launchIn(lifecycleScope)

    }

    private fun renderSCardUi() {
        text_phone.text = sUser?.userPhone.getOe()
        text_scard_no.text = "No：${sCard?.cardNo.getOe()}"
        text_scard_name.text = sCard?.cardTypeName.getOe()
        text_scard_balance.text = "¥${sCard?.balance.getMoney()}"
        text_scard_org_name.text = sCard?.orgName.getOe()
    }

    /**
     * Passing null, as the delete icon does, clears the target and shows the empty placeholder
     * instead of the card panel; the text views are still filled but hidden.
     */
    fun renderTCardUi(tCard: MemberCardModel? = null) {
        this.tCard = tCard
        layout_tcard_empty.isVisible = tCard == null
        layout_tcard.isVisible = tCard != null
        image_tcard_delete.isVisible = tCard != null
        text_tcard_no.text = "No：${tCard?.cardNo.getOe()}"
        text_tcard_name.text = tCard?.cardTypeName.getOe()
        text_tcard_balance.text = "¥${tCard?.balance.getMoney()}"
        text_tcard_org_name.text = tCard?.orgName.getOe()
    }

    private fun switchVerifyMethod(type: Int) {
        // Tapping the tab that is already active does nothing. Since verifyMethod starts at 1, the
        // first tap on the password tab changes neither colors nor panels.
        if (verifyMethod == type) return
        verifyMethod = type
        val colorRed = "#D0021B"
        val colorGrey = "#9B9B9B"
        tab_password.setTextColor(Color.parseColor(if (type == 1) colorRed else colorGrey))
        tab_sms_code.setTextColor(Color.parseColor(if (type == 2) colorRed else colorGrey))
        layout_pwd.isVisible = type == 1
        layout_sms_code.isVisible = type == 2
    }

    private fun actionSmsCode() {
        // Requests a code for the source card owner's phone behind a progress dialog.
        sub(netClient.getVerifyCode(sUser?.userPhone).dialogProgress(getMe())) {
            val success = isSuccess(this@MemberTransferActivity)
            if (success) {
                down?.cancel()
                // Countdown from 59 to 0, one step per second
                down = sub((59 downTo 0).asFlow().onEach { if (it != 59) delay(1000) }) {
                    // Shows the seconds left and re-enables the button only when the flow reaches
                    // 0.
                    btn_sms_code.text = if (this > 0) "$this s后重新发送" else "发送验证码"
                    btn_sms_code.isEnabled = this == 0
                }
            }
            hasSendCode = success
        }
    }

    /**
     * Checks run in this order and stop at the first failure with a toast: target chosen, an id
     * different from the source, a non-zero amount or points, then the password or SMS code for
     * the active method.
     */
    private fun actionEnsure() {
        if (tCard == null) {
            showToast("请选择转入卡")
            return
        }
        // Compares ids only, so two card objects with the same id count as the same card.
        if (sCard?.id == tCard?.id) {
            showToast("转出卡和转入卡不能是同一张卡")
            return
        }
        if (inputAmount == 0.0 && inputIntegral == 0.0) {
            showToast("请输入转账金额/转出积分")
            return
        }
        if (verifyMethod == 1 && TextUtils.isEmpty(edit_pwd.text)) {
            showToast("请输入转出卡密码")
            return
        }
        if (verifyMethod == 2 && TextUtils.isEmpty(edit_sms_code.text)) {
            showToast("请输入验证码")
            return
        }
        // Sends either the password or the SMS code as the single credential, chosen by
        // verifyMethod.
        sub(
            netClient.cardTransfer(
                sCard?.id, tCard?.id,
                inputAmount, inputIntegral,
                verifyMethod,
                if (verifyMethod == 1) edit_pwd.text.toString() else edit_sms_code.text.toString()
            ).dialogProgress(getMe())
        ) {
            if (isSuccess()) {
                // Announces the transfer on the bus, then closes the screen. On failure the
                // server's message is shown, or a fallback text when it is null.
                busSend(Bus.CODE_CARD_TRANSFER_SUCCEED)
                onBackPressedDispatcher.onBackPressed()
            } else {
                showToast(msg ?: "网络波动，请稍后重试")
            }
        }
    }

}
