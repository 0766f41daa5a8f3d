/*
 * Asks the user to confirm before swapping to the given card. The swap runs only on submit,
 * through ChangeHandCardConfirm.
 */
package com.torvivo.www.ui

import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.dialog.dialog

/**
 * 确认换牌：二次确认弹窗
 */
internal class ConfirmChangeHandCard(private val activity: HandManagerDetailActivity) : Function1<HandCardInfo, Unit> {
    override fun invoke(card: HandCardInfo) {
        // A card with a null code returns before any dialog opens.
        activity.dialog("确认换牌", onSubmit = ChangeHandCardConfirm(activity, card.code ?: return))
    }
}
