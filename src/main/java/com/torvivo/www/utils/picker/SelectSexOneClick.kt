/*
 * Sets the member's sex to 1, then re-renders. With a null member, only the re-render runs.
 */
package com.torvivo.www.utils.picker

import androidx.appcompat.widget.AppCompatTextView

import com.torvivo.www.net.model.MemberModel

internal class SelectSexOneClick(
    private val member: MemberModel?,
    private val renderSexUi: () -> Unit,
) : (AppCompatTextView) -> Unit {
    override fun invoke(it: AppCompatTextView) {
        member?.sex = 1
        renderSexUi()
    }
}
