package com.torvivo.www.utils.picker

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.ui.base.BaseActivity
import kotlin.jvm.internal.Ref

internal class PickerSexClick(val activity: BaseActivity, val selSex: Ref.ObjectRef<Int?>, val initSex: (sex: Int?) -> Unit) : (AppCompatTextView) -> Unit {
    /**
     * Passes the current selSex.element to pickerSex and sends each result through a new
     * PickerSexSelected.
     */
    override fun invoke(itemSex: AppCompatTextView) {
        // The second parameter of pickerSex keeps its default; the callback is the last one
        activity.pickerSex(selSex.element) { PickerSexSelected(selSex, initSex)(it) }
    }
}
