/*
 * A callback for RetFYPaymentQueryModelModel query responses whose invoke ignores the response
 * entirely.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetFYPaymentQueryModelModel

object PaymentScanQueryPayStatusCallback3 : (ResModel<RetFYPaymentQueryModelModel?>)->Unit{
    override fun invoke(p1: ResModel<RetFYPaymentQueryModelModel?>) {

    }
}
