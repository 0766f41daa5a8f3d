package com.torvivo.www.ui

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.checkSingle
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.picker.ItemNameCheckable
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.to
import com.torvivo.www.utils.withRecyclerView

/**
 * When defaultType is null the first type starts checked. A defaultType that matches no name
 * leaves nothing checked, and confirming then never calls block.
 */
fun AnalyseRechargeActivity.pickerSearchType(defaultType:String?=null,block:(String)->Unit){
    pickerTitle(R.layout.simple_rv_vertical,"搜索类型",267.dp){
        findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        val data=listOf("卡号","姓名","手机","充值单号","推荐人工号").to
        if(defaultType==null)data.firstOrNull()?.checked=true
        else data.forEach { it.checked=it.name==defaultType }
        adapterCreate<ItemNameCheckable>(R.layout.picker_item_layout_org,data){
            onHasItem {
                setText(R.id.item_name,name.oe)
                setTextColor(R.id.item_name,
                    if(checked)Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B"))
                setBackgroundColor(com.saas.xyu.R.id.layout_content,
                    if(checked) Color.parseColor("#F0EFFF") else Color.parseColor("#FFFFFF"))
            }
            onItemClick { checkSingle() }
            // hands the checked search type back when the dialog is confirmed
            onSubmitDismiss { this.data.firstOrNull { it.checked }?.let { block(it.name) } }
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical))
    }
}

/**
 * block gets the recharge kind and the bill state, in that order. A default other than the listed
 * options still highlights the "all" item, but that default is passed through unchanged unless
 * another option is tapped.
 */
fun AnalyseRechargeActivity.pickerFilter(defaultRecharge:( String)? =null, defaultBillState:( String)? =null, block:(String,( String))->Unit){
    pickerTitle(R.layout.picker_layout_analyse_recharge,"更多筛选",267.dp){
        // This is read by the click handlers and by submit, so it always holds the last tapped
        // option.
        var selRecharge=defaultRecharge
        val itemAll=findDialogView<ShadowLayout>(R.id.item_recharge_all)
        val itemNewCard=findDialogView<ShadowLayout>(R.id.item_new_card)
        val itemRecharge=findDialogView<ShadowLayout>(R.id.item_recharge)
        when(selRecharge) {
            "开卡"->itemNewCard.isSelected=true
            "续充"->itemRecharge.isSelected=true
            else ->itemAll.isSelected=true
        }
        // Each group acts as a single choice. Tapping clears the other two items and never toggles
        // the tapped item off, so exactly one item stays highlighted.
        setClick(R.id.layout_recharge_all){
            itemNewCard.isSelected=false
            itemRecharge.isSelected=false
            if(!itemAll.isSelected)itemAll.isSelected=true
            selRecharge = "全部"
        }
        setClick(R.id.layout_new_card){
            itemAll.isSelected=false
            itemRecharge.isSelected=false
            if(!itemNewCard.isSelected)itemNewCard.isSelected=true
            selRecharge = "开卡"
        }
        setClick(R.id.layout_recharge){
            itemAll.isSelected=false
            itemNewCard.isSelected=false
            if(!itemRecharge.isSelected)itemRecharge.isSelected=true
            selRecharge = "续充"
        }
        // This keeps the same rules as the recharge group above: it is seeded from the default and
        // replaced on each tap.
        var selBillState=defaultBillState
        val itemBillAll=findDialogView<ShadowLayout>(R.id.item_bill_state_all)
        val itemBillNormal=findDialogView<ShadowLayout>(R.id.item_bill_state_normal)
        val itemBillAnti=findDialogView<ShadowLayout>(R.id.item_bill_state_anti)
        when(selBillState) {
            "正常"->itemBillNormal.isSelected=true
            "反结"->itemBillAnti.isSelected=true
            else ->itemBillAll.isSelected=true
        }
        setClick(R.id.layout_bill_state_all){
            itemBillNormal.isSelected=false
            itemBillAnti.isSelected=false
            if(!itemBillAll.isSelected)itemBillAll.isSelected=true
            selBillState = "全部"
        }
        setClick(R.id.layout_bill_state_normal){
            itemBillAll.isSelected=false
            itemBillAnti.isSelected=false
            if(!itemBillNormal.isSelected)itemBillNormal.isSelected=true
            selBillState = "正常"
        }
        setClick(R.id.layout_bill_state_anti){
            itemBillAll.isSelected=false
            itemBillNormal.isSelected=false
            if(!itemBillAnti.isSelected)itemBillAnti.isSelected=true
            selBillState = "反结"
        }
        // an untouched selection without a default stays on "all"
        onSubmitDismiss { block(selRecharge ?: "全部", selBillState ?: "全部") }
    }
}
