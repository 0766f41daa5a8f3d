package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.scwang.smart.refresh.layout.SmartRefreshLayout

fun ManagerTechFragment.toggleState(position: Int, switchBtn: SwitchButton) {
    // Returns quietly only when adapter or data is null.
    val person = adapter?.data?.get(position) ?: return
    dialogConfirm(
        msg = "确认将【${person.code}】改为${if (switchBtn.isChecked) "在职" else "离职"}状态",
        btnCancel = {
            switchBtn.isChecked = !switchBtn.isChecked
        }
    ) {
        // The switch has already flipped by the time the dialog opens, so its state is the
        // requested one and is written before saving so the request carries it.
        person.job = switchBtn.isChecked
        netClient.savePerson(2, person, null)
            .dialogProgress(me)
            .sub({
                if (isSuccess()) {
                    person.job = switchBtn.isChecked
                    // 刷新宿主页面的数据
                    (requireActivity() as? ManagerTechActivity)?.findViewById<SmartRefreshLayout>(R.id.view_refresh)
                        ?.autoRefresh()
                } else {
                    // On failure the switch and person.job both revert to the prior state.
                    switchBtn.isChecked = !switchBtn.isChecked
                    person.job = switchBtn.isChecked
                }
                showToast(if (isSuccess()) "修改成功" else msg ?: "网络波动，请稍后重试")
            })
    }
}
