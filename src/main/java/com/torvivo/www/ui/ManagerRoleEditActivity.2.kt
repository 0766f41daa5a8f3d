package com.torvivo.www.ui

import android.animation.ValueAnimator
import android.view.ViewGroup
import com.torvivo.www.ActionManagerRole
import com.torvivo.www.net.model.ReqSetUserAuth
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.dialog.dialogProgress

/**
 * 功能:权限设置页面
 */
fun ManagerRoleEditActivity.toggleViewState(switchBtn: SwitchButton, animView: ViewGroup) {
    val heightStart = getDp(30)
    val heightEnd = getDp(0)
    val height = if (switchBtn.isChecked) {
        heightStart
    } else {
        heightEnd
    }

    // Animates from the current height, so a toggle during a running animation continues from
    // where it stands; checked expands to 30dp, unchecked collapses to 0.
    val anim = ValueAnimator.ofInt(animView.layoutParams.height, height)
    anim.duration = 250L
    anim.addUpdateListener {
        animView.layoutParams.height = it.animatedValue as Int
        // Changing layoutParams.height alone does not resize the view; a new layout pass is
        // needed.
        animView.requestLayout()
    }
    anim.start()
}

fun ManagerRoleEditActivity.actionEnsure() {
    if (isEmpty(itemData?.personCode)) {
        showToast("请选择工号")
        return
    }
    if (isEmpty(itemData?.roleId)) {
        showToast("请选择角色")
        return
    }

    sub(
        netClient.setUserAuth(

            ReqSetUserAuth(me).apply {
                this@apply.id = itemData?.id
                this@apply.discIdList = itemData?.selDiscList?.map {
                    getOe(it.id)
                }
                this@apply.allowPC = itemData?.isAllowPC
                this@apply.allowAppBusi = itemData?.isAllowAppBusi
                this@apply.allowTech = itemData?.isAllowAppTech
                this@apply.favourableMoney = itemData?.favourableMoney
                this@apply.singleDisCount = itemData?.singleDisCount
                this@apply.wholeDisCount = itemData?.wholeDisCount
                this@apply.roleId = itemData?.roleId
                this@apply.personId = itemData?.personId
                // When areaList is null, areaIdList is never assigned and keeps its initial value
                // in ReqSetUserAuth.
                if (itemData?.areaList != null) {
                    this@apply.areaIdList = itemData?.areaList?.map {
                        getOe(it.floorId)
                    }
                }
            }
        ).dialogProgress(me)
    ) {
        if (isSuccess()) {
            itemData?.apply {
                // Stores the submitted selection as discList, so the event below carries the saved
                // discs.
                this@apply.discList = selDiscList
            }
            //更改成功，发送更新事件
            busSend(
                1021, ActionManagerRole().apply {
                    position = this@ManagerRoleEditActivity.position
                    itemData = this@ManagerRoleEditActivity.itemData
                }
            )
            onBackPressedDispatcher.onBackPressed()

        }
        // Also runs on failure, where a null msg falls back to a generic network message.
        showToast(if (isSuccess()) if (isEdit()) "修改成功" else "添加成功" else msg ?: "网络波动，请稍后重试")
    }


}
