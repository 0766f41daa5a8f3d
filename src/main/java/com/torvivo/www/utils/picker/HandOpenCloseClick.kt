/*
 * Passes false to openHandCode for any clicked view.
 */
package com.torvivo.www.utils.picker

import android.view.View

internal class HandOpenCloseClick(private val openHandCode: (Boolean) -> Unit) : (View) -> Unit {
    override fun invoke(it: View) {
        openHandCode.invoke(false)
    }
}
