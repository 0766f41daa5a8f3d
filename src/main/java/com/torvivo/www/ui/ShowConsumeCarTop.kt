/*
 * Makes consume_car_top visible again, undoing HideConsumeCarTop; the ImageView it receives is not
 * used.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.torvivo.www.R

internal class ShowConsumeCarTop(private val activity: ConsumeAddActivity) :
    (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        activity.findViewById<RelativeLayout>(R.id.consume_car_top).visibility = View.VISIBLE
    }
}
