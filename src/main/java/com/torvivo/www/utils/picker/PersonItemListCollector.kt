/*
 * Unwraps each upstream response into its non-null PersonItem list and forwards that list
 * downstream.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResPersonItemListModel
import kotlinx.coroutines.flow.FlowCollector

class PersonItemListCollector<T>(private val collector: FlowCollector<List<PersonItem>>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        ( value as ResPersonItemListModel).retData?.filterNotNull()?.also {
            collector.emit(it)
        }
    }
}
