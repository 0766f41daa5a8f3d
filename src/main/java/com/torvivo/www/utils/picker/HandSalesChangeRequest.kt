/*
 * Sends a request that moves the hand's settlement to the picked salesperson behind a progress
 * dialog, and passes the reply to a handler that reads the same shared reference.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.dialog.dialogProgress
import kotlin.jvm.internal.Ref

class HandSalesChangeRequest(
    private val activity: BaseActivity,
    private val handInfo: HandCardInfo?,
    private val newSales: Ref.ObjectRef<RetDataPerson?>,
    private val block: ((RetDataPerson?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        // The ids are read when this runs, so a pick made after construction is sent; a null hand
        // or no pick sends a null id.
        activity.sub(
            activity.netClient.changeHandSales(
                handInfo?.settleId,
                newSales.element?.id
            ).dialogProgress(activity.me),
            HandSalesChangeResultHandler(block, newSales)
        )
    }
}
