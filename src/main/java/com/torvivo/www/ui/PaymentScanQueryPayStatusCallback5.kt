/*
 * A callback for RetLsPaymentQueryModel query responses whose invoke ignores the response
 * entirely.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetLsPaymentQueryModel

object PaymentScanQueryPayStatusCallback5 : (ResModel<RetLsPaymentQueryModel?>)->Unit{
    override fun invoke(p1: ResModel<RetLsPaymentQueryModel?>) {

    }
}
