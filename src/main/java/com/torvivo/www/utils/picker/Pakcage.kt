package com.torvivo.www.utils.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.withRecyclerView
import kotlin.jvm.internal.Ref

/**
 * Shows the package dialog for one person; the ensure button hands the list, the person and the
 * callback to packageOEnsureClick.
 */
fun BaseActivity.pickerPackageO(
    data: PersonItem, bu: Boolean = false,
    block: (PersonItem) -> Unit) {
    pickerCustom(R.layout.picker_layout_package_o) {
        setText(R.id.text_title, data.name.getOe())
        val list = mutableListOf<ItemModel>()
        // Sorting before splitting keeps the copies of one item together. An item with itemNum 3
        // becomes three entries with itemNum 1 each.
        data.bindItemList?.sortedWith(PickerSortedByCategory<ItemModel>())?.forEach {
            // items with a count above one are split into single-count copies, except category 3
            if (it.category != 3 && it.itemNum.getOe() > 1) {
                list.addAll(Array(it.itemNum.getOe()) { _ ->
                    val singleCopy = it.copy()
                    singleCopy.itemNum = 1
                    singleCopy
                }.toList())
            } else {
                list.add(it)
            }
        }
        val realDatas = list
        // A Ref because the row binder needs the adapter before it exists; it gets the Ref and
        // reads the adapter later.
        val itemAdapter = Ref.ObjectRef<BaseQuickAdapter<ItemModel, EasyHolder<ItemModel>>>()
        itemAdapter.element = multiItemAdapterCreate(
            arrayOf(
                0 to R.layout.item_layout_package_o_item,
                1 to R.layout.item_layout_package_o_goods
            ),
            realDatas,
            block = PickerPackageOHolderSetup(this@pickerPackageO, itemAdapter, realDatas, bu)
        ).withRecyclerView(findDialogView(com.saas.xyu.R.id.rv_content))
        setClick(R.id.layout_cancel) {
            dismiss()
        }
        setClick(R.id.layout_ensure) {
            packageOEnsureClick(realDatas, this@pickerPackageO, this@pickerCustom, data, block)
        }
    }
}

fun BaseActivity.pickerPackageG(
    cList: List<ResConsumeListModel.RetData.Consume>?,
    block: (MutableList<PackageModel>) -> Unit
) {
    PackageGDialog(this,
        cList, block
    ).show()
}

/**
 * The ensure button of [pickerPackageO]: the person takes the edited rows as its bound items, the
 * dialog closes and block gets the person.
 */
private fun packageOEnsureClick(
    list: List<ItemModel>,
    activity: BaseActivity,
    dialog: DialogModel,
    data: PersonItem,
    block: (PersonItem) -> Unit
) {
    data.bindItemList = list
    dialog.dismiss()
    block(data)
}
