/*
 * A completion callback whose invoke does nothing, for calls that require a () -> Unit.
 */
package com.torvivo.www.utils.picker

internal object DoNetCallback: () -> Unit {
    override fun invoke() {
    }
}
