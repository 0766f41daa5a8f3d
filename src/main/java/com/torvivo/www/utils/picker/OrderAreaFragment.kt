/*
 * Shows a searchable list of areas from AreaRepository and reports taps through the shared flow
 * its creator passes in. On view creation it either asks the repository to load or filters the
 * cached list right away, then subscribes for later deliveries. Each delivery and each update call
 * runs handleData, which refreshes originData when data is given, filters it by searchKey into
 * dataList and gives the adapter a copy. A tap does not set selArea; it only emits a pair, and in
 * this class selArea changes only through update.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.repository.AreaRepository
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class OrderAreaFragment(val subject: MutableSharedFlow<Pair<RoomModel?, AreaModel?>>) : BaseFragment(R.layout.fragment_layout_order_area) {

    companion object {
        fun newInstance(subject: MutableSharedFlow<Pair<RoomModel?, AreaModel?>>) : OrderAreaFragment {
            return OrderAreaFragment(subject)
        }
    }

    /**
     * Null until onViewCreated builds it, and handleData skips the adapter refresh while it is
     * null.
     */
    var adapter: BaseQuickAdapter<AreaModel, EasyHolder<AreaModel>>? = null
    var searchKey: String? = null
    var selArea: AreaModel? = null
    /**
     * Unfiltered copy of the last delivered list, so handleData called without data can filter it
     * again for a new search key.
     */
    var originData = mutableListOf<AreaModel>()
    val dataList = mutableListOf<AreaModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With nothing cached, the loaded list arrives later through the subscription below.
        if (AreaRepository.shared().originDataList.isEmpty()) {
            AreaRepository.shared().loadData()
        } else {
            handleData(AreaRepository.shared().originDataList)
        }

        // Bound to the view's lifecycle scope, so deliveries stop when the view is destroyed.
        AreaRepository.shared().subscribe(viewLifecycleOwner.lifecycleScope) { _, data ->
            handleData(data)
        }

        adapter = adapterCreate<AreaModel, EasyHolder<AreaModel>>(R.layout.item_layout_order_area, dataList) {
            this.onHasItem {
                val layoutRoot = getView<ShadowLayout>(com.saas.xyu.R.id.layout_root)
                // A row counts as selected when its id equals selArea's id, and it then gets the
                // highlight background, stroke and text colours.
                layoutRoot.setLayoutBackground(if (selArea != null && selArea!!.id == this@onHasItem.id) Color.parseColor("#D4D1FE") else Color.parseColor("#F0F0F0"))
                layoutRoot.setStrokeColor(if (selArea != null && selArea!!.id == this@onHasItem.id) Color.parseColor("#3D31DE") else Color.parseColor("#F0F0F0"))
                setText(com.saas.xyu.R.id.text_name, getOe(this@onHasItem.name))
                setTextColor(com.saas.xyu.R.id.text_name, if (selArea != null && selArea!!.id == this@onHasItem.id) Color.parseColor("#3D31DE") else Color.parseColor("#4A4A4A"))
                setClick(com.saas.xyu.R.id.layout_content) {
                    // Tapping the selected area again clears the selection
                    if (selArea != null && selArea!!.id == this@onHasItem.id) {
                        // The room slot is always null here; only the area slot carries the tap.
                        subject.tryEmit(Pair(null, null))
                    } else {
                        subject.tryEmit(Pair(null, item))
                    }
                }
            }
        }.withRecyclerView(view.findViewById<RecyclerView>(R.id.layout_area_rv))
    }

    private fun handleData(data: List<AreaModel>? = null) {
        // Both the copy into originData and the filter run on the main thread, as does the adapter
        // refresh.
        lifecycleScope.launch(Dispatchers.Main) {
            if (data != null) {
                originData.clear()
                originData.addAll(data)
            }
            // An empty search key keeps every area. Otherwise the name and the key are both
            // lowercased before the match, so "Block B" is kept for the key "ock b" and for "Ock".
            val filtered = originData.filter { isEmpty(getOe(searchKey)) || getOe(it.name).lowercase().contains(getOe(searchKey).lowercase()) }.toMutableList()
            dataList.clear()
            dataList.addAll(filtered)

            launch(Dispatchers.Main) {
                // The adapter gets its own copy, so later clear/addAll calls on dataList do not
                // change the list it is drawing.
                adapter?.setNewInstance(ArrayList(dataList))
            }
        }
    }

    /**
     * Leaving out selArea clears the highlight, because it defaults to null and overwrites the
     * current value.
     */
    fun update(searchKey: String?, selArea: AreaModel? = null) {
        this.searchKey = searchKey
        this.selArea = selArea
        handleData()
    }
}
