/*
 * A simpler stepper on the same layout and attributes that moves by whole units, with no half step
 * and no callbacks that can cancel a click; each accepted click changes the value by one and
 * passes the new value to onCount.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageButton

import androidx.appcompat.widget.LinearLayoutCompat

import com.torvivo.www.R
import com.torvivo.www.utils.doubleValue
import com.torvivo.www.utils.show
import com.torvivo.www.utils.str

class CounterView1(ctx: Context, attrs: AttributeSet) : LinearLayoutCompat(ctx, attrs) {

    var max: Int = 100

    var min: Double = 0.0

    var onCount: ((Double) -> Unit) = {}

    var count: Double
        get() = findViewById<EditText>(R.id.counter_et).text.str.doubleValue
        set(c) {
            findViewById<EditText>(R.id.counter_et).setText(c.show)
        }


    init {
        inject(R.layout.sub_view_counter)
        obt(attrs, R.styleable.CounterView) {
            min = hasDouble(2)
            max = hasInt(1, 100)
            count = hasDouble(0, 1.0)
        }

        findViewById<ImageButton>(R.id.counter_sub).setOnClickListener {
            // Only the current value is compared with min, so with min 0.0 a value of 1.0 steps to
            // 0.0 and then stops.
            if (count > min) {
                onCount(--count)
            }
        }

        findViewById<ImageButton>(R.id.counter_add).setOnClickListener {
            if (count < max) {
                onCount(++count)
            }
        }
    }


    /**
     * The value is set before the listener is stored, so it is not reported.
     */
    fun init(count: Double, onCount: (Double) -> Unit) {
        this.count = count
        this.onCount = onCount
    }

}
