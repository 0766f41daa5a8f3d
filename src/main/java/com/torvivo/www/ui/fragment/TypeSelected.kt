/*
 * Stores the picked type on the fragment, with "全部" mapped to null, then shows it on the type tab,
 * or "类型" when null.
 */
package com.torvivo.www.ui.fragment

import android.widget.TextView

import com.torvivo.www.R

class TypeSelected(private val fragment: HandCodeManagerFragment) : (String) -> Unit {
        override fun invoke(picked: String) {
            fragment.type = if (picked == "全部") null else picked
            fragment.view!!.findViewById<TextView>(R.id.room_manager_tab_hand_type).text =
                fragment.type ?: "类型"
        }
    }
