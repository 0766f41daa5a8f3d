package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.view.SwitchButton

/**
 * The SMS-notice switch of the member editor: copies each toggle into the member's bindSMS, which
 * the save request sends. With a null member the change is dropped.
 */
class BindSmsListener(private val member: MemberModel?) : SwitchButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
        member?.bindSMS = isChecked
    }
}
