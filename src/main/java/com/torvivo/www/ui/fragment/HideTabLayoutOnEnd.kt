/*
 * Animation-end callback that sets the tab layout to GONE once its animation has finished.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import android.view.animation.Animation
import androidx.appcompat.widget.LinearLayoutCompat
import com.torvivo.www.R

internal class HideTabLayoutOnEnd(private val fragment: RoomManagerFragment): (Animation) -> Unit {
    override fun invoke(animation: Animation) {
        // GONE rather than INVISIBLE, so the layout gives up its space and the views after it can
        // take that space.
        fragment.requireView().findViewById<LinearLayoutCompat>(R.id.room_manager_tab_layout).run {
            visibility = View.GONE
        }
    }
}
