package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView

/**
 * 选择手牌(多选): one sex group of pickerHandCode's tabs. A tap toggles a card; the dialog reads the
 * checked cards of every page from data_2 on submit.
 */
class PickerHandCodeFragment : PickerBaseBottomFragment() {

    private var adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>? = null

    /** The last search text, kept so a refresh from the socket keeps the filter. */
    private var key: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = adapterCreate<HandCardInfo>(R.layout.item_picker_hand_code_choose, emptyList()) {
            onHasItem {
                setText(com.saas.xyu.R.id.item_hand_code, code)
                setImageResource(R.id.item_hand_sex, sexImg)
                setVisible(R.id.item_hand_checked_img, checked)
            }
            onItemClick { checkMultiple() }
        }.withRecyclerView(view.findViewById<RecyclerView>(R.id.simple_rv_grid_4_rv).withGrid(4))
        load(key)
    }

    /**
     * Shows the cards whose code contains key (all of them for a null or empty key). Called by the
     * dialog on every search and socket update, possibly before this page has a view; the list is
     * then drawn once the view exists.
     */
    fun load(key: String? = this.key) {
        this.key = key
        val adapter = adapter ?: return
        val cards = data_2?.filter { key.isNullOrEmpty() || it.code?.contains(key) == true }
        adapter.setNewInstance(cards?.toMutableList())
    }
}
