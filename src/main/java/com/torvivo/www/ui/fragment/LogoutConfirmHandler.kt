/*
 * Dialog callback that logs out through the fragment's host activity; requireActivity throws if
 * the fragment is detached.
 */
package com.torvivo.www.ui.fragment

import android.app.Dialog
import com.torvivo.www.ui.exitLogin

class LogoutConfirmHandler(
    private val fragment: UserProfileFragment
) : Function1<Dialog, Unit> {
    override fun invoke(dialog: Dialog) {
        val activity = fragment.requireActivity()
        activity.exitLogin()
    }
}
