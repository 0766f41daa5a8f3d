/*
 * Handles a click on a sale's name. It fetches the people of an organisation and passes each list
 * result to a new RecommenderPickerCallback for this row.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.net.model.AnalyseRechargeSaleModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.EasyHolder

class SaleNameClick(
    private val activity: AnalyseRechargeDetailActivity,
    private val model: AnalyseRechargeSaleModel,
    private val holder: EasyHolder<AnalyseRechargeSaleModel>
)  : Function1<View, Unit> {



    /**
     * Looks up the people of the selected organisation and hands the list to
     * RecommenderPickerCallback for this row.
     */
    override fun invoke(it: View) {

        val netClient = activity.netClient
        activity. sub(
            PersonListFlow(

                netClient.getPersonList(
                    getOrg(activity)?.orgId ?: 
                        getUser(
                            activity)
                            .orgId
                    )
            ),
            { RecommenderPickerCallback(activity, model, holder)(it) }
        )
    }
}
