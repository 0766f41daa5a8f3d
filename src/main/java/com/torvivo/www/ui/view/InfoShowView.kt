/*
 * Row inflated from R.layout.info_show that hands InfoView its title and value views and takes its
 * extra text from InfoShowView attributes.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.torvivo.www.R

class InfoShowView(ctx: Context, attr: AttributeSet) : InfoView(ctx, attr, R.layout.info_show) {
    /**
     * A getter, not a stored field, so it resolves during InfoView's init.
     */
    override val titleView: TextView
        get() = findViewById<TextView>(R.id.info_show_title)
    override val valueView: TextView
        get() = findViewById<TextView>(R.id.info_show_value)
    var ext: String?
        get() = findViewById<TextView>(R.id.info_show_ext).text.toString()
        set(value) {
            findViewById<TextView>(R.id.info_show_ext).setText(value)
        }

    init {
        obt(attr, R.styleable.InfoShowView) {
            ext = hasString(0)
        }
    }
}
