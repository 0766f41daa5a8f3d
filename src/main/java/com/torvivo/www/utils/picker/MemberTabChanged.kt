package com.torvivo.www.utils.picker

import kotlin.jvm.internal.Ref

/**
 * Shows the tab of the member password dialog for verifyMethod: 1 the old-password form, 2 the
 * SMS-code form, with the chosen tab's title darker.
 */
class MemberTabChanged(
    private val dialog: DialogModel,
    private val verifyMethod: Int
) : () -> Unit {
    override fun invoke() {
        DialogTabsRefresher(dialog, Ref.IntRef().apply { element = verifyMethod })()
    }
}
