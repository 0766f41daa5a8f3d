/*
 * Binds one room code into a list cell and highlights the code that equals selRoomCode. The text
 * colour and the icon tint are chosen by the same equality test.
 */
package com.torvivo.www.ui

import android.content.res.ColorStateList
import android.graphics.Color
import androidx.appcompat.widget.AppCompatImageView
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

/**
 * 单个房间项渲染。
 * 设置编号文案、选中回显文字颜色与图标 tint (选中 #4A90E2 / 未选 #FFFFFF)。
 */
internal class RoomItemBinder(
    private val holder: EasyHolder<String>,
    private val activity: RoomManagerDetailSettleActivity
) : (String) -> Unit {

    override fun invoke(item: String) {
        holder.setText(R.id.item_tech_code, item)
        holder.setTextColor(
            R.id.item_tech_code,
            if (item == activity.selRoomCode) Color.parseColor("#4A90E2") else Color.parseColor("#FFFFFF")
        )
        val roomImage = holder.getView<AppCompatImageView>(R.id.item_room_image)
        // A new one-entry state list is built on each bind, so rebinding after selRoomCode changes
        // recolours the icon.
        roomImage.backgroundTintList = ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_pressed)),
            intArrayOf(Color.parseColor(if (item != activity.selRoomCode) "#FFFFFF" else "#4A90E2"))
        )
    }
}
