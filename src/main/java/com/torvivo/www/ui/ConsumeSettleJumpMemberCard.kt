/*
 * Callback that opens the member card screen, passing "from" with the SETTLE value.
 */
package com.torvivo.www.ui

class ConsumeSettleJumpMemberCard(
    private val activity: ConsumeSettleActivity
) : () -> Unit {

    override fun invoke() {
        activity.jump(MemberCardActivity::class.java, "from", MemberCardFrom.SETTLE.value)
    }

}
