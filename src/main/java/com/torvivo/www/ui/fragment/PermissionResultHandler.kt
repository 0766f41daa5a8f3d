/*
 * Opens the punch screen only when the first permission in the result is granted; an empty list or
 * a denied first entry does nothing.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.PunchActivity
import com.torvivo.www.utils.Permission

class PermissionResultHandler(
    private val fragment: UserProfileFragment
) : Function1<List<Permission>, Unit> {
    override fun invoke(grantedList: List<Permission>) {
        val permission = grantedList.firstOrNull()
        if (permission?.isGranted == true) fragment.jump(PunchActivity::class.java)
    }
}
