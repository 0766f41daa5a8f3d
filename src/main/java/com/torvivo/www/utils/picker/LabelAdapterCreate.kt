/*
 * Item binder for the label list: for each item it puts the label string into item_label_txt and
 * calls removeBy on item_label_close.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

//添加标签的adapter
object LabelAdapterCreate : (EasyHolder<String>) -> Unit {
    override fun invoke(holder: EasyHolder<String>) {
        holder.onHasItem {
            holder.setText(R.id.item_label_txt, this)
            holder.removeBy(R.id.item_label_close)
        }
    }
}
