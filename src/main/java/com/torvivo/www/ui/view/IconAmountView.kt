/*
 * Shows a title, an amount and an icon from the view_icon_amount layout; title and amount are read
 * and written straight through their TextViews, and all three are first filled from XML
 * attributes.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.torvivo.www.R
import com.torvivo.www.utils.onClick

class IconAmountView(ctx: Context, attrs: AttributeSet): LinearLayoutCompat(ctx, attrs) {
    var title:String
        get() = findViewById<TextView>(R.id.icon_amount_title).text.toString()
        set(value) {
            findViewById<TextView>(R.id.icon_amount_title).text = value
        }
    var amount:String
        get() = findViewById<TextView>(R.id.icon_amount_amount).text.toString()
        set(value) {
            findViewById<TextView>(R.id.icon_amount_amount).text = value
        }
    /**
     * Only the resource id is kept; the getter returns that id, not the drawable shown.
     */
    var icon:Int  = 0
        set(value) {
            field = value
            findViewById<ImageView>(R.id.icon_amount_icon).setImageResource(field)
        }
    var isChecked = false


    init {
        inject(R.layout.view_icon_amount)

        obt(attrs, R.styleable.IconAmountView) {
            // Missing string attributes give empty text, while icon takes whatever hasResource
            // returns.
            title = hasString(2).orEmpty()
            amount = hasString(0).orEmpty()
            icon = hasResource(1)
        }
    }

    fun onMore(block: () -> Unit) {
        // Shows the more view on each call; nothing here hides it again.
        findViewById<View>(R.id.icon_amount_more).visibility = View.VISIBLE
        findViewById<View>(com.saas.xyu.R.id.icon_amount_amount).onClick{block()}
    }
}
