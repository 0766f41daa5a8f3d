package com.torvivo.www.ui

import android.view.View
import android.widget.EditText
import com.torvivo.www.utils.picker.pickerList

internal class HandCodePickClick(
    private val activity: ConsumeAddActivity,
    private val et: EditText,
    private val handleHand: (String) -> Unit,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // When the current room has no hand cards, a click does nothing.
        if (activity.roomHandCodes.isEmpty()) return

        // The field's current text is passed along with the list.
        pickerList(
            activity, "房间手牌", activity.roomHandCodes, et.text.toString(),
            HandCodeTextSetter(et, handleHand)
        )
    }

}
