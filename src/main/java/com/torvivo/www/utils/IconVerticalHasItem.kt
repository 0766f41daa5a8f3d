/*
 * Binds one IconModel row: it sets the icon and the name. It shows the badge only on the row with
 * that one fixed name, and only when the repository's info does not have isFyShare equal to 1.
 */
package com.torvivo.www.utils

import com.torvivo.www.R
import com.torvivo.www.repository.FyRepository

internal class IconVerticalHasItem(private val holder: EasyHolder<IconModel>):(IconModel)->Unit {
    override fun invoke(item: IconModel) {
        holder.setImageResource(R.id.item_home_fun_icon, item.icon)
        holder.setText(R.id.item_home_fun_name, item.name)
        // A null getIncInfo() still shows the badge, because null != 1 is true.
        holder.setVisible(R.id.view_bage,if(item.name == "分账管理") FyRepository.shared().getIncInfo()?.isFyShare != 1 else false)
    }
}
