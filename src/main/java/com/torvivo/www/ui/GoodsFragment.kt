/*
 * Shows PersonItem goods split by item type, with a row of type tabs above a pager that holds one
 * GoodsDetailList page per type. load filters data by name, groups it by itemTypeName and hands
 * the grouped map to the block that builds both adapters. Tabs and pages drop blank types the same
 * way, and a page-change listener keeps one highlighted tab in step with the pager.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.ItemCheckable
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.setOnPageChange
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.withViewPager
import kotlin.comparisons.compareBy
import kotlinx.android.synthetic.main.fragment_consume_add.*
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * 消费选配-商品
 */
class GoodsFragment : BaseFragment(R.layout.fragment_consume_add) {
    val type get() = getDataInt() ?: 3

    /**
     * Must be assigned before the view is created, since load reads it and a lateinit read before
     * assignment throws.
     */
    @get:JvmName("getData_2")
    lateinit var data: List<PersonItem>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        load()
    }

    /**
     * A null key keeps every item; otherwise only names containing key, case-sensitively, are
     * kept, and items with a null name drop out.
     */
    fun load(key: String? = null) {
        lifecycleScope.launchWhenCreated {
            // Groups keep first-seen order, e.g. Tea(sort 2), Tea(sort 1), Cake(sort 0) gives keys
            // Tea(sort 2) and Cake with lists [Tea(sort 1), Tea(sort 2)] and [Cake]; names within
            // a group are equal, so only itemTypeSort orders them.
            flow { emit(data.filter { key == null || it.name?.contains(key) == true }) }
                .mapNotNull { it.groupBy { it.itemTypeName }.map { i -> i.value.first() to i.value.sortedWith(compareBy({ it.itemTypeSort }, { it.itemTypeName })) }.toMap() }
                .sub {
                    class CheckableItem(item: PersonItem) : ItemCheckable {
                        override var checked: Boolean = false
                        var name = item.itemTypeName
                    }
                    val items = keys.map { CheckableItem(it) }
                    // Blank type names are dropped here and in the page list below, keeping tab
                    // and page positions aligned.
                    val adapter = adapterCreate(R.layout.simple_item_tv_selectable, items.filter { !it.name.isNullOrBlank() }) {
                        onHasItem {
                            setText(R.id.simple_selectable_tv, name)
                            getView<TextView>(R.id.simple_selectable_tv).isSelected = checked
                        }
                        onItemClick {
                            checkSingle()
                            fragment_consume_add_vp.currentItem = position
                        }
                    }
                    // keep the tab selection in step with the shown page
                    fragment_consume_add_vp.setOnPageChange { position ->
                        adapter.data.forEachIndexed { index, item ->
                            val new = position == index
                            val changed = new != item.checked
                            if (changed) adapter.notifyItemChanged(index)
                            item.checked = new
                        }
                    }
                    adapter.withRecyclerView(fragment_consume_add_rv)
                    adapterViewPager(this@GoodsFragment, filterKeys { !it.itemTypeName.isNullOrBlank() }.values.map {
                        GoodsDetailList::class.java.newInstance().apply {
                            arguments = Bundle().apply {
                                putParcelableArrayList("key_obj", it?.filterNotNull()?.toArrayList())
                            }
                        }
                    }).apply {
                        withViewPager(fragment_consume_add_vp)
                        // Swiping is off, so pages change only through tab clicks.
                        fragment_consume_add_vp.isUserInputEnabled = false
                    }
                }
        }
    }
}
