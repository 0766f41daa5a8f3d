/*
 * Click handler that hides the consume_car_top layout with GONE, so the layout also gives up its
 * space.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.RelativeLayout
import com.torvivo.www.R

internal class HideConsumeCarTop(private val activity: ConsumeAddActivity) :
    (View) -> Unit {
    override fun invoke(view: View) {
        activity.findViewById<RelativeLayout>(R.id.consume_car_top).visibility = View.GONE
    }
}
