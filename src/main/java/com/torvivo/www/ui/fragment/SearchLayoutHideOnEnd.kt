/*
 * Sets the fragment's search layout to gone whenever it is invoked with an Animation.
 */
package com.torvivo.www.ui.fragment

import android.view.animation.Animation
import android.widget.RelativeLayout

import androidx.core.view.isGone

import com.torvivo.www.R

class SearchLayoutHideOnEnd(private val fragment:HandCodeManagerFragment) : (Animation) -> Unit {
        override fun invoke(animation: Animation) {
            fragment.view!!.findViewById<RelativeLayout>(R.id.hand_code_manager_search_layout).isGone = true
        }
    }
