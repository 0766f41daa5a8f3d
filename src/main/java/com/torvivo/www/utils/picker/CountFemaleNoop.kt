/*
 * Callback that takes a counter value and does nothing with it.
 */
package com.torvivo.www.utils.picker

object CountFemaleNoop : (Double) -> Unit {
    override fun invoke(p1: Double) {
    }
}
