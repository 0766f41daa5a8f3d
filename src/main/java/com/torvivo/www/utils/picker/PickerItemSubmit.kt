/*
 * Fills two recycler views in the picker dialog, one with category 1 items and one with category 2
 * items, so that clicking an item in either list clears the checks in the other. On submit,
 * SubmitDismissAction receives block and both adapters.
 */
package com.torvivo.www.utils.picker

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.withRecyclerView

class PickerItemSubmit(private val type: Int, private val pickerTitle: PickerModel, private val block: (PersonItem) -> Unit) {
    suspend operator fun invoke(list: List<PersonItem>) {
        // Set once the second list is bound; the first list's click handler clears it.
        var extAdapter: BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>? = null
        // Items whose category is neither 1 nor 2 appear in neither list.
        val mainAdapter =
            adapterItem(
                list.filter { it.category == 1 }, type
            ) {
                extAdapter?.data?.forEach {
                    it.checked = false
                }
                extAdapter?.notifyDataSetChanged()
            }.withRecyclerView(
            pickerTitle.findDialogView<RecyclerView>(R.id.item_item_rv_main)
        )
        extAdapter =
            adapterItem(
                list.filter { it.category == 2 }, type
            ) {
                // mainAdapter is already bound when this handler is created, so it needs no null
                // check, unlike extAdapter in the first handler.
                mainAdapter.data.forEach {
                    it.checked = false
                }
                mainAdapter.notifyDataSetChanged()
            }.withRecyclerView(
            pickerTitle.findDialogView<RecyclerView>(R.id.item_item_rv_ext)
        )
        pickerTitle.onSubmitDismiss(SubmitDismissAction(block, mainAdapter, extAdapter))
    }

}
