/*
 * ImageView click handler that opens the menu through menuAction(true).
 */
package com.torvivo.www.ui

import android.widget.ImageView

// 打开菜单
internal class MenuOpenAction(
    private val activity: RoomManagerDetailActivity,
) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) = activity.menuAction(true)
}
