package com.torvivo.www.ui

import android.widget.TextView
import com.torvivo.www.utils.dialog.dialog

/**
 * The cart's clear button: after a confirmation it sends the clear-cart event (-1.0) to carAdd.
 */
class CarCleanListener(private val activity: ConsumeAddActivity) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        activity.dialog("是否清空购物车") {
            activity.carAdd.tryEmit(-1.0 to null)
        }
    }
}
