package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The switch has already flipped when this runs, so its checked state is the requested value;
 * cancel or a failed save flips it back.
 */
fun ManagerFloorFragment.toggleState(position: Int, switchBtn: SwitchButton) {
    adapter?.data?.get(position)?.let { person ->
        val isOff = !switchBtn.isChecked

        dialogConfirm(msg = "确认将【${person.code}】改为${if (isOff) "离职" else "在职"}状态",
            onCancel = {
                switchBtn.isChecked = !switchBtn.isChecked
            },
            onSubmit = {
                person.job = switchBtn.isChecked

                netClient.savePerson(2, person, null).dialogProgress(me).sub {
                    if (isSuccess()) {
                        person.job = switchBtn.isChecked
                        val activity = requireActivity()
                        // The list reloads only when the host is ManagerFloorActivity.
                        if (activity is ManagerFloorActivity) {
                            activity.findViewById<SmartRefreshLayout>(R.id.view_refresh)?.autoRefresh()
                        }
                    } else {
                        // Request failed: revert the switch and the model
                        switchBtn.isChecked = !switchBtn.isChecked
                        // Set after the switch is reverted, so both hold the pre-toggle value.
                        person.job = switchBtn.isChecked
                    }
                    showToast(if (isSuccess()) "修改成功" else msg ?: "网络波动，请稍后重试")
                }
            })
    }
}
