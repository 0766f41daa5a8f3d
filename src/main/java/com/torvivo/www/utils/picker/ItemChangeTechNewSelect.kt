package com.torvivo.www.utils.picker

import android.view.View
import android.widget.TextView
import com.torvivo.www.ui.view.InfoInputShowView
import kotlin.jvm.internal.Ref

/**
 * The four choices of the change-technician picker (不限, 男, 女, 指定): sets the sex sent with the
 * change (2 any, 1 male, 0 female, none for a named technician) and shows the technician row only
 * for 指定.
 */
class ItemChangeTechNewSelect(
    private val newTechView: InfoInputShowView,
    private val sex: Ref.ObjectRef<Int>
) : (TextView, Int) -> Unit {
    override fun invoke(view: TextView, selected: Int) {
        newTechView.visibility = if (selected == 3) View.VISIBLE else View.GONE
        sex.element = when (selected) {
            1 -> 1
            2 -> 0
            3 -> null
            else -> 2
        }
    }
}
