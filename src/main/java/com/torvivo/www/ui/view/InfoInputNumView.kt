/*
 * A form row wrapping a counter control. It exposes the counter's count as a Double and sets the
 * counter's minimum from the CounterView attributes at construction.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import kotlinx.android.synthetic.main.info_input_num.view.*

class InfoInputNumView(ctx: Context, attr: AttributeSet): InfoView(ctx, attr, R.layout.info_input_num) {
    override val titleView: TextView
        get() = info_input_num_title

    override val requireView: View
        get() = info_input_num_require

    init {
        obt(attr, R.styleable.CounterView) {
            info_input_num_count.min = hasDouble(2)
        }
    }

    // There is no backing field: reads and writes go straight to the counter, so the counter's own
    // handling of the value applies.
    var count: Double
        get() = info_input_num_count.count
        set(c) {
            info_input_num_count.count = c
        }
}
