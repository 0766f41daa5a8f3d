/*
 * Resets a forgotten password by phone number and SMS code. Tapping the get-code text requests an
 * SMS for an 11-character phone number, then runs a one-second countdown on that control so it
 * cannot be tapped again until the count reaches zero. Submitting checks the phone, code and both
 * password fields in turn, and only after all pass sends a ReqForgotBean. It shows a progress
 * dialog during the request and closes the screen only when the reply reports success.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.dialog.smsReqHandle
import com.torvivo.www.utils.onClick

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onEach

class PwdForgetActivity : BaseActivity() {
    /**
     * Sent as the OrgId of the reset request and not set anywhere else in this class.
     */
    private var orgId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pwd_forget)
        findViewById<ImageView>(R.id.pwd_forget_back).onClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.pwd_forget_get_code).onClick { button ->
            if (this@PwdForgetActivity.findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                showToast("请先输入正确的手机号")
                return@onClick
            }
            // The phone text is read again for smsReqHandle, and the block passed to it starts the
            // countdown.
            netClient.getSmsCode(phone = this@PwdForgetActivity.findViewById<EditText>(R.id.et_phone).text.toString())
                .smsReqHandle(
                    me,
                    this@PwdForgetActivity.findViewById<EditText>(R.id.et_phone).text.toString()
                ) {
                    (60 downTo 0).asFlow()
                        .onEach {
                            button.text =
                                if (it == 0) "获取验证码" else
                                    "${it}s后重新发送"
                            button.isEnabled = it == 0
                        }.onEach {
                            // The pause comes after each label update, so every number stays
                            // visible for one second before the next.
                            delay(1000)
                        }.sub()
                }
        }
        // The checks run in a fixed order, phone, code, password, then match, and the first
        // failure shows its toast and stops the submit.
        findViewById<Button>(R.id.btn_submit).onClick {
            if (this@PwdForgetActivity.findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                showToast("请先输入正确的手机号")
                return@onClick
            }
            if (TextUtils.isEmpty(this@PwdForgetActivity.findViewById<EditText>(R.id.et_code).text.toString())) {
                showToast("请先输入验证码")
                return@onClick
            }
            if (TextUtils.isEmpty(this@PwdForgetActivity.findViewById<EditText>(R.id.pwd_forget_pwd).text.toString())) {
                showToast("请先输入密码")
                return@onClick
            }
            // A mismatch between the two fields blocks the request.
            if (this@PwdForgetActivity.findViewById<EditText>(R.id.pwd_forget_pwd).text.toString() != this@PwdForgetActivity.findViewById<EditText>(
                    R.id.pwd_forget_pwd_confirm
                ).text.toString()
            ) {
                showToast("两次密码不一致")
                return@onClick
            }
            // The arguments follow ReqForgotBean's field order: org id, password, confirmation,
            // phone, code.
            netClient.updatePasswordAllAfterForget(
                ReqForgotBean(
                    orgId,
                    this@PwdForgetActivity.findViewById<EditText>(R.id.pwd_forget_pwd).text.toString(),
                    this@PwdForgetActivity.findViewById<EditText>(R.id.pwd_forget_pwd).text.toString(),
                    this@PwdForgetActivity.findViewById<EditText>(R.id.et_phone).text.toString(),
                    this@PwdForgetActivity.findViewById<EditText>(R.id.et_code).text.toString()
                )
            ).dialogProgress(me).sub {
                // On failure the screen stays open so the user can correct the input.
                if (isSuccess(this@PwdForgetActivity)) {
                    showToast("修改密码成功")
                    finish()
                }
            }
        }
    }
}
