/*
 * Sets the fragment's tab layout to gone each time it is invoked with an Animation.
 */
package com.torvivo.www.ui.fragment

import android.view.animation.Animation

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isGone

import com.torvivo.www.R

class TabLayoutHideOnEnd(private val fragment:HandCodeManagerFragment) : (Animation) -> Unit {
        override fun invoke(animation: Animation) {
            fragment.view!!.findViewById<LinearLayoutCompat>(R.id.hand_code_manager_tab_layout).isGone = true
        }
    }
