package com.torvivo.www.ui.fragment

import android.widget.TextView

import com.torvivo.www.R

class AreaSelected(private val fragment: HandCodeManagerFragment) : (String) -> Unit {
        override fun invoke(it: String) {
            // "全部" stores null, and the tab then shows the "区域" placeholder.
            fragment.area = if (it == "全部") null else it
            fragment.view!!.findViewById<TextView>(R.id.room_manager_tab_hand_area).text =
                fragment.area ?: "区域"
        }
    }
