/*
 * Calls jumpConsumeAdd with false for the current card's room code and code. The list holds getOe
 * of the code, or is empty when that result is empty.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty

internal class JumpConsumeAddFalseAction(private val activity: HandManagerDetailActivity) : Function0<Unit> {
    override fun invoke() {
        activity.jumpConsumeAdd(false, activity.handCardInfo?.roomCode, activity.handCardInfo?.code, if (isNotEmpty(getOe(activity.handCardInfo?.code))) listOf(getOe(activity.handCardInfo?.code)) else emptyList())
    }
}
