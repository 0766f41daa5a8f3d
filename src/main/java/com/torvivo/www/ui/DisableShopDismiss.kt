/*
 * A (Dialog) -> Unit whose invoke leaves the dialog untouched.
 */
package com.torvivo.www.ui

import android.app.Dialog

object DisableShopDismiss: (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {

    }

}
