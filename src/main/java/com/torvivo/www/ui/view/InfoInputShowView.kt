package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.torvivo.www.R

/**
 * A form row whose value is not typed but chosen: the screen opens a picker on tap (onClick) and
 * writes the choice back with value or setValue. The value sits at the end of the row, before a
 * chevron; until something is chosen it shows its hint ("请选择").
 */
class InfoInputShowView(ctx: Context, attr: AttributeSet) : InfoView(ctx, attr, R.layout.info_input_show) {
    /**
     * Getters, like InfoShowView's, so the base init can reach the injected views before this
     * class's own properties exist.
     */
    override val titleView: TextView
        get() = findViewById(R.id.info_input_show_title)

    /** Public: a screen that fixes the value clears the chevron through it. */
    public override val valueView: TextView
        get() = findViewById(R.id.info_input_show_value)

    override val requireView: View
        get() = findViewById(R.id.info_input_show_require)

    /** The hint is the value view's own hint, so it never mixes with a chosen value. */
    override var hint: String?
        get() = valueView.hint?.toString()
        set(h) {
            // Assigning null keeps the existing hint.
            h?.let { valueView.hint = it }
        }

    /** The shown value, "" while nothing is chosen. */
    @JvmName("getValueText")
    fun getValue(): String = valueView.text.toString()

    /** Shows v as the chosen value; null clears the row back to its hint. */
    @JvmName("setValueText")
    fun setValue(v: String?) {
        valueView.text = v
        valueView.setTextColor(resources.getColor(R.color.color_normal))
    }
}
