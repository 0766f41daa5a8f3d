/*
 * Shows a title, a number and a unit in text views from an inflated layout. The properties hold no
 * state of their own and find the child views on every read and write.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.torvivo.www.R

class CountShowView(ctx: Context, attrs: AttributeSet): LinearLayoutCompat(ctx, attrs) {

    /**
     * The getter throws NumberFormatException when the shown text is not a whole number.
     */
    var value: Int
        get() = findViewById<TextView>(R.id.count_show_value).text.toString().toInt()
        set(v) = findViewById<TextView>(R.id.count_show_value).setText(v.toString())

    var title: String?
        get() = findViewById<TextView>(R.id.count_show_title).text.toString()
        set(v) = findViewById<TextView>(R.id.count_show_title).setText(v)

    var unit: String?
        get() = findViewById<TextView>(R.id.count_show_unit).text.toString()
        set(v) = findViewById<TextView>(R.id.count_show_unit).setText(v)

    init {
        //注入
        inject(R.layout.view_count)

        //获取属性
        obt(attrs, R.styleable.CountShowView) {
            // Indices 0, 1 and 2 are positions in the CountShowView styleable array. This block
            // must run after inject, because the setters look up the inflated children.
            value = hasInt(2)
            unit = hasString(1)
            title = hasString(0)
        }
    }
}
