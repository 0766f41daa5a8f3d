/*
 * Binds one sale row: it shows the amount, formatted through getMoney, and the name, which is
 * empty when null. The name click goes to SaleNameClick and the delete click goes to
 * DeleteSaleClick.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseRechargeSaleModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.onClick

class SaleItemBinder(
    private val holder: EasyHolder<AnalyseRechargeSaleModel>,
    private val activity: AnalyseRechargeDetailActivity
)  : Function1<AnalyseRechargeSaleModel, Unit> {



    /**
     * Handlers are rebuilt on each bind, so a recycled row acts on the item it currently shows.
     */
    override fun invoke(onHasItem: AnalyseRechargeSaleModel) {


        holder.setText(R.id.view_amount,getMoney(onHasItem.amount).toString())
        holder.setText(R.id.view_sale_name,onHasItem.name.orEmpty())


        //点击修改销售人员

        holder.getView<View>(R.id.view_sale_name).onClick(back = SaleNameClick(
            activity, onHasItem, holder
        ))


        //点击删除销售
        holder.getView<View>(R.id.view_delete).onClick(back = DeleteSaleClick(activity,holder))

    }

}
