/*
 * Replaces both activity lists with new classics: originDataList keeps the raw models, dataList
 * gets one wrapped RecyclerViewManager each; then the adapter redraws and loading closes.
 */
package com.torvivo.www.ui

import com.freelib.multiitem.item.UniqueItemManager
import com.torvivo.www.net.model.RetClassicModel

internal fun ManagerTechClassicActivity.updateClassicList(classicList: List<RetClassicModel>) {
    originDataList.clear()
    originDataList.addAll(classicList)

    dataList.clear()
    dataList.addAll(classicList.map {
        UniqueItemManager(RecyclerViewManager(it))
    })
    adapter.notifyDataSetChanged()

    loading?.dismiss()
}
