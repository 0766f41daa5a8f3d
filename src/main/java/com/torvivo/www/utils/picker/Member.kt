/*
 * Three dialog helpers on BaseActivity cover member handling. pickerMember hands its list, group
 * data, source and callback to MemberPickerDialog and returns it as a DialogLifeCycle.
 * pickerEditMemberInfo fills an edit layout from the member, where one can be null, attaches a
 * listener or click object to each field, and passes the callback to EnsureClick.
 * dialogEditMemberPwd shows a dialog with two verification tabs and an SMS-code button with a
 * countdown. Its mutable locals verifyMethod, downJob and hasSendCode are shared by the click
 * lambdas across clicks.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.MemberCardFrom
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.dialog.dialogProgress
import com.saas.xyu.R as XyuR
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onEach

//会员选择弹窗
fun BaseActivity.pickerMember(
    dataList: List<MultiItemEntity>,
    groupBlock: List<Int>,
    from: MemberCardFrom,
    block: (life: DialogLifeCycle, optType: MemberOptType, member: MemberModel?, cardList: List<MemberCardModel?>?) -> Unit
): DialogLifeCycle = MemberPickerDialog(this, dataList, groupBlock, from, block)

//编辑会员资料
fun BaseActivity.pickerEditMemberInfo(
    member: MemberModel?,
    block: (member: MemberModel?) -> Unit
) {
    pickerCustom(R.layout.picker_layout_edit_member_info, {
        val dialog: DialogModel = this
        //名字
        dialog.setText(XyuR.id.view_name, member?.userName.oe)
        val nameView = dialog.findDialogView<AppCompatEditText>(XyuR.id.view_name)
        nameView.addTextChangedListener(NameTextWatcher(nameView, member))
        //性别
        val maleView = dialog.findDialogView<AppCompatTextView>(XyuR.id.view_male)
        val femaleView = dialog.findDialogView<AppCompatTextView>(XyuR.id.view_female)
        val renderSex = MemberSexRender(this@pickerEditMemberInfo, member, maleView, femaleView)
        // Draws the initial sex state once. Each click afterwards builds a fresh click object
        // around the same member and renderer.
        renderSex()
        maleView.onClick { MemberSexClick(member, renderSex)(it) }
        femaleView.onClick { MemberFemaleClick(member, renderSex)(it) }
        //电话
        val phoneView = dialog.findDialogView<AppCompatEditText>(XyuR.id.view_phone)
        // Unlike the name field, the phone watcher is attached before the text is written, so
        // writing the initial phone number goes through PhoneTextWatcher.
        phoneView.addTextChangedListener(PhoneTextWatcher(phoneView, member))
        dialog.setText(XyuR.id.view_phone, member?.userPhone.oe)
        dialog.setText(
            XyuR.id.view_birthday, if (member?.birthday.oe.isNotEmpty()) {
                // The stored value is parsed with a date-time pattern and shown date-only. With
                // these patterns, "1990-05-01 08:30:00" would show as "1990-05-01".
                formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", member?.birthday))
            } else ""
        )//生日
        dialog.setClick(*intArrayOf(XyuR.id.view_birthday), click = BirthdayClick(member, this@pickerEditMemberInfo, dialog))
        //通知
        val sms = dialog.findDialogView<SwitchButton>(R.id.view_switch_ems)
        sms.isChecked = member?.isBindSMS.oe
        sms.setOnCheckedChangeListener(BindSmsListener(member))
        //备注
        val remark = dialog.findDialogView<AppCompatEditText>(R.id.view_remark)
        remark.setText(member?.remark.oe)
        //密码
        dialog.setClick(
            *intArrayOf(R.id.layout_password),
            click = PasswordClick(this@pickerEditMemberInfo, member)
        )
        //确定
        dialog.setClick(
            *intArrayOf(XyuR.id.btn_ensure),
            click = EnsureClick(member, this@pickerEditMemberInfo, remark, block, dialog)
        )
    })
}

//修改会员密码
fun BaseActivity.dialogEditMemberPwd(
    member: MemberModel?,
    block: () -> Unit
) {
    dialogCustom(this, R.layout.dialog_layout_edit_member_pwd, {
        val dialog: DialogModel = this
        // Back and outside touches do not close this dialog. The cancel button closes it with
        // dismiss().
        dialog.dialog.setCancelable(false)
        dialog.dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The width is the screen width minus 40.dp. A height of -2 is the platform's
            // WRAP_CONTENT value.
            it.setLayout(this@dialogEditMemberPwd.resources.displayMetrics.widthPixels - 40.dp, -2)
        }
        //1 原密码验证 2 短信验证码验证
        var verifyMethod = 1
        // verifyMethod is read when the lambda runs, not when it is created. That is why each tab
        // handler assigns it before calling changeTab.
        val changeTab = { MemberTabChanged(dialog, verifyMethod)() }
        dialog.setClick(*intArrayOf(XyuR.id.tab_password), click = {
            verifyMethod = 1
            changeTab();
        })
        dialog.setClick(*intArrayOf(XyuR.id.tab_sms_code), click = {
            verifyMethod = 2
            changeTab();
        })
        // Both values outlive a single click. The countdown job is kept so that a later send can
        // cancel it, and the send result is kept for the ensure button.
        var downJob: Job? = null
        var hasSendCode = false
        dialog.setClick(*intArrayOf(XyuR.id.btn_sms_code), click = {
            sub(netClient.getVerifyCode(member?.userPhone).dialogProgress(me), {
                val success = isSuccess(this@dialogEditMemberPwd)
                if (success) {
                    // Cancelling the previous countdown stops two jobs from writing to the same
                    // button.
                    downJob?.cancel()
                    //倒计时
                    downJob = sub(
                        (59 downTo 0).asFlow().onEach {
                            // The first value, 59, appears at once. Each later value waits one
                            // second, so 0 arrives after about 59 seconds.
                            if (it != 59) delay(1000)
                        },
                        {
                            // At 42 the button reads "42 s后重新发送" and stays disabled. At 0 it reads
                            // "发送验证码" and is enabled again.
                            dialog.setText(XyuR.id.btn_sms_code, "${if (this > 0) "$this s后重新发送" else "发送验证码"}")
                            dialog.findDialogView<AppCompatTextView>(XyuR.id.btn_sms_code).isEnabled = this == 0
                        }
                    )
                }
                // The countdown starts only after a successful send.
                hasSendCode = success
            })
        })
        dialog.setClick(*intArrayOf(R.id.btn_cancel), click = { dialog.dismiss() })
        val oldPwdView = dialog.findDialogView<AppCompatEditText>(R.id.edit_old_pwd)
        val newPwdView = dialog.findDialogView<AppCompatEditText>(R.id.edit_new_pwd)
        val ensurePwdView = dialog.findDialogView<AppCompatEditText>(R.id.edit_ensure_pwd)
        val smsCodeView = dialog.findDialogView<AppCompatEditText>(XyuR.id.edit_sms_code)
        val emsNewPwdView = dialog.findDialogView<AppCompatEditText>(R.id.edit_ems_new_pwd)
        val emsEnsurePwdView = dialog.findDialogView<AppCompatEditText>(R.id.edit_ems_ensure_pwd)
        // A new MemberPwdEnsure is built on every click. It therefore gets the current
        // verifyMethod and hasSendCode, plus the input views of both tabs.
        dialog.setClick(
            *intArrayOf(XyuR.id.btn_ensure),
            click = {
                MemberPwdEnsure(
                    verifyMethod,
                    oldPwdView,
                    this@dialogEditMemberPwd,
                    newPwdView,
                    ensurePwdView,
                    member,
                    hasSendCode,
                    smsCodeView,
                    emsNewPwdView,
                    emsEnsurePwdView,
                    dialog
                )(this)
            }
        )
        // The reset button gets its own click object, which receives only the activity and the
        // member.
        dialog.setClick(*intArrayOf(R.id.btn_reset), click = MemberPwdReset(this@dialogEditMemberPwd, member))
    })
}
