/*
 * Checks the change-password dialog on submit, then sends the update request. The shared
 * verifyMethod reference decides which group of fields is read. The SMS path also needs
 * hasSendCode to have been set true before it will submit. Each check stops at the first problem
 * with a single toast. A form that passes goes through the activity's sub, with a progress dialog
 * and a result callback that closes the dialog on success.
 */
package com.torvivo.www.utils.picker

import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.isEmpty

import kotlin.jvm.internal.Ref

/**
 * The Ref holders are read when the click happens, not when this object is built, so tab switches
 * or code sends made later are still seen.
 */
internal class EditMemberPwdClick(
    private val verifyMethod: Ref.IntRef,
    private val editOldPwd: AppCompatEditText,
    private val activity: BaseActivity,
    private val editNewPwd: AppCompatEditText,
    private val editEnsurePwd: AppCompatEditText,
    private val member: MemberModel?,
    private val hasSendCode: Ref.BooleanRef,
    private val editSmsCode: AppCompatEditText,
    private val editEmsNewPwd: AppCompatEditText,
    private val editEmsEnsurePwd: AppCompatEditText,
    private val dialog: DialogModel,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        // 1: verify with the old password, otherwise with an SMS code
        if (verifyMethod.element == 1) {
            if (editOldPwd.text.toString().isEmpty()) {
                activity.showToast("请输入原密码")
                return
            }
            if (editNewPwd.text.toString().isEmpty()) {
                activity.showToast("请输入新密码")
                return
            }
            if (editEnsurePwd.text.toString().isEmpty()) {
                activity.showToast("请输入确认密码")
                return
            }
            // A mismatch is caught here without a request; for example, "abc" against "abd" stops
            // at this point.
            if (editNewPwd.text.toString() != editEnsurePwd.text.toString()) {
                activity.showToast("新密码与确认密码不一致，请检查后重新提交")
                return
            }

            activity.apply {
                // The last argument carries the old password here. In the SMS branch the same
                // position carries the code, and verifyMethod.element is sent in both cases.
                sub(
                    netClient.updateMemberPwd(
                        member?.userId,
                        verifyMethod.element,
                        editNewPwd.text.toString(),
                        editEnsurePwd.text.toString(),
                        editOldPwd.text.toString(),
                    ).dialogProgress(me),
                    UpdatePwdResultCallback(activity, dialog)
                )
            }
        } else {
            // Any verifyMethod value other than 1 takes this path, including the value 2 that
            // DialogTabsRefresher uses for the SMS tab.
            if (!hasSendCode.element) {
                activity.showToast("请先获取验证码")
                return
            }
            if (editSmsCode.text.toString().isEmpty()) {
                activity.showToast("请输入验证码")
                return
            }
            if (editEmsNewPwd.text.toString().isEmpty()) {
                activity.showToast("请输入新密码")
                return
            }
            if (editEmsEnsurePwd.text.toString().isEmpty()) {
                activity.showToast("请输入确认密码")
                return
            }
            if (editEmsNewPwd.text.toString() != editEmsEnsurePwd.text.toString()) {
                activity.showToast("新密码与确认密码不一致，请检查后重新提交")
                return
            }

            activity.apply {
                // If member is null, its userId is passed as null and the request is still made.
                sub(
                    netClient.updateMemberPwd(
                        member?.userId,
                        verifyMethod.element,
                        editEmsNewPwd.text.toString(),
                        editEmsEnsurePwd.text.toString(),
                        editSmsCode.text.toString(),
                    ).dialogProgress(me),
                    UpdateSmsPwdResultCallback(activity, dialog)
                )
            }
        }
    }
}
