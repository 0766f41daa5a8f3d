/*
 * Screen for confirming a phone number change. It shows the number from the intent extra "phone",
 * requests an SMS code for it with a 60-second resend countdown, and then submits the typed code
 * together with that number. Both click handlers share the local hasSendCode flag, which only the
 * SMS success callback sets, so submit does nothing useful until a code request succeeds. On a
 * successful change the screen finishes and posts the phone-change bus event.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onClickSingle
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.dialog.smsReqHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onEach

class PhoneChangeVerifyActivity : BaseActivity(){ // 更换手机号 验证码
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_change_verify)

        findViewById<ImageView>(R.id.phone_change_verify_back).onClick{onBackPressed()}

        // getStringExtra yields null when the extra is absent, and this one value feeds both the
        // SMS request and the change request.
        val phone=intent.getStringExtra("phone")
        findViewById<EditText>(R.id.phone_change_verify_phone).setText(phone)

        var hasSendCode=false
        var down: Job?=null
        findViewById<TextView>(R.id.phone_change_verify_code_btn).onClick{ button ->
            netClient.getSmsCode(phone=phone).smsReqHandle(me,getOe(phone)){
                hasSendCode=true
                // Cancelling the earlier countdown stops two jobs from writing the same button
                // label.
                down?.cancel()
                // 60 秒倒计时，结束后可重新发送
                down=sub((60 downTo 0).asFlow().onEach { delay(1000) }){
                    button.text=if(this>0)"$this s后重新发送" else "发送验证码"
                    // Each value waits one second before it arrives, so the label shows "60 s"
                    // after 1 s, and the button is enabled again only when 0 arrives, about 61 s
                    // after the send.
                    button.isEnabled=(this==0)
                }
            }
        }

        findViewById<Button>(R.id.phone_change_submit).onClickSingle{
            // Only checks that a code was requested, not what was typed.
            if(!hasSendCode){
                this@PhoneChangeVerifyActivity.showToast("请先获取验证码")
                return@onClickSingle
            }
            var verifyCode=this@PhoneChangeVerifyActivity.findViewById<EditText>(R.id.phone_change_verify_code).text.toString()
            this@PhoneChangeVerifyActivity.sub(netClient.phoneChange(verifyCode,phone).dialogProgress(me)){
                if(isSuccess(this@PhoneChangeVerifyActivity)){
                    finish()
                    showToast("修改手机号成功")
                    busSend(Bus.BUS_SEND_PHONE_CHANGE) // 换手机号成功通知
                }
            }
        }

    }
}
