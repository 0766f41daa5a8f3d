/*
 * Opens a list picker titled "区域" whose entries are "全部" followed by the fragment's areaList,
 * passing the tab's current text, and hands the pick to AreaSelected.
 */
package com.torvivo.www.ui.fragment

import android.widget.TextView

import com.torvivo.www.utils.picker.pickerList

class AreaPicker(private val fragment: HandCodeManagerFragment) : (TextView) -> Unit {
        override fun invoke(tab: TextView) {
            fragment.pickerList(
                "区域",
                (listOf("全部") + fragment.areaList).toMutableList(),
                tab.text.toString(),
                AreaSelected(fragment)
            )
        }
    }
