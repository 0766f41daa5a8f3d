/*
 * A callback for RetNewFYPaymentQueryModelModel query responses whose invoke ignores the response
 * entirely.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetNewFYPaymentQueryModelModel

object PaymentScanQueryPayStatusCallback1 : (ResModel<RetNewFYPaymentQueryModelModel?>)->Unit{
    override fun invoke(p1: ResModel<RetNewFYPaymentQueryModelModel?>) {

    }
}
