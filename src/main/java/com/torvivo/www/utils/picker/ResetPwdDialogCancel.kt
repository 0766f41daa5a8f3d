/*
 * A no-op used as the cancel action, so cancelling the reset confirmation sends nothing.
 */
package com.torvivo.www.utils.picker

internal object ResetPwdDialogCancel : () -> Unit {
    override fun invoke() {}
}
