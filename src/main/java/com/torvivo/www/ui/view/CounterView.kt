/*
 * A numeric stepper view: it inflates a text field with minus and plus buttons, keeps its value
 * only as that field's text, and reads min, max and start value from XML attributes. A click first
 * asks onReduce or onAdd, then reduce() or add() changes the value and reports it to onCount.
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

class CounterView(ctx: Context, attrs: AttributeSet) : LinearLayoutCompat(ctx, attrs) {

    var max: Int = 100

    var min: Double = 0.0

    var onCount: ((Double) -> Unit) = {}

    var onAdd: (() -> Boolean)? = null

    var onReduce: (() -> Boolean)? = null

    /**
     * Parsed from the field on each read, so typed text and button steps share one value.
     */
    var count: Double
        get() = findViewById<EditText>(R.id.counter_et).text.str.doubleValue
        set(c) {
            findViewById<EditText>(R.id.counter_et).setText(c.show)
        }

    var canAdd: Boolean
        get() = findViewById<ImageButton>(R.id.counter_add).isEnabled
        set(value) {
            findViewById<ImageButton>(R.id.counter_add).isEnabled = value
        }

    init {
        // Runs first, since assigning count below needs the inflated counter_et field.
        inject(R.layout.sub_view_counter)
        obt(attrs, R.styleable.CounterView) {
            min = hasDouble(2)
            max = hasInt(1, 100)
            count = hasDouble(0, 1.0)
        }

        // A callback that returns false cancels the step
        findViewById<ImageButton>(R.id.counter_sub).setOnClickListener {
            if (onReduce?.invoke() ?: true) {
                reduce()
            }
        }

        findViewById<ImageButton>(R.id.counter_add).setOnClickListener {
            if (onAdd?.invoke() ?: true) {
                add()
            }
        }
    }

    // Between 1 and 0.5 the counter moves by half a unit
    fun reduce() {
        // With min 0.0: 1.0 goes to 0.5, 0.5 stays because 0.5 - 1 is below min, and 3.0 goes to
        // 2.0.
        if (count > min) {
            if (count == 1.0) {
                count = .5
                onCount(count)
            } else if (count - 1 >= min) {
                onCount(--count)
            }
        }
    }

    fun add() {
        if (count < max) {
            // With max 100: 0.5 goes to 1.0, and 99.5 stays because 100.5 would exceed max.
            if (count == .5) {
                count = 1.0
                onCount(count)
            } else if (count + 1 <= max) {
                onCount(++count)
            }
        }
    }

    /**
     * The start value is set without calling onCount.
     */
    fun init(count: Double, onCount: (Double) -> Unit) {
        this.count = count
        this.onCount = onCount
    }

}
