/*
 * Handles an empty result by showing the image empty view and replacing the adapter's rows with a
 * new empty list. If the adapter is null, nothing happens.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel

internal class LoadDataEmptyAction(private val activity: ConsumeSettleActivity) : () -> Unit {
    override fun invoke() {
        activity.consumeAdapter?.setEmptyView(R.layout.empty_data_img5)
        activity.consumeAdapter?.setNewInstance(ArrayList<ResConsumeListModel.RetData.Consume>())
    }
}
