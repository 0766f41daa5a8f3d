/*
 * Takes a view and a boolean and ignores both.
 */
package com.torvivo.www.utils

import android.view.View

internal object ViewPagerNoOpListener : (View, Boolean) -> Unit {
    override fun invoke(view: View, state: Boolean) {
    }
}
