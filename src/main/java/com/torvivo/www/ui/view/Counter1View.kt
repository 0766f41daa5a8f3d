/*
 * A stepper with minus and plus buttons around an editable number. The count exists only as the
 * EditText text. The start, min and max attribute values are captured by the button listeners.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageButton

import androidx.appcompat.widget.LinearLayoutCompat

import com.torvivo.www.R
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.getStr

//数字减减
class Counter1View(ctx: Context, attrs: AttributeSet): LinearLayoutCompat(ctx, attrs) {
    /**
     * Called only when a button changes the count; setting count or typing into the field never
     * calls it.
     */
    var onCount: (Double)->Unit = { }

    var count: Double
        get() = getDoubleValue(findViewById<EditText>(R.id.counter_et).text.getStr())
        set(c) = findViewById<EditText>(R.id.counter_et).setText(getShow(c))

    init {
        //注入
        inject(R.layout.sub_view_counter_1)

        //获取属性
        obt(attrs, R.styleable.CounterView) {
            val start = hasDouble(0)
            val min = hasInt(2, 0)
            // Absent attributes give start 0, min 0 and max 999. From 0, a minus click is ignored
            // because -1 is below min.
            val max = hasInt(1, 999)
            //显示
            count = start

            //加减
            findViewById<ImageButton>(R.id.counter_sub).setOnClickListener {
                // The stepped value is checked against min, as the add button checks it against max.
                if(count - 1 >= min) {
                    count--
                    onCount(count)
                }
            }
            findViewById<ImageButton>(R.id.counter_add).setOnClickListener {
                if(count + 1 <= max) {
                    count++
                    onCount(count)
                }
            }
        }
    }

    //初始化控件
    fun init(count: Double, onCount: (Double)->Unit) {
        // The listeners read onCount at click time, so the callback set here is used for every
        // later click.
        this.count = count
        this.onCount = onCount
    }
}
