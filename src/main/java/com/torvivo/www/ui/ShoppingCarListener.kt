package com.torvivo.www.ui

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.torvivo.www.R

/**
 * The cart icon opens or closes the cart panel; an empty cart only says so.
 */
class ShoppingCarListener(private val activity: ConsumeAddActivity) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        val top = activity.findViewById<RelativeLayout>(R.id.consume_car_top)
        if (activity.adapterCar.data.isEmpty()) {
            top.visibility = View.GONE
            activity.showToast("购物车为空")
            return
        }
        top.visibility = if (top.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
