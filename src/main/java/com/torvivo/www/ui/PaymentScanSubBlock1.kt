package com.torvivo.www.ui

/**
 * A shared (Any?) -> Unit whose invoke ignores its argument and does nothing.
 */
object PaymentScanSubBlock1 : (Any?)->Unit{
    override fun invoke(p1: Any?) {

    }
}
