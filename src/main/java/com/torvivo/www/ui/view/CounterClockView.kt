/*
 * A stepper for a float value kept in the EditText text. It starts at 1 and has no upper limit.
 * Each button click stores the new count and reports it through onCount.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageButton

import androidx.appcompat.widget.LinearLayoutCompat

import com.torvivo.www.R
import com.torvivo.www.utils.getFloatValue
import com.torvivo.www.utils.getShow

//数字
class CounterClockView(ctx: Context, attrs: AttributeSet): LinearLayoutCompat(ctx, attrs) {
    var onCount: (Float)->Unit = { }

    var count: Float
        get() = getFloatValue(findViewById<EditText>(R.id.counter_et).text.toString())
        set(c) = findViewById<EditText>(R.id.counter_et).setText(getShow(c))

    init {
        //注入
        inject(R.layout.sub_view_counter)

        //初始化
        findViewById<EditText>(R.id.counter_et).setText("1")

        //加减
        findViewById<ImageButton>(R.id.counter_sub).setOnClickListener {
            // At or below 1 the value drops to 0.5 and no lower, so 3 steps to 2, then 1, then
            // 0.5, and stays at 0.5.
            count = if(count > 1f){ count - 1f } else { 0.5f }
            onCount(count)
        }
        findViewById<ImageButton>(R.id.counter_add).setOnClickListener {
            // A value below 1 is raised to 1, so 0.5 returns to 1, while 2 goes to 3.
            count = if(count < 1f){ 1f } else { count + 1f }
            onCount(count)
        }
    }
}
