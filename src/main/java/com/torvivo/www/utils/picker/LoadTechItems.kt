/*
 * Loads items for the given categories from one of two endpoints, chosen by isAll, and checks the
 * item whose id matches old. It then shows category 1 and category 2 items in two linked lists of
 * the picker dialog. On submit, block receives the first checked item, searching the main list
 * before the accessory list.
 */
package com.torvivo.www.utils.picker

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.withRecyclerView

suspend fun BaseActivity.loadTechItems(
    type: Int,
    model: PickerModel,
    isAll: Boolean,
    category: IntArray,
    old: PersonItem?,
    block: (item: PersonItem) -> Unit,
) {
    val client = netClient
    // A failed request or a null payload leaves both lists empty instead of throwing.
    val techItemListRef = runCatching {
        (if (isAll) client.getItemListAll(category) else client.getPersonItemList(category))
            .retData?.filterNotNull()
    }.getOrNull().orEmpty().apply {
            forEach {
                it.checked = it.id == old?.id
            }
        }
    lateinit var adapterAccessory: BaseQuickAdapter<*, *>
    // Each list's click block reads the other list's adapter, set by the time a row is tapped
    val adapterMain = adapterItem(techItemListRef.filter {
        it.category == 1
    }, type) { adapterAccessory }.withRecyclerView(model.findDialogView<RecyclerView>(
        R.id.item_item_rv_main))
    adapterAccessory = adapterItem(techItemListRef.filter {
        it.category == 2
    }, type) { adapterMain }.withRecyclerView(model
        .findDialogView<RecyclerView>(R.id.item_item_rv_ext))
    // If no item in either list is checked, block is not called.
    model.onSubmitDismiss {
        (adapterMain.data + adapterAccessory.data).filterIsInstance<PersonItem>()
            .firstOrNull { it.checked }?.let(block)
    }
}
