/*
 * Menu action that opens the member card screen, tagging the request with the technician source
 * value.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import com.torvivo.www.ui.MemberCardActivity
import com.torvivo.www.ui.MemberCardFrom

class MenuRechargeAction(
    private val fragment: HomeFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.jump(MemberCardActivity::class.java, Bundle().apply {
            putInt("from", MemberCardFrom.TECH.value)
        })
    }
}
