/*
 * Adapts a no-argument action into a View click handler that ignores the clicked view.
 */
package com.torvivo.www.utils.picker

import android.view.View

class ClickAction(private val actionClick: () -> Unit) : (View) -> Unit {
    override fun invoke(view: View) {
        actionClick()
    }
}
