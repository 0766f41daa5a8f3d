/*
 * Opens the technician picker with the listed wanted values, then shows the first returned tech as
 * "(code) name" on the clicked view and stores its code.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.InfoInputShowView
import kotlin.jvm.internal.Ref

private class TechPickClick(
    private val activity: BaseActivity,
    private val newTechCode: Ref.ObjectRef<String?>
) : (View) -> Unit {
    override fun invoke(v: View) {
        activity.pickerTech(
            wanted = listOf(1, 2, 3, 4, 7, 8, 9), retData = { list ->
                (v as InfoInputShowView).setValue(list.firstOrNull()?.let { String.format("(%s) %s", it.code, it.name) })
                newTechCode.element = list.firstOrNull()?.code
            })
    }
}
