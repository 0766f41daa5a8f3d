/*
 * Sets the member's sex to 0, then re-renders. With a null member, only the re-render runs.
 */
package com.torvivo.www.utils.picker

import androidx.appcompat.widget.AppCompatTextView

import com.torvivo.www.net.model.MemberModel

internal class SelectSexZeroClick(
    private val member: MemberModel?,
    private val renderSexUi: () -> Unit,
) : (AppCompatTextView) -> Unit {
    override fun invoke(it: AppCompatTextView) {
        member?.sex = 0
        renderSexUi()
    }
}
