/*
 * Runs initView on every call and ignores isCabinet.
 */
package com.torvivo.www.utils.picker

internal class HandOpenInitCallback(private val initView: () -> Unit) : (Boolean) -> Unit {
    override fun invoke(isCabinet: Boolean) {
        initView()
    }
}
