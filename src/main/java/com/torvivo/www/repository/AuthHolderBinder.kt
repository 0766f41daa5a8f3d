/*
 * Binds one permission group in a picker: it shows the group name and fills a grid with the
 * group's child permissions. Tapping a child that has its own sub-permissions inserts a
 * placeholder row after the end of that child's group of four, and the placeholder shows a nested
 * list of those sub-permissions. Every selection made here or in the nested lists is added to or
 * removed from the shared selAuthList in place. Each call also registers the picker's submit
 * handler, which checks that something is selected, adds rootData when its code is missing and
 * passes the list and dialog to block.
 */
package com.torvivo.www.repository

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.AuthConfigModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.checkMultiple
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.PickerModel
import com.torvivo.www.utils.withRecyclerView

/**
 * Implemented as a function over EasyHolder so it can be passed as a bind callback. selAuthList is
 * the same object used by the item clicks, SubAuthItemClick and the submit handler, so a change
 * made by any one of them is seen by the others.
 */
class AuthHolderBinder(
    private val pickerModel: PickerModel,
    private val selAuthList: MutableList<AuthConfigModel>,
    private val activity: BaseActivity,
    private val rootData:AuthConfigModel?,
    private val block: (data: MutableList<AuthConfigModel>, dialog: DialogLifeCycle) -> Unit
) : (EasyHolder<AuthConfigModel>) -> Unit {


    override fun invoke(holder: EasyHolder<AuthConfigModel>) {
        holder.onHasItem {
            holder.setText(R.id.item_name, String.format("%s", name))
            holder.getView<RecyclerView>(R.id.item_recycler).apply {
                // The children are copied into a local list so placeholder rows can be inserted
                // without changing the model's subAuths. The span lookup and the new adapter start
                // out with this same list object.
                val subAuthList = ArrayList<AuthConfigModel>().apply {
                    subAuths?.let { list->
                        addAll(list)
                    }}
                (layoutManager as GridLayoutManager).spanSizeLookup =
                    AuthSpanSizeLookup(subAuthList)
                adapterCreate(R.layout.item_layout_auth, subAuthList) {
                        onHasItem {
                            this@adapterCreate.getView<RecyclerView>(R.id.item_item_recycler).apply recycler@{
                                this@adapterCreate.getView<AppCompatTextView>(R.id.item_name).apply {
                                    // An ordinary child row hides the nested list and shows a chip
                                    // coloured by its checked flag. A placeholder row hides the
                                    // label, shows the nested list and always uses the grey stroke
                                    // and background.
                                    if (!this@onHasItem.placeholder) {
                                        this@recycler.visibility = View.GONE
                                        this.visibility = View.VISIBLE
                                        this@adapterCreate.setText(R.id.item_name, "${this@onHasItem.name}")
                                        this@adapterCreate.getView<ShadowLayout>(com.saas.xyu.R.id.layout_root).apply {
                                            this.setStrokeColor(
                                                if (this@onHasItem.checked) Color.parseColor("#3D31DE") else Color.parseColor(
                                                    "#E9E9E9"
                                                )
                                            )
                                            this.setLayoutBackground(
                                                if (this@onHasItem.checked) Color.parseColor("#EBEDFF") else Color.parseColor(
                                                    "#F5F5F5"
                                                )
                                            )
                                        }
                                        this@adapterCreate.setTextColor(
                                            R.id.item_name,
                                            if (this@onHasItem.checked) Color.parseColor("#3D31DE") else Color.parseColor(
                                                "#9B9B9B"
                                            )
                                        )
                                    } else {
                                        this@recycler.visibility = View.VISIBLE
                                        this.visibility = View.GONE
                                        this@adapterCreate.getView<ShadowLayout>(com.saas.xyu.R.id.layout_root).apply {
                                            this.setStrokeColor(Color.parseColor("#E9E9E9"))
                                            this.setLayoutBackground(Color.parseColor("#F5F5F5"))
                                        }
                                        (this@recycler.adapter as? BaseQuickAdapter<AuthConfigModel, *>).apply {
                                            var subAuthItems = ArrayList<AuthConfigModel>().apply {
                                                this@onHasItem.subAuths?.let { list ->  addAll(list) }
                                            }
                                            if (this == null) {
                                                adapterCreate(R.layout.item_layout_sub_auth, subAuthItems) {
                                                    SubAuthItemClick(selAuthList).invoke(this)
                                                }.withRecyclerView(this@recycler)
                                            } else {
                                                this.setNewInstance(ArrayList<AuthConfigModel>().apply { addAll(subAuthItems) })
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Items with sub-permissions also open, move or close a placeholder row.
                        // Items without sub-permissions only update their own selection.
                        onItemClick {
                            if (item.subAuths != null && item.subAuths!!.isNotEmpty()) {
                                // Index right after the clicked item's row, where its sub-permission row is shown
                                val placeholdersBefore = subAuthList.subList(0, position).count { it.placeholder }
                                val realCount = subAuthList.count { !it.placeholder }
                                // position counts placeholder rows, so they are subtracted to get
                                // the real index. That index is rounded up to the end of its group
                                // of four and capped at the real count, and then the placeholders
                                // are added back. Example: with no placeholders, position 5 and 10
                                // real items give min(4*(1+1), 10) = 8. With only 6 real items the
                                // result is 6, the end of the list.
                                val addPos = placeholdersBefore + minOf(4 * ((position - placeholdersBefore) / 4 + 1), realCount)
                                // Clicking an already checked item calls checkMultiple only when
                                // that item's own placeholder follows the row. In that case the
                                // placeholder is removed, its sub-permissions are unchecked and
                                // dropped from selAuthList, and the item's code is removed from
                                // the selection.
                                if (item.checked) {
                                    if (addPos < subAuthList.size && subAuthList[addPos].placeholder) {
                                        if (subAuthList[addPos].code == item.code) {
                                            checkMultiple()
                                            ArrayList<AuthConfigModel>(subAuthList).apply {
                                                if (this[addPos].placeholder) {
                                                    this[addPos].subAuths?.forEach { model -> model.checked = false;selAuthList.remove(model) }
                                                    this.remove(this[addPos])
                                                    adapter.setNewInstance(this)
                                                }
                                            }
                                            selAuthList.remove(selAuthList.find { model -> model.code == item.code })
                                        } else {
                                            // The placeholder after this row belongs to another
                                            // item in the same group of four. It is retargeted to
                                            // this item rather than inserting a second
                                            // placeholder.
                                            subAuthList[addPos].code = item.code
                                            subAuthList[addPos].subAuths = item.subAuths
                                            adapter.setNewInstance(subAuthList)
                                        }
                                    } else {
                                        // No placeholder follows the row yet, so one is inserted
                                        // carrying this item's code and sub-permissions. The item
                                        // is added to the selection only if no entry with its code
                                        // is already there.
                                        var placeholderRow = AuthConfigModel()
                                        placeholderRow.code = item.code
                                        placeholderRow.placeholder = true
                                        placeholderRow.subAuths = item.subAuths
                                        subAuthList.add(addPos, placeholderRow)
                                        adapter.setNewInstance(subAuthList)
                                        val selSub = selAuthList.find { model -> model.code == item.code }
                                        if(selSub == null){
                                            selAuthList.add(item)
                                        }
                                    }
                                } else {
                                    // item.checked is read again after checkMultiple, and the
                                    // branch taken depends on the value read after that call.
                                    checkMultiple()
                                    if(item.checked){
                                        // A placeholder already after this group of four is reused
                                        // for this item; otherwise a new one is inserted at
                                        // addPos.
                                        if (addPos < subAuthList.size && subAuthList[addPos].placeholder) {
                                            subAuthList[addPos].code = item.code
                                            subAuthList[addPos].subAuths = item.subAuths
                                            adapter.setNewInstance(subAuthList)
                                        }else{
                                            var placeholderRow = AuthConfigModel()
                                            placeholderRow.code = item.code
                                            placeholderRow.placeholder = true
                                            placeholderRow.subAuths = item.subAuths
                                            subAuthList.add(addPos, placeholderRow)
                                            adapter.setNewInstance(subAuthList)
                                        }
                                        val selSub = selAuthList.find { model -> model.code == item.code }
                                        if(selSub == null){
                                            selAuthList.add(item)
                                        }
                                    } else {
                                        // The placeholder is removed from a copy of the list, and
                                        // that copy becomes the adapter's data. Before the
                                        // removal, the placeholder's sub-permissions are unchecked
                                        // and removed from selAuthList.
                                        ArrayList<AuthConfigModel>(subAuthList).apply {
                                            if (addPos < this.size && this[addPos].placeholder) {
                                                this[addPos].subAuths?.forEach { model -> model.checked = false;selAuthList.remove(model) }
                                                this.remove(this[addPos])
                                                adapter.setNewInstance(this)
                                            }
                                        }
                                        selAuthList.remove(selAuthList.find { model -> model.code == item.code })
                                    }
                                }
                            } else{
                                // For a leaf permission, a checked item is added only if its code
                                // is absent, so each code appears at most once. An unchecked item
                                // has the entry with its code removed.
                                checkMultiple()
                                if(item.checked){
                                    val selSub = selAuthList.find { model -> model.code == item.code }
                                    if(selSub == null){
                                        selAuthList.add(item)
                                    }
                                } else {
                                    selAuthList.remove(selAuthList.find { model -> model.code == item.code })
                                }
                            }
                        }
                    }.withRecyclerView(this)
            }
        }
        // Runs when the picker is confirmed. If nothing is selected, a toast is shown and the
        // handler returns without calling block.
        pickerModel.onSubmit {
            if(selAuthList.isEmpty()){
                activity.showToast("请选择权限")
                return@onSubmit
            }
            // rootData is matched by code, so it is not added again when an entry with the same
            // code is already present. If rootData is null, nothing is added.
            var item = selAuthList.find { it.code == rootData?.code }
            if(item == null){
                rootData?.let {
                    selAuthList.add(it)
                }
            }
            // block receives the shared list object itself together with the picker's dialog.
            block(selAuthList, pickerModel.dialog)
        }
    }
}
