/*
 * A callback for RetSxfPaymentQueryModel query responses whose invoke ignores the response
 * entirely.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetSxfPaymentQueryModel

object PaymentScanQueryPayStatusCallback4 : (ResModel<RetSxfPaymentQueryModel?>)->Unit{
    override fun invoke(p1: ResModel<RetSxfPaymentQueryModel?>) {

    }
}
