/*
 * Draws one card-type row. The name goes through getOe. The checked flag picks the colours: a
 * checked row gets coloured text on a tinted background, and an unchecked row gets grey text on
 * white.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class CardTypeItemBinder(
        private val holder: EasyHolder<MemberCardModel>) : (MemberCardModel) -> Unit {

    override fun invoke(item: MemberCardModel) {
        holder.setText(com.torvivo.www.R.id.item_name, item.name.getOe())
        holder.setTextColor(com.torvivo.www.R.id.item_name, if (item.checked) Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B"))
        // The background view id comes from the com.saas.xyu R class, not from the app's own R
        // class.
        holder.setBackgroundColor(com.saas.xyu.R.id.layout_content, if (item.checked) Color.parseColor("#F0EFFF") else Color.parseColor("#FFFFFF"))
    }
}
