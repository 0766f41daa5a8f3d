/*
 * Stores the picked sort label and its position on the fragment, then relabels the order tab.
 */
package com.torvivo.www.ui.fragment

import android.text.TextUtils
import android.widget.TextView

import com.torvivo.www.R
import com.torvivo.www.utils.ORDER_TYPE

class OrderTypeSelected(private val fragment: HandCodeManagerFragment) : (Int, String) -> Unit {
        override fun invoke(position: Int, picked: String) {
            // "全部" clears order to null, yet its position is still written to orderType.
            fragment.order = if (picked == "全部") null else picked
            fragment.orderType = position
            fragment.view!!.findViewById<TextView>(R.id.room_manager_tab_hand_order).text =
                ORDER_TYPE.find {
                    TextUtils.equals(it, fragment.order)
                } ?: "排序"
        }
    }
