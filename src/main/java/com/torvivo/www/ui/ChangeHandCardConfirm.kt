/*
 * Submit action for the swap dialog: it asks the server to replace the current card's code with
 * handCode.
 */
package com.torvivo.www.ui

import android.app.Dialog

import com.torvivo.www.utils.picker.doNet

/**
 * 确定：调接口把当前手牌换成新手牌
 */
internal class ChangeHandCardConfirm(private val activity: HandManagerDetailActivity, private val handCode: String) : Function1<Dialog, Unit> {
    override fun invoke(dialog: Dialog) {
        // If handCardInfo or its code is null, an empty string is sent as the current code.
        activity.netClient.changeHandCard(activity.handCardInfo?.code ?: "", handCode).doNet(activity.me, "换牌成功")
    }
}
