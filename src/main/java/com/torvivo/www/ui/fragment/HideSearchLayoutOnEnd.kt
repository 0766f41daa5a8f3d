/*
 * Animation-end callback that sets the search layout to GONE, so it stops taking space once its
 * animation finishes.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.torvivo.www.R

internal class HideSearchLayoutOnEnd(private val fragment: RoomManagerFragment): (Animation) -> Unit {

    override fun invoke(animation: Animation) {
        // requireView throws if the fragment's view no longer exists when the animation ends.
        fragment.requireView().findViewById<RelativeLayout>(R.id.room_manager_search_layout).run {
            visibility = View.GONE
        }
    }
}
