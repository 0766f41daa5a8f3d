/*
 * Binds one row of the Xcx order list. itemType 1 rows show the user's name and phone with a
 * delete button, and other rows show an item image, name and duration.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.XxcItemModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick

internal class XxcItemBinder(private val holder: EasyHolder<XxcItemModel>, private val fragment: RoomManagerFragment): (XxcItemModel) -> Unit {
    override fun invoke(item: XxcItemModel) {
        if (item.itemType == 1) {
            // Shown as "name | phone" from the getOe values.
            holder.setText(com.saas.xyu.R.id.text_user_info, item.userName.getOe() + " | " + item.userPhone.getOe())
            // Delete clears the whole order section, not just this row.
            holder.getView<View>(R.id.layout_delete).onClick(back = ClearXcxOrderClick(this.fragment))
        } else {
            holder.setImageUrl(R.id.image_item, item.itemImage, R.mipmap.icon_default_item)
            holder.setText(com.saas.xyu.R.id.text_name, item.itemName)
            // A duration of 30 displays as "30分钟".
            holder.setText(R.id.text_duration, item.duration.getOe().toString() + "分钟")
        }
    }
}
