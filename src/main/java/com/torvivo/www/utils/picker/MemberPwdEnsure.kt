package com.torvivo.www.utils.picker

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity
import kotlin.jvm.internal.Ref

/**
 * Confirm button of the member password dialog: checks the form of the chosen tab (old password,
 * or an SMS code that was sent) and sends the new password; the dialog closes on success.
 */
class MemberPwdEnsure(
    private val verifyMethod: Int,
    private val oldPwdView: AppCompatEditText,
    private val activity: BaseActivity,
    private val newPwdView: AppCompatEditText,
    private val ensurePwdView: AppCompatEditText,
    private val member: MemberModel?,
    private val hasSendCode: Boolean,
    private val smsCodeView: AppCompatEditText,
    private val emsNewPwdView: AppCompatEditText,
    private val emsEnsurePwdView: AppCompatEditText,
    private val dialog: DialogModel
) : (View) -> Unit {
    override fun invoke(view: View) {
        EditMemberPwdClick(
            Ref.IntRef().apply { element = verifyMethod },
            oldPwdView,
            activity,
            newPwdView,
            ensurePwdView,
            member,
            Ref.BooleanRef().apply { element = hasSendCode },
            smsCodeView,
            emsNewPwdView,
            emsEnsurePwdView,
            dialog
        )(view)
    }
}
