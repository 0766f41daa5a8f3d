/*
 * Puts a checked circle icon on the male or the female label and an unchecked one on the other,
 * based on member.sex.
 */
package com.torvivo.www.utils.picker

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity

class SexIconRenderer(private val activity: BaseActivity, private val member: MemberModel?, private val viewMale: AppCompatTextView, private val viewFemale: AppCompatTextView) : () -> Unit {
	override fun invoke() {
		val iconChecked = activity.resources.getDrawable(R.mipmap.ic_checked_circle, null)
		// setCompoundDrawables uses the drawable's own bounds, so each icon is sized to its
		// minimum width and height first.
		iconChecked.setBounds(0, 0, iconChecked.minimumWidth, iconChecked.minimumHeight)
		val iconUnchecked = activity.resources.getDrawable(R.mipmap.ic_unchecked_circle, null)
		iconUnchecked.setBounds(0, 0, iconUnchecked.minimumWidth, iconUnchecked.minimumHeight)
		// Only a sex of 1 checks male; any other value, including a null member, checks female.
		when (member?.sex) {
			1 -> {
				viewMale.setCompoundDrawables(iconChecked, null, null, null)
				viewFemale.setCompoundDrawables(iconUnchecked, null, null, null)
			}
			else -> {
				viewMale.setCompoundDrawables(iconUnchecked, null, null, null)
				viewFemale.setCompoundDrawables(iconChecked, null, null, null)
			}
		}
	}
}
