/*
 * Invoking this singleton function object does nothing.
 */
package com.torvivo.www.utils.picker

internal object PendRepaymentRenderPayUi : () -> Unit {
    override fun invoke() {

    }
}
