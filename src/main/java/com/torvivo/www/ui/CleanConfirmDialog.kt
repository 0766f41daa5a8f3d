/*
 * Dialog submit callback that runs the clean action with no operator code.
 */
package com.torvivo.www.ui

import android.app.Dialog

// 确认清房弹框：不指定清房人直接清房
internal class CleanConfirmDialog(
    private val clean: (operator: String?) -> Unit,
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) = clean(null)
}
