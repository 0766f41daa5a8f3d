/*
 * Runs the optional callback with the currently picked salesperson only when the response reports
 * success; a failed response calls nothing.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.model.RetDataPerson
import kotlin.jvm.internal.Ref

class HandSalesChangeResultHandler(
    private val block: ((RetDataPerson?) -> Unit)?,
    private val newSales: Ref.ObjectRef<RetDataPerson?>
) : (ResBaseModel) -> Unit {
    override fun invoke(it: ResBaseModel) {
        if (it.isSuccess()) {
            block?.invoke(newSales.element)
        }
    }
}
