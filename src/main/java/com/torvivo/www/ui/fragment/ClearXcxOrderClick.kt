/*
 * Click handler that resets the fragment's Xcx order UI by passing null to initXcxOrderUi.
 */
package com.torvivo.www.ui.fragment

import android.view.View

internal class ClearXcxOrderClick(private val fragment: RoomManagerFragment): (View) -> Unit {
    override fun invoke(view: View) {
        fragment.initXcxOrderUi(null)
    }
}
