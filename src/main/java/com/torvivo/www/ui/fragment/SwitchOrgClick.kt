/*
 * Confirm handler for the org picker. It checks the org at the wheel's position, then starts a
 * switch-login request whose results close the dialog and, on success, move on. Each failed check
 * shows a toast and returns without sending a request.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogModel
import kotlinx.coroutines.flow.onEach

class SwitchOrgClick(
    private val roleOrgList: MutableList<ResUserBeanModel.OrgInfo>,
    private val fragment: UserProfileFragment,
    private val wheel: WheelView,
    private val dialog: DialogModel
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        if (roleOrgList.isEmpty()) {
            fragment.showToast("请选择需要切换的门店")
            return
        }
        val info = roleOrgList[wheel.currentPosition]
        if (info.isAllow != true) {
            fragment.showToast("暂不支持该角色登录，请联系管理员开启")
            return
        }
        // Only an explicit false blocks here; a null pwdValid lets the switch go ahead.
        if (info.pwdValid == false) {
            fragment.showToast("您选择的门店的账号密码与当前密码不符")
            return
        }
        val phone = getUser(fragment)?.phone ?: ""
        val flow = fragment.netClient.loginSwitch(phone, info.orgId, info.personId, info.roleId, getUser(fragment)?.password)
            .dialogProgress(fragment.me)
            .onEach(DismissOnSwitchSuccess(dialog))
            .onEach(SwitchLoginResultHandler(fragment))
        // The chain is cold and sends nothing until it is collected; sub is resolved with the
        // fragment as receiver.
        with(fragment) { flow.sub() }
    }
}
