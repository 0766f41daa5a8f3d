/*
 * Shows a non-cancelable payment check in which a member confirms with a password or an SMS code.
 * An org setting picks the starting mode. The mutable verifyType, shared by the tab clicks and the
 * confirm button, decides which panel shows and which check runs. A successful code request sets
 * hasSmsCode and starts a countdown on the send button, and SMS confirmation is refused until that
 * flag is set.
 */
package com.torvivo.www.utils.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.picker.dialogCustom
import com.saas.xyu.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onEach

/**
 * block is called only after the server accepts the value: with the password and a null code in
 * mode 1, or with null and the code in mode 2.
 */
fun BaseActivity.dialogMemberPayVerify(userId: String?, phone: String?, block: (pwd: String?, smsCode: String?) -> Unit) {
    dialogCustom(this, com.torvivo.www.R.layout.dialog_layout_member_pay_verify) {
        dialog.setCancelable(false)
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // On a 1080 px screen at density 3 the dialog is 960 px wide.
            setLayout(resources.displayMetrics.widthPixels - getDp(40), WindowManager.LayoutParams.WRAP_CONTENT)
        }

        val check = sysOrgSet?.settleSms.getOe()
        // A setting of 0 maps to password mode (1); any other value, such as 2, is used as the
        // mode itself.
        var verifyType = if (check == 0) 1 else check

        setText(R.id.text_phone, phone.getOe())

        setGone(R.id.layout_tab, check != 0)

        // Shows only the current mode's panel, darkens its tab label and greys the other; it must
        // run at start and after every tab change.
        val changeTab = {
            setVisible(com.torvivo.www.R.id.layout_password, verifyType == 1)
            setTextColor(
                R.id.tab_password,
                if (verifyType == 1)
                    Color.parseColor("#4A4A4A")
                else Color.parseColor("#9B9B9B")
            )

            setVisible(R.id.layout_sms_code, verifyType == 2)
            setTextColor(
                R.id.tab_sms_code,
                if (verifyType == 2)
                    Color.parseColor("#4A4A4A")
                else
                    Color.parseColor("#9B9B9B")
            )
        }
        changeTab.invoke()
        setClick(R.id.tab_password) {
            verifyType = 1
            changeTab.invoke()
        }
        setClick(R.id.tab_sms_code) {
            verifyType = 2
            changeTab.invoke()
        }

        var hasSmsCode = false
        //获取短信验证码
        var down: Job? = null
        setClick(R.id.btn_sms_code) {
            (netClient.getVerifyCode(phone).dialogProgress(me)).sub {
                if (isSuccess(this@dialogMemberPayVerify)) {
                    hasSmsCode = true
                    // Cancelling an earlier countdown stops two timers from writing to the button
                    // after a resend.
                    down?.cancel()
                    // count down from 59 to 0, one step per second
                    down = (59 downTo 0).asFlow().onEach {
                        // 59 is emitted at once and each later value after one second, so reaching
                        // 0 takes 59 seconds.
                        if (it != 59) {
                            delay(1000)
                        }
                    }.sub {
                        setText(
                            R.id.btn_sms_code,
                            if (this > 0)
                                ("${this}s后重发")
                            else "发送验证码"
                        )
                        // The button stays disabled until the countdown reaches 0.
                        findDialogView<AppCompatTextView>(R.id.btn_sms_code).isEnabled = this == 0
                    }

                } else {
                    // A failed request clears the flag, so SMS confirmation then needs a fresh
                    // successful request.
                    hasSmsCode = false
                    showToast(msg ?: "网络波动，请稍后重试")
                }
            }
        }
        setClick(com.torvivo.www.R.id.btn_cancel) { dismiss() }
        val editPWd = findDialogView<AppCompatEditText>(R.id.edit_password)
        val editSmsCode = findDialogView<AppCompatEditText>(R.id.edit_sms_code)
        setClick(R.id.btn_ensure) {
            if (verifyType == 1) {
                //校验密码
                if (editPWd.text.toString().isEmpty()) {
                    showToast("请输入密码")
                    return@setClick
                }
                netClient.verifyMemberPwdOrSmsCode(userId, phone, verifyType, editPWd.text.toString()).sub {
                    if (isSuccess()) {
                        // Dismissing first means block runs with the dialog already closed.
                        dismiss()
                        block(editPWd.text.toString(), null)
                    } else {
                        showToast(msg ?: "网络波动，请稍后重试")
                    }
                }
            } else {
                // A code typed in is not enough; a successful code request from this dialog must
                // come first.
                if (!hasSmsCode) {
                    showToast("请先获取验证码")
                    return@setClick
                }
                //校验短信验证码
                if (editSmsCode.text.toString().isEmpty()) {
                    showToast("请输入验证码")
                    return@setClick
                }
                netClient.verifyMemberPwdOrSmsCode(userId, phone, verifyType, editSmsCode.text.toString()).sub {
                    if (isSuccess()) {
                        dismiss()
                        block(null, editSmsCode.text.toString())
                    } else {
                        showToast(msg ?: "网络波动，请稍后重试")
                    }
                }
            }
        }
    }
}
