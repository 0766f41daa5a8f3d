/*
 * Syncs the change-password dialog with verifyMethod. A value of 1 shows the password layout and
 * gives its tab the first color. A value of 2 does the same for the SMS-code layout and tab.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color

import com.saas.xyu.R

import kotlin.jvm.internal.Ref

internal class DialogTabsRefresher(
    private val dialog: DialogModel,
    private val verifyMethod: Ref.IntRef,
) : () -> Unit {
    override fun invoke() {
        dialog.apply {
            // Each check is an exact match, so any other value hides both layouts and gives both
            // tabs the second color.
            setVisible(R.id.layout_pwd, verifyMethod.element == 1)
            setTextColor(
                R.id.tab_password,
                if (verifyMethod.element == 1) Color.parseColor("#4A4A4A") else Color.parseColor("#9B9B9B")
            )
            setVisible(R.id.layout_sms_code, verifyMethod.element == 2)
            setTextColor(
                R.id.tab_sms_code,
                if (verifyMethod.element == 2) Color.parseColor("#4A4A4A") else Color.parseColor("#9B9B9B")
            )
        }
    }
}
