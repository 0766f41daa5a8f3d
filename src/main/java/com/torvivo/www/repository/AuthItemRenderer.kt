/*
 * Draws one auth item from its checked flag. The name and item_sel views share one colour when
 * checked and another when unchecked, and item_sel is hidden when unchecked.
 */
package com.torvivo.www.repository

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.net.model.AuthConfigModel
import com.torvivo.www.utils.EasyHolder

/**
 * item渲染回调
 */
internal class AuthItemRenderer(
    val holder: EasyHolder<AuthConfigModel>
) : Function1<AuthConfigModel, Unit> {
    override fun invoke(item: AuthConfigModel) {
        // If name is null, String.format with %s writes it as the text null.
        holder.setText(R.id.item_name, String.format("%s", item.name))
        holder.setTextColor(
            R.id.item_name,
            if (item.checked) Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B")
        )
        holder.setTextColor(
            R.id.item_sel,
            if (item.checked) Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B")
        )
        holder.setGone(R.id.item_sel, !item.checked)
    }
}
