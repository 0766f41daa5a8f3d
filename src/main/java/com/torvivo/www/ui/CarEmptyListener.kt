package com.torvivo.www.ui

import android.view.View
import android.widget.RelativeLayout
import com.torvivo.www.R

/**
 * A tap beside the open cart closes the cart panel.
 */
class CarEmptyListener(private val activity: ConsumeAddActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.findViewById<RelativeLayout>(R.id.consume_car_top).visibility = View.GONE
    }
}
