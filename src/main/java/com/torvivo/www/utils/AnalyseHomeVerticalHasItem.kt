/*
 * Binds one IconModel to its row by putting its icon into the image view and its name into the
 * text view.
 */
package com.torvivo.www.utils

import com.torvivo.www.R

internal class AnalyseHomeVerticalHasItem(private val holder: EasyHolder<IconModel>):(IconModel)->Unit {
        override fun invoke(item: IconModel) {
            holder.setImageResource(R.id.item_home_fun_icon, item.icon)
            holder.setText(R.id.item_home_fun_name, item.name)
        }
}
