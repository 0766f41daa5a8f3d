/*
 * Lists data_2's hand cards in a four-column grid, filtered by code, and passes the tapped card to
 * onCheck. load runs in lifecycleScope and needs the fragment's view to exist; the view's creation
 * runs it first.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.launch

/**
 * 选择手卡(单选)
 */
open class PickerHandCodeSingleFragment : PickerBaseBottomFragment() {

    /* 选中之后的回调. */
    var onCheck: (HandCardInfo.() -> Unit) = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The grid first shows every card as handed in.
        load(false, null)
    }

    private fun load(clean: Boolean, key: String?) {
        lifecycleScope.launch {
            // When clean is true, every card's checked flag is cleared first, so the rebuilt grid
            // starts with nothing selected.
            if (clean) {
                val data = data_2
                data?.forEach { it.checked = false }
            }
            // 按手卡号过滤, key 为空时显示全部
            val its = data_2?.filter {
                // A null key keeps every card; otherwise a card stays when its code contains key,
                // e.g. key "12" keeps "A123".
                key == null || it.code?.contains(key).oe
            }

            adapterCreate(R.layout.item_picker_hand_code_choose, its) {
                onHasItem {
                    setText(com.saas.xyu.R.id.item_hand_code, code)
                    setImageResource(R.id.item_hand_sex, sexImg)
                    setVisible(R.id.item_hand_checked_img, checked)
                }
                onItemClick {
                    // checkSingle runs before onCheck.
                    checkSingle()
                    onCheck(item)
                }
            }.withRecyclerView(view!!.findViewById<RecyclerView>(R.id.simple_rv_grid_4_rv).withGrid(4))
        }
    }
}
