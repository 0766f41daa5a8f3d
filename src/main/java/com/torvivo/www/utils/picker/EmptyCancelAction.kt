/*
 * A cancel callback that does nothing when invoked.
 */
package com.torvivo.www.utils.picker

internal object EmptyCancelAction : () -> Unit {
    override fun invoke() {}
}
