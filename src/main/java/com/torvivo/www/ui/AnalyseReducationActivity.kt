/*
 * Shows a search-type picker for AnalyseDeductionActivity: four fixed options become checkable
 * items and one is preselected. Checked rows are drawn in highlight colors, clicks keep a single
 * selection, and submit hands the checked name to block.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.toCheckableItems
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.withRecyclerView

fun AnalyseDeductionActivity.pickerSearchType(default:String?=null,block:(String) -> Unit){
    pickerTitle(R.layout.simple_rv_vertical,"搜索类型",267.getDp()){
        findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        val data = listOf("手机号","会员卡号","会员名称","流水号").toCheckableItems
        // With no default the first option is checked; otherwise only an option whose name equals
        // default is checked, so an unmatched default leaves none checked.
        if(default==null)
            data.firstOrNull()?.checked = true
        else
            data.forEach {
                it.checked = it.name == default
            }
        // Submit reports the checked name, or an empty string when nothing is checked.
        adapterCreate(R.layout.picker_item_layout_org,data){
            // 渲染函数
            onHasItem {
                setText(R.id.item_name,name.getOe())
                setTextColor(R.id.item_name,Color.parseColor(if(checked)"#3D31DE" else "#9B9B9B"))
                setBackgroundColor(com.saas.xyu.R.id.layout_content,Color.parseColor(if(checked)"#F0EFFF" else "#FFFFFF"))
            }
            // 点击事件，单选
            onItemClick { checkSingle() }

            // 提交后调用
            onSubmitDismiss { block(data.firstOrNull { it.checked }?.name?:"")}
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical))
    }
}
