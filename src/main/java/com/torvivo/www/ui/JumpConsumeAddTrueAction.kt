/*
 * Calls jumpConsumeAdd with true for the current card's room code and code; a null card passes
 * nulls. The list holds getOe of the code only when that is not empty.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty

internal class JumpConsumeAddTrueAction(private val activity: HandManagerDetailActivity) : Function0<Unit> {
    override fun invoke() {
        activity.jumpConsumeAdd(true, activity.handCardInfo?.roomCode, activity.handCardInfo?.code, if (isNotEmpty(getOe(activity.handCardInfo?.code))) listOf(getOe(activity.handCardInfo?.code)) else emptyList())
    }
}
