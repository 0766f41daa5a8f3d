package com.torvivo.www.ui

/**
 * 触发：关联手牌
 */
internal class LinkHandCardAction(private val activity: HandManagerDetailActivity) : Function0<Unit> {
    override fun invoke() {
        // Only delegates; the linking logic lives in the activity's linkHandCard.
        activity.linkHandCard()
    }
}
