/*
 * Draws an org row from its orgName and checked flag: checked rows get purple text on a pale
 * purple background, and unchecked rows get grey text on white.
 */
package com.torvivo.www.repository

import android.graphics.Color
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.utils.EasyHolder
import com.saas.xyu.R

class OrgItemBinder(private val holder: EasyHolder<RetOrgModel>) : (RetOrgModel) -> Unit {
    override fun invoke(item: RetOrgModel) {
        holder.setText(com.torvivo.www.R.id.item_name, item.orgName)
        // Both branches set a color, so a reused holder never keeps the previous row's checked
        // look.
        holder.setTextColor(
            com.torvivo.www.R.id.item_name, Color.parseColor(
                when {
                    item.checked -> "#3D31DE"
                    else -> "#9B9B9B"
                }
            )
        )
        holder.setBackgroundColor(
            R.id.layout_content, Color.parseColor(
                when {
                    item.checked -> "#F0EFFF"
                    else -> "#FFFFFF"
                }
            )
        )
    }

}
