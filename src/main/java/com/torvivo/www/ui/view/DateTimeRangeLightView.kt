/*
 * A light-themed version of the range view builds the same five-option list with the light item
 * layout. It hands each click to loadWithPosition and the RecyclerView that DateTimeRangeView
 * provides.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.model.CheckStr
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView

/**
 * 日期范围Light
 */
class DateTimeRangeLightView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet
) : DateTimeRangeView(ctx, attrs) {


    init {

        // The order of these labels sets the index that loadWithPosition receives, and the first
        // one starts checked.
        val chooseDateTimeRangeList =
            listOf("今天", "昨天", "本月", "上月", "自定义 ").mapIndexed { idx, str -> CheckStr(str, idx == 0) }

        val adapter = adapterCreate(R.layout.item_title_light, chooseDateTimeRangeList) {
            onHasItem {
                setText(R.id.item_title_name, str)
                setSelected(R.id.item_title_name, checked)
                setVisible(R.id.item_index, checked)
            }
            // The checked state is made single before the inherited loadWithPosition receives the
            // clicked index.
            onItemClick {
                checkSingle()
                loadWithPosition(position)
            }
        }
        findViewById<RecyclerView>(R.id.date_time_range_rv).let {
            adapter.withRecyclerView(it)
        }
        findViewById<RecyclerView>(R.id.date_time_range_rv).setBackgroundResource(R.color.color_trans)
    }

}
