/*
 * Opens a titled dialog, loads the shift entries for a department and lists them for single
 * selection, then hands the chosen entry to the caller on submit. The list is built only after the
 * network result arrives inside sub. It is then bound to the RecyclerView found in the dialog's
 * layout. Selection lives on each model's checked flag, which the row binding reads and the click
 * handler changes through checkSingle.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

//选择班次
fun BaseActivity.pickerClassic(
    deptId: Int = 1,
    model: RetClassicModel? = null,
    isAll: Boolean = true,
    block: (model: RetClassicModel) -> Unit,
) {
    this.pickerTitle(
        R.layout.simple_rv_vertical_loading,
        "选择班次",
        getDp(267)
    ) {
        sub(
            netClient.getClassicList(deptId)
        ) {
            // When isAll is true, an entry carrying only a name is put first so it can be picked
            // like a real one.
            val addPer = mutableListOf<RetClassicModel>().apply {
                if (isAll) {
                    add(RetClassicModel().apply {
                        name = "全部"
                    })
                }
            }
            // A null retData leaves only the optional 全部 entry, so with isAll false the list is
            // empty.
            val arrList: List<RetClassicModel> =
                addPer + (retData ?: mutableListOf<RetClassicModel>())
            // Preselection matches by name only, so duplicate names are all checked. With no
            // model, the first row is checked, which is 全部 when isAll is true.
            if (model == null)
                arrList.firstOrNull()?.checked = true
            else
                arrList.forEach { per -> per.checked = per.name == model.name }

            adapterCreate(
                R.layout.picker_item_layout_org,
                arrList
            ) {
                onHasItem {
                    this@adapterCreate.setText(
                        R.id.item_name,
                        getOe(name)
                    )
                    // The checked flag sets both the text colour and the row background.
                    this@adapterCreate.setTextColor(
                        R.id.item_name,
                        if (checked) Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B")
                    )
                    this@adapterCreate.setBackgroundColor(
                        com.saas.xyu.R.id.layout_content,
                        if (checked) Color.parseColor("#F0EFFF") else Color.parseColor("#FFFFFF")
                    )
                }
                onItemClick {
                    checkSingle()
                }
                // hand the checked item back to the caller on submit
                this@pickerTitle.onSubmitDismiss {
                    // If nothing is checked at submit, block is not called.
                    this@adapterCreate.data.firstOrNull { it.checked }?.let(block)
                }
            }.withRecyclerView(
                this@pickerTitle.findDialogView(
                    com.saas.xyu.R.id.simple_rv_vertical
                ) as RecyclerView
            )
        }
    }
}

/** 班次重置时间: how long before the shift starts it resets; the label and its minutes go to block. */
fun BaseActivity.pickerRestTime(selected: String?, block: (time: String, minutes: Int) -> Unit) {
    val minutes = listOf(30, 60, 90, 120, 180, 240)
    pickerList("班次重置时间", minutes, minutes.firstOrNull { "上班前${it}分钟" == selected }, null, { "上班前${it}分钟" }) {
        block("上班前${it}分钟", it)
    }
}
