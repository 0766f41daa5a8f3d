/*
 * Shows the given PersonItem list in a vertical RecyclerView as a single-choice picker. A click
 * toggles the item, emits the new state on changedFlow, unchecks every other item and redraws.
 * refreshDataList sets the selection from outside by id.
 */
package com.torvivo.www.utils.picker

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.MutableSharedFlow

class ItemListFragment(
    val list: MutableList<PersonItem>,
    private val changedFlow: MutableSharedFlow<Pair<Boolean, PersonItem>>
) : BaseFragment(R.layout.fragment_layout_item_list) {

    /**
     * Null until onViewCreated runs, so refreshDataList called earlier changes nothing.
     */
    var adapter: BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val itemAdapter = adapterCreate<PersonItem>(R.layout.picker_layout_item_list_item, list) {
            onHasItem {
                // Chooses the fallback image: category 1 or 2 gets an item icon, any other value
                // gets the goods icon.
                val defaultImage = when (category) {
                        1 -> R.mipmap.icon_default_item
                        2 -> R.mipmap.icon_default_item_ex
                        else -> R.mipmap.icon_default_goods
                    }
                setImageUrl(R.id.item_image, imgUrl, defaultImage)
                setText(R.id.item_item_name, itemName ?: name ?: "--")
                // Two decimals, e.g. 12.5 shows as ￥12.50.
                setText(R.id.item_item_amount, "￥%.2f".format(priceByType(clockType)))
                setText(
                    R.id.item_item_duration,
                    "（%d分钟）".format(during ?: 0)
                )
                setVisible(R.id.item_checked, checked)
            }

            onItemClick {
                val check = {
                    item.checked = !item.checked
                    changedFlow.tryEmit(Pair(item.checked, item))
                    for (config in this@adapterCreate.data) {
                        if (config != item && config.checked) {
                            config.checked = false
                        }
                    }
                    this.adapter?.notifyDataSetChanged()
                }
                if (item.isForce) {
                    // The toggle runs only if the dialog is confirmed.
                    dialog("该技师不能做当前项目，是否仍要换该项目？") { check() }
                } else {
                    check()
                }
            }

        }

        adapter = itemAdapter.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.simple_rv_vertical))
    }

    fun refreshDataList(selItem: PersonItem? = null) {
        adapter?.data?.forEach {
            // Matching is by id, not by reference.
            it.checked = it.id == selItem?.id
        }
        adapter?.notifyDataSetChanged()
    }
}
