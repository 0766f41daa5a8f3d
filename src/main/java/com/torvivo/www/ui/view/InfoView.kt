/*
 * Base for labelled rows: it inflates an optional layout, then applies InfoView attributes through
 * setters that act on the views subclasses supply. Value and hint share one text view and differ
 * only by text color.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvivo.www.R

abstract class InfoView(ctx: Context, attr: AttributeSet, layoutRes: Int? = null)
    : RelativeLayout(ctx, attr) {

    protected open val titleView: TextView? = null
    protected open val valueView: TextView? = null
    protected open val requireView: View? = null

    var str: String? = null

    open var title: String?
        get() = titleView?.text.toString()
        set(value) {
            titleView?.setText(value)
        }
    open var value: String?
        get() = valueView?.text.toString()
        set(value) {
            if (null != value)
                valueView?.setText(value)
            // Runs even when value is null, so a null keeps the old text but still marks it as a
            // real value.
            valueView?.setTextColor(resources.getColor(R.color.color_normal))
        }

    open var isRequire: Boolean
        get() = requireView?.visibility == View.VISIBLE
        set(value) {
            requireView?.visibility = if (value) View.VISIBLE else View.GONE
        }

    open var hint: String?
        get() = valueView?.text.toString()
        set(value) {
            valueView?.setText(value)
            valueView?.setTextColor(resources.getColor(R.color.color_999))
        }
    var valueEnable: Boolean
        get() = valueView?.isEnabled ?: false
        set(v) {
            valueView?.isEnabled = v
        }

    init {
        if (null != layoutRes)
            inject(layoutRes)
        var fuck: String? = null
        obt(attr, R.styleable.InfoView) {
            title = hasString(2)
            value = hasString(3)
            fuck = hasString(3)
            hint = hasString(0)
            // Set after the hint, so the hint shows in color_666 unless a value attribute is
            // reapplied below.
            valueView?.setTextColor(resources.getColor(R.color.color_666))
            isRequire = hasBoolean(1)
        }
        // the hint overwrites the value text, so the value is applied again afterwards
        if (null != fuck)
            value = fuck
    }
}
