/*
 * Builds the member-card checkout confirmation screen, whose submit button opens an SMS
 * verification dialog made by dialogCustom from dialog_sms.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.dialogCustom

/**
 * 结账确认
 */
class SettleConfirmActivity : BaseActionbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set here, before any findViewById call, so the lookups below find their
        // views.
        setContentView(R.layout.activity_settle_confirm)
        // 返回，标题
        setTitleActivity("会员卡结账")
        // 提交
        findViewById<Button>(R.id.settle_confirm_submit).onClick {
            // 验证短信
            dialogCustom(this@SettleConfirmActivity, R.layout.dialog_sms) {
                // Close and cancel both only dismiss the dialog.
                findDialogView<View>(R.id.dialog_settle_sms_close).onClick { dismiss() }
                findDialogView<View>(R.id.dialog_settle_sms_cancel).onClick { dismiss() }
                // The dialog's submit goes on to PayResultActivity through jump.
                findDialogView<View>(R.id.dialog_settle_sms_submit).onClick { jump(PayResultActivity::class.java) }
            }
        }
    }
}
