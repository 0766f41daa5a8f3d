/*
 * On confirm, passes the sort type from type and the wheel's current text to onSelect, then
 * dismisses the dialog.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.github.androidpicker.wheelview.widget.WheelView
import kotlin.jvm.internal.Ref

internal class HandOrderConfirmClick(
    private val wheelView: WheelView,
    private val onSelect: (Int, String) -> Unit,
    private val type: Ref.IntRef,
    private val pickerCustom: DialogModel
) : (View) -> Unit {
    override fun invoke(it: View) {
        (wheelView.currentItem as String?)?.let { text ->
            onSelect.invoke(type.element, text)
            // This only runs when the current item is non-null, so a null item leaves the dialog
            // open.
            pickerCustom.dismiss()
        }
    }
}
