/*
 * Shows data grouped by itemTypeName as a selectable row list beside a pager with one page per
 * group. load filters, groups and sorts the items, then builds both adapters. A row click moves
 * the pager, and each page change checks only the row at the same index.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.*
import kotlinx.android.synthetic.main.fragment_consume_add.*
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull

class ItemFragment : BaseFragment(R.layout.fragment_consume_add) {

    val type
        get() = getDataInt() ?: 1

    /**
     * Must be assigned before onViewCreated runs load, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var data: List<PersonItem>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        load()
    }

    /**
     * 加载/搜索数据
     */
    fun load(key: String? = null) {
        lifecycleScope.launchWhenCreated {
            flow {
                // A null key keeps every item; otherwise items with a null name or no match are
                // dropped.
                emit(data.filter { key == null || it.name?.contains(key) == true })
            }.mapNotNull {
                it.groupBy { it.itemTypeName }.map {
                    // Each group's first item keys the map; the value is that group sorted by
                    // itemTypeSort, then itemTypeName.
                    it.value.first() to it.value.sortedWith(compareBy(PersonItem::itemTypeSort, PersonItem::itemTypeName))
                }.toMap()
            }.sub {
                // Groups typed A, A, B and blank yield two tabs, A and B; tab and page indices
                // share pages' order.
                val pages = filterKeys { it.itemTypeName?.isNotBlank() == true }
                val items = pages.keys.map { CheckableItem(it) }
                val west = adapterCreate(R.layout.simple_item_tv_selectable, items) {
                    onHasItem {
                        setText(R.id.simple_selectable_tv, name)
                        getView<TextView>(R.id.simple_selectable_tv).isSelected = checked
                    }
                    onItemClick {
                        checkSingle()
                        fragment_consume_add_vp.currentItem = position
                    }
                }
                fragment_consume_add_vp.setOnPageChange { position ->
                    west.data.forEachIndexed { index, checkableItem ->
                        val checked = position == index
                        // Only rows whose state flips are redrawn.
                        if (checkableItem.checked != checked) {
                            checked.also { west.notifyItemChanged(index) }
                        }
                        checkableItem.checked = checked
                    }
                }

                west.withRecyclerView(fragment_consume_add_rv)

                adapterViewPager(this@ItemFragment, pages.values.map(::ExtDetailList))
                    .withViewPager(fragment_consume_add_vp)
                // Swiping is off, so pages change only through list clicks.
                fragment_consume_add_vp.isUserInputEnabled = false
            }
        }
    }
}
