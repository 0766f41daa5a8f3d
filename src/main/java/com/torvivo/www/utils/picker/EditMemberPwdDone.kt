package com.torvivo.www.utils.picker

/**
 * Callback of the member password dialog opened from the member editor. The dialog reports the
 * outcome itself, so there is nothing left to do.
 */
class EditMemberPwdDone : () -> Unit {
    override fun invoke() {
    }
}
