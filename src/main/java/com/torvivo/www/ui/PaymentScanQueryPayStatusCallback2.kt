/*
 * A callback for RetYSPaymentQueryModel query responses whose invoke ignores the response
 * entirely.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetYSPaymentQueryModel

object PaymentScanQueryPayStatusCallback2 : (ResModel<RetYSPaymentQueryModel?>)->Unit{
    override fun invoke(p1: ResModel<RetYSPaymentQueryModel?>) {

    }
}
