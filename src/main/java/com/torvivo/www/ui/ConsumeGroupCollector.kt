/*
 * Groups each person-item response by category, dropping null items and items without a category
 * or item type name, and forwards the map downstream.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResPersonItemListModel
import kotlinx.coroutines.flow.FlowCollector

class ConsumeGroupCollector<T>(
    private val collector: FlowCollector<Map<Int?, List<PersonItem>>>
) : FlowCollector<ResPersonItemListModel> {
    override suspend fun emit(value: ResPersonItemListModel) {
        // A null retData emits nothing, while an empty list emits an empty map.
        value.retData?.filterNotNull()?.filter { it.category != null }?.filter { it.itemTypeName != null }?.groupBy { it.category }?.let {
            collector.emit(it)
        }
    }
}
