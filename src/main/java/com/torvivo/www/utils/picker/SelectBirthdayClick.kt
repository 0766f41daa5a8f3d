/*
 * Opens a date picker for the birthday. The range runs from yearOnFuture(-80) up to today, the
 * picker starts on the member's stored birthday, and the chosen value goes to
 * BirthdaySelectedCallback.
 */
package com.torvivo.www.utils.picker

import android.view.View

import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.parseDate

internal class SelectBirthdayClick(
    private val member: MemberModel?,
    private val activity: BaseActivity,
    private val dialog: DialogModel,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        // The pattern matches the one BirthdaySelectedCallback stores, so a birthday picked
        // earlier reopens on the same day.
        val default = parseDate("yyyy-MM-dd HH:mm:ss", member?.birthday)
        activity.pickerDate(
            DateEntity.yearOnFuture(-80),
            DateEntity.today(),
            DateEntity.target(default),
            "选择时间",
            BirthdaySelectedCallback(member, dialog),
        )
    }
}
