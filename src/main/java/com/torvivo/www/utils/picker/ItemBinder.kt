/*
 * Fills one package row of PackageGDialog from its PackageModel. Rows with itemType 1 only show
 * showCode, in either the hand-code views or the room-code views, chosen by
 * activity.isHandPlate(). Other rows ask the dialog for their key and selection state by layout
 * position. They style the card, check icon and title from that state, fill a nested list with the
 * package's items, and install a SelectAction that toggles the selection.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView
import androidx.recyclerview.widget.RecyclerView

class ItemBinder(
    private val holder: EasyHolder<PackageModel>,
    private val activity: BaseActivity,
    private val owner: PackageGDialog): (PackageModel) -> Unit {
    override fun invoke(model: PackageModel) {
        if (model.itemType == 1) {
            // Hand-code views are hidden unless isHandPlate() is true, and room-code views are
            // hidden when it is true, so exactly one pair shows.
            holder.setGone(R.id.image_hand_code, !activity.isHandPlate())
            holder.setGone(R.id.text_hand_code, !activity.isHandPlate())
            holder.setGone(R.id.image_room_code, activity.isHandPlate())
            holder.setGone(R.id.text_room_code, activity.isHandPlate())
            holder.setText(R.id.text_room_code, model.showCode.getOe())
            holder.setText(R.id.text_hand_code, model.showCode.getOe())
        } else {
            val key = owner.key(holder.layoutPosition)
            // A null holder item falls back to an empty PackageModel for both selection checks.
            val selected = owner.selected(holder.item ?: PackageModel(), holder.layoutPosition)
            val canSelected = owner.canSelected(holder.item ?: PackageModel(), holder.layoutPosition)
            holder.getView<ShadowLayout>(com.saas.xyu.R.id.layout_content).apply {
                // selected wins over canSelected: a selected row gets the first color, a
                // selectable row gets a stroke color of 0, and any other row gets the grey one.
                setStrokeColor(
                    when {
                        selected -> Color.parseColor("#D0021B")
                        canSelected -> 0
                        else -> Color.parseColor("#B2B2B2")
                    }
                )
                setLayoutBackground(
                    Color.parseColor(
                        if (selected) "#FFFCF7" else if (canSelected) "#F6F6F6" else "#D0D0D0"
                    )
                )
            }
            holder.setBackgroundResource(
                R.id.image_selected,
                if (selected) R.mipmap.ic_check_s_red else {
                    if (canSelected) R.mipmap.ic_check_n
                    else R.mipmap.ic_check_s_grey
                }
            )
            holder.setText(
                R.id.text_package_name, (
                        model.name.getOe()) + "（¥" + model.price.getMoney() + "）"
            )
            val rv = holder.getView<RecyclerView>(R.id.rv_package_item)
            // A new adapter is created on every bind, and ItemHolderBinder fills each of its item
            // rows.
            val itemAdapter = adapterCreate(
                R.layout.item_layout_package_item, model.items, setup = ItemHolderBinder
            )
            itemAdapter.withRecyclerView(rv)
            // The SelectAction keeps the selected and canSelected values from this bind, so a
            // click acts on the state from the last bind rather than on a fresh lookup.
            holder.setClick(com.saas.xyu.R.id.layout_content,
                SelectAction(selected, canSelected, holder, owner, key))
        }
    }
}
