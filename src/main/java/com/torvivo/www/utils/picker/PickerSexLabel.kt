/*
 * Sets the view's sex label. Codes 0 and 1 get their own labels, while 2, null and any other value
 * share one.
 */
package com.torvivo.www.utils.picker

import androidx.appcompat.widget.AppCompatTextView

internal class PickerSexLabel(val itemSex: AppCompatTextView) : (Int?) -> Unit {
    override fun invoke(it: Int?) {
        itemSex.text = when (it) {
            0 -> "派工性别：女"
            1 -> "派工性别：男"
            2 -> "派工性别：不限"
            else -> "派工性别：不限"
        }
    }
}
