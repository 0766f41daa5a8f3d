/*
 * Closes the picker, keeps its first chosen person in the shared reference, and shows that person
 * as "(code) name" on the view.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.oe1
import kotlin.jvm.internal.Ref

class HandSalesPickCallback(
    private val newSales: Ref.ObjectRef<RetDataPerson?>,
    private val view: InfoInputShowView
) : (DialogLifeCycle, List<RetDataPerson>?) -> Unit {
    override fun invoke(dialog: DialogLifeCycle, list: List<RetDataPerson>?) {
        dialog.dismiss()
        // A null or empty list replaces any earlier choice with null.
        newSales.element = list?.firstOrNull()
        view.setValue("(${newSales.element?.code.oe1}) ${newSales.element?.name.oe1}")
    }
}
