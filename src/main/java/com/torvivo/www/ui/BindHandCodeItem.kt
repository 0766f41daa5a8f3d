/*
 * Binds one hand code string to a list row: the code becomes the row text, and the text and row
 * image share one color. That color is one value when the code equals the activity's selHandCode
 * and another for any other code.
 */
package com.torvivo.www.ui

import android.content.res.ColorStateList
import android.graphics.Color

import androidx.appcompat.widget.AppCompatImageView

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

internal class BindHandCodeItem(private val holder: EasyHolder<String>, private val activity: HandManagerDetailActivity) : Function1<String, Unit> {
    override fun invoke(item: String) {
        holder.setText(R.id.item_tech_code, item)
        holder.setTextColor(R.id.item_tech_code, if (item == activity.selHandCode) Color.parseColor("#4A90E2") else Color.parseColor("#FFFFFF"))
        val image = holder.getView(R.id.item_room_image) as AppCompatImageView
        holder.setBackgroundResource(R.id.item_room_image, R.mipmap.ic_hand_new)
        // The tint's only state set is "not pressed". The color therefore shows while the image is
        // not pressed, and the background set just above is what gets tinted.
        image.backgroundTintList =
            ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_pressed)),
                intArrayOf(if (item == activity.selHandCode) Color.parseColor("#4A90E2") else Color.parseColor(
                                    "#FFFFFF"))
            )

    }
}
