/*
 * Sets SaleItemBinder as the item binder of each sale-row holder, sharing the activity with it.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.AnalyseRechargeSaleModel
import com.torvivo.www.utils.EasyHolder

class SaleListSetup(  private val activity: AnalyseRechargeDetailActivity
)  : Function1<EasyHolder<AnalyseRechargeSaleModel>, Unit> {

    override fun invoke(dialogList: EasyHolder<AnalyseRechargeSaleModel>) {



        dialogList.onHasItem(
            SaleItemBinder(dialogList, activity))
    }


}
