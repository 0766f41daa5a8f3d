/*
 * Shows a non-cancelable dialog for changing the account password. One filter is shared by both
 * password fields. A local check requires the new password to be non-empty and typed the same way
 * twice. Only then does the confirm button send the stored password and the new one through
 * netClient.pwdReset with dialogProgress. On success the new password is saved and the dialog
 * closes, and either way a toast reports the result.
 */
package com.torvivo.www.utils.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.hideSoftInputMethod
import com.torvivo.www.utils.picker.dialogCustom

fun BaseActivity.dialogAccountSecurity() {
    this.dialogCustom(R.layout.dialog_layout_account_security) {
        dialog.apply {
            setCancelable(false)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                val displayMetrics = resources.displayMetrics
                setLayout(
                    displayMetrics.widthPixels - 40.getDp(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        findDialogView<AppCompatEditText>(R.id.item_new_pwd).also { ePwd ->
            findDialogView<AppCompatEditText>(R.id.item_ensure_new_pwd).also { eEnsure ->
                // Rejects any input containing CJK ideographs
                val filter = InputFilter { source, start, end, _, _, _ ->
                    for (i in start until end) {
                        val c: Char = source[i]
                        if (c.code in 0x4E00..0x9FA5) {
                            // Returning an empty string drops the whole inserted chunk, not just
                            // the matching character, so pasting "ab" plus one ideograph inserts
                            // nothing.
                            return@InputFilter ""
                        }
                    }
                    // Returning null keeps the input unchanged.
                    null
                }
                ePwd.filters = arrayOf(filter)
                eEnsure.filters = arrayOf(filter)

                // The comparison is exact with no trimming, so "abc " and "abc" differ, and null
                // text counts as empty.
                val validData: () -> Boolean = {
                    val newPwd = ePwd.text?.toString().orEmpty()
                    when {
                        newPwd.isEmpty() -> {
                            showToast("请输入新密码")
                            false
                        }
                        newPwd != eEnsure.text?.toString().orEmpty() -> {
                            showToast("两次输入的密码不一致")
                            false
                        }
                        else -> true
                    }
                }

                setClick(
                    R.id.item_ensure,
                ) {
                    // The keyboard is hidden on every tap, even when validation then stops the
                    // request.
                    hideSoftInputMethod(dialogView)
                    if (!validData()) return@setClick
                    sub(
                        netClient.pwdReset(
                            getUser().password,
                            ePwd.text.toString()
                        ).dialogProgress(me)
                    ) {
                        // save runs only after success, and on failure the dialog stays open with
                        // the server's msg shown, so the user can retry.
                        if (isSuccess()) {
                            getUser().save(me, ePwd.text.toString())
                            this@dialogCustom.dismiss()
                        }

                        showToast(if (isSuccess()) "密码修改成功" else msg)
                    }
                }
            }
        }
    }
}
