/*
 * Takes the picked time in epoch milliseconds, as Date(Long) expects. It stores the full date-time
 * in member.birthday and shows only the date in the dialog's birthday view.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.utils.formatDate
import com.saas.xyu.R

import java.util.Date

internal class BirthdaySelectedCallback(
    private val member: MemberModel?,
    private val dialog: DialogModel,
) : (Long) -> Unit {
    override fun invoke(time: Long) {
        member?.birthday = formatDate("yyyy-MM-dd HH:mm:ss", Date(time))
        dialog.setText(
            R.id.view_birthday,
            formatDate("yyyy-MM-dd", Date(time))
        )
    }
}
