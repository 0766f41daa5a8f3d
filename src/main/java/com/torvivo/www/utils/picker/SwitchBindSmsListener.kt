/*
 * Copies the switch state into member.bindSMS on every toggle. With a null member, the change is
 * dropped.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.view.SwitchButton

class SwitchBindSmsListener(
    private val member: MemberModel?,
) : SwitchButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
        member?.bindSMS = isChecked
    }
}
