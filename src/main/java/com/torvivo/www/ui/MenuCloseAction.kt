/*
 * ImageView click handler that closes the menu through menuAction(false).
 */
package com.torvivo.www.ui

import android.widget.ImageView

// 关闭菜单
internal class MenuCloseAction(
    private val activity: RoomManagerDetailActivity,
) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) = activity.menuAction(false)
}
