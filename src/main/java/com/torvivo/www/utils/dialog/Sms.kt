/*
 * Turns the reply to an SMS-send request into user feedback, and offers a quota dialog when the
 * account has no sends left. smsReqHandle collects the flow in the activity's lifecycleScope and
 * calls dialogSmsLogic when no quota remains.
 */
package com.torvivo.www.utils.dialog

import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.R
import com.torvivo.www.net.model.RepSmsModel
import com.torvivo.www.net.model.RetSmsModel
import com.torvivo.www.ui.WebBrowserActivity
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.shp
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A success with remNum above zero shows a toast, then runs block. A failure shows the server
 * message, or a fallback when it is null. The result is the Job from launchIn.
 */
fun Flow<RepSmsModel>.smsReqHandle(ac: BaseActivity, phone: String, block: () -> Unit = {}) = dialogProgress(ac).onEach {
        if (it.isSuccess()) {
            // No SMS quota left: offer the top-up / order dialog instead
            if ((it.retData?.user?.remNum ?: 0) <= 0) {
                ac.dialogSmsLogic(phone,it.retData)
            } else ac.showToast("短信发送成功").also { block() }
        } else ac.showToast(it.msg ?: "网络波动，请稍后再试")
    }.launchIn(ac.lifecycleScope)

fun BaseActivity.dialogSmsLogic(phone: String, smsCode: RetSmsModel?) {
    dialogCustom(R.layout.dialog_layout_sms_logic) {
        // Back presses and outside taps won't close it; only item_close dismisses it.
        dialog.setCancelable(false)
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(0))
            it.setLayout(resources.displayMetrics.widthPixels - 40.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setText(R.id.item_org_name, smsCode?.user?.orgName.oe)
        // Order status 1 shows the hint and labels the button "去查看". Any other status, or no
        // order, gives "去充值".
        setVisible(R.id.item_hint_order, smsCode?.order?.status == 1)
        val isCache= (smsCode?.order?.status==1)
        val text=if(isCache)"去查看" else  "去充值"
        setText(R.id.item_ensure,text)
        setClick(R.id.item_close) { dismiss() }
        setClick(R.id.item_ensure) {
            // The phone number is written under "phone" before jumping, but the dialog stays open.
            baseContext.shp.edit().putString("phone", phone).apply()
            jump(WebBrowserActivity::class.java)
        }
    }
}
