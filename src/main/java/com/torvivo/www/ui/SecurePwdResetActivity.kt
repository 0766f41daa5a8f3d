/*
 * Lets the user change their password: submit checks the old and first new fields are filled and
 * both new entries match. It then asks for confirmation and sends the old and new values through
 * netClient.pwdReset. The screen closes once the reply passes isSuccess.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.android.synthetic.main.activity_secure_pwd_reset.*

class SecurePwdResetActivity : BaseActionbarActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secure_pwd_reset)
        setTitleActivity("重置密码")

        pwd_reset_submit.onClick {
            // Checks run in a fixed order and each failure returns after one toast, so the user
            // sees only the first problem.
            if (pwd_reset_old.value.isEmpty()) {
                showToast("请输入原密码")
                return@onClick
            }
            if (pwd_reset_new_1.value.isEmpty()) {
                showToast("请输入新密码")
                return@onClick
            }
            // Only the two new entries are compared with each other; an empty new password is
            // rejected above.
            if (pwd_reset_new_1.value != pwd_reset_new_2.value) {
                showToast("确认次密码不一致")
                return@onClick
            }
            // Both values are read at click time, before the confirm dialog opens, so the request
            // carries what was typed when submit was pressed.
            val old = pwd_reset_old.value
            val new = pwd_reset_new_1.value
            dialog("确认修改密码") {
                netClient.pwdReset(old, new).dialogProgress(me).sub {
                    // If isSuccess is false the screen stays open with its fields intact, so the
                    // user can try again.
                    if (isSuccess(this@SecurePwdResetActivity)) {
                        showToast("修改成功")
                        finish()
                    }
                }
            }
        }


    }
}
