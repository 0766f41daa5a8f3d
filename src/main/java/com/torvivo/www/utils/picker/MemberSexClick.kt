package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.MemberModel

/**
 * 男 in the member editor: sets the member's sex to 1 and redraws the choice.
 */
class MemberSexClick(
    private val member: MemberModel?,
    private val renderSex: () -> Unit
) : (View) -> Unit {
    override fun invoke(view: View) {
        member?.sex = 1
        renderSex()
    }
}
