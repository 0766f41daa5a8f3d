/*
 * Image-click handler that forwards a tap to the activity's onBackPressed.
 */
package com.torvivo.www.ui

import android.widget.ImageView

class LoadBackClick(val activity: RoomManagerDetailActivity) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        activity.onBackPressed()
    }
}
