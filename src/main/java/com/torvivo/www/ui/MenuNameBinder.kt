/*
 * Writes a menu row's item text into text_menu_name, reading holder.item rather than the value
 * passed in.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

/**
 * 菜单名称绑定回调
 */
class MenuNameBinder(
    private val holder: EasyHolder<String>,
) : (String) -> Unit {

    override fun invoke(it: String) {
        holder.setText(R.id.text_menu_name, holder.item.getOe())
    }
}
