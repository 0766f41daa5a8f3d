/*
 * Opens a list picker titled "类型" whose entries are "全部" followed by the fragment's typeList,
 * passing the tab's current text, and hands the pick to TypeSelected.
 */
package com.torvivo.www.ui.fragment

import android.widget.TextView

import com.torvivo.www.utils.picker.pickerList

class TypePicker(private val fragment: HandCodeManagerFragment) : (TextView) -> Unit {
        override fun invoke(tab: TextView) {
            fragment.pickerList(
                "类型",
                (listOf("全部") + fragment.typeList).toMutableList(),
                tab.text.toString(),
                TypeSelected(fragment)
            )
        }
    }
