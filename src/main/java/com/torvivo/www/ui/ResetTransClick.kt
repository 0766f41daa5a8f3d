/*
 * Adapts resetTrans to a TextView click callback; the clicked view is ignored.
 */
package com.torvivo.www.ui

import android.widget.TextView

internal class ResetTransClick(
    private  val resetTrans: () -> Unit ) : Function1<TextView, Unit> {
    override fun invoke(v: TextView) {
        resetTrans()
    }
}
