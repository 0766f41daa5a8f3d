package com.torvivo.www.utils.picker

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity

/**
 * Draws the member editor's sex choice: the checked circle on 男 for sex 1, on 女 otherwise.
 */
class MemberSexRender(
    private val activity: BaseActivity,
    private val member: MemberModel?,
    private val maleView: AppCompatTextView,
    private val femaleView: AppCompatTextView
) : () -> Unit {
    override fun invoke() {
        SexIconRenderer(activity, member, maleView, femaleView)()
    }
}
