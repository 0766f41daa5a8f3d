/*
 * Adapts a no-argument action into a view click listener and ignores the clicked view.
 */
package com.torvivo.www.utils.picker

import android.view.View

class HandDoItClickListener(
    private val doIt: () -> Unit
) : (View) -> Unit {
    override fun invoke(it: View) {
        doIt()
    }
}
