/*
 * Binds one list row, either a person item or a group header, against the selection list in the
 * activity's itemData. Item rows (itemType 0) take their colours and job-type label from whether
 * selItemList holds a matching entry. Header rows (itemType 1) build a selChanged callback that
 * recolours the two header buttons. When the selection type really changes, the callback also
 * rewrites that group's entries in selItemList and has the adapter rebind the rows below the
 * header. The callback runs once at bind time and is then handed to both header click handlers.
 */
package com.torvivo.www.ui

import android.graphics.Color
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

class HasItemRenderer(
    private val holder: EasyHolder<PersonItem>,
    private val activity: ManagerTechEditActivity,
) : (PersonItem) -> Unit {
    override fun invoke(it: PersonItem) {
        holder.setText(R.id.item_name, it.name.getOe())
        when (it.itemType) {
            0 -> {
                // Matching is by itemCode against the item's code; no match, or a null itemData or
                // list, shows the row as unselected.
                val selItem = activity.itemData?.selItemList?.find { e -> e.itemCode == it.code }
                val sel = selItem != null
                holder.getView<ShadowLayout>(R.id.layout_item).setLayoutBackground(Color.parseColor(if (sel) "#3D31DE" else "#EFEFEF"))
                holder.setTextColor(R.id.item_name, if (sel) Color.WHITE else Color.parseColor("#4A4A4A"))
                holder.setClick(R.id.layout_item, ItemClick(sel, activity, holder, it))
                // With no selection entry, jobType falls back to 1, so an unselected row shows the
                // first label in green.
                val jobType = selItem?.jobType ?: 1
                holder.setText(R.id.item_nature, if (jobType == 1) "全职" else "兼职")
                holder.setTextColor(R.id.item_nature, Color.parseColor(if (jobType == 1) "#7ED321" else "#9B9B9B"))
                holder.setClick(R.id.item_nature, NatureClick(sel, selItem, holder))
            }
            1 -> {
                // Called with the previous and the new selection type of the group header
                val selChanged: (Int, Int) -> Unit = { old, new ->
                    val group = activity.dataGroup?.get(it.name) ?: emptyList()
                    val codes = group.map { e -> e.id.getOe() }
                    when (new) {
                        -1 -> {
                            holder.setBackgroundColor(R.id.item_sel_all, Color.parseColor("#D8D8D8"))
                            holder.setBackgroundColor(R.id.item_unsel_all, Color.parseColor("#3D31DE"))
                            if (old != new) {
                                // Must run before removeIf, because it collects the group ids not
                                // yet selected. With A selected out of A, B, C, unselectedIds is B, C, so
                                // the group ends with only B and C selected. A null itemData or
                                // list gives an empty unselectedIds.
                                val unselectedIds = codes.filter { p ->
                                    activity.itemData?.selItemList?.none { it.itemId == p } ?: false
                                }
                                activity.itemData?.selItemList?.removeIf { codes.contains(it.itemId) }
                                // New entries always get jobType 1, so a job type set earlier on
                                // an item is not carried over by the inversion.
                                activity.itemData?.selItemList?.addAll(group.filter { unselectedIds.contains(it.id) }.map { item ->
                                    RetDataPerson.Item().apply {
                                        itemCode = item.code
                                        itemName = item.name
                                        itemId = item.id
                                        jobType = 1
                                        itemCategory = item.category
                                    }
                                })
                                // Rebinds the group.size rows right after the header, so each item
                                // row recomputes its selected look from selItemList.
                                holder.adapter?.notifyItemRangeChanged(holder.layoutPosition + 1, group.size)
                            }
                        }
                        1 -> {
                            holder.setBackgroundColor(R.id.item_sel_all, Color.parseColor("#3D31DE"))
                            holder.setBackgroundColor(R.id.item_unsel_all, Color.parseColor("#D8D8D8"))
                            if (old != new) {
                                // Removing the group's entries first keeps any item from being
                                // listed twice once the whole group is added back.
                                activity.itemData?.selItemList?.removeIf { codes.contains(it.itemId) }
                                activity.itemData?.selItemList?.addAll(group.map { item ->
                                    RetDataPerson.Item().apply {
                                        itemCode = item.code
                                        itemName = item.name
                                        itemId = item.id
                                        jobType = 1
                                        itemCategory = item.category
                                    }
                                })
                                holder.adapter?.notifyItemRangeChanged(holder.layoutPosition + 1, group.size)
                            }
                        }
                        else -> {
                            holder.setBackgroundColor(R.id.item_sel_all, Color.parseColor("#D8D8D8"))
                            holder.setBackgroundColor(R.id.item_unsel_all, Color.parseColor("#D8D8D8"))
                            if (old != new) {
                                // Leaving 1 drops every entry of the group, so nothing in it stays
                                // selected.
                                if (old == 1) {
                                    activity.itemData?.selItemList?.removeIf { codes.contains(it.itemId) }
                                } else {
                                    // Leaving -1 inverts once more: with B and C selected after an
                                    // inversion from A, only A ends up selected, with jobType 1.
                                    val unselectedIds = codes.filter { p ->
                                        activity.itemData?.selItemList?.none { it.itemId == p } ?: false
                                    }
                                    activity.itemData?.selItemList?.removeIf { codes.contains(it.itemId) }
                                    activity.itemData?.selItemList?.addAll(group.filter { unselectedIds.contains(it.id) }.map { item ->
                                        RetDataPerson.Item().apply {
                                            itemCode = item.code
                                            itemName = item.name
                                            itemId = item.id
                                            jobType = 1
                                            itemCategory = item.category
                                        }
                                    })
                                }
                                holder.adapter?.notifyItemRangeChanged(holder.layoutPosition + 1, group.size)
                            }
                        }
                    }
                }
                // At bind time old equals new, so the old != new guards skip every list change and
                // only the button colours are painted from selType.
                selChanged(it.selType, it.selType)
                // The same callback goes to both header click handlers, and each also receives the
                // header item.
                holder.setClick(R.id.layout_sel_all, SelAllClick(it, selChanged))
                holder.setClick(R.id.layout_unsel_all, UnselAllClick(it, selChanged))
            }
        }
    }
}
