/*
 * Turns a flow of person-list responses into a flow of PersonItem lists by collecting the upstream
 * through PersonItemListCollector, which unwraps each response.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResPersonItemListModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PersonItemListFlow(private val upstream: Flow<ResPersonItemListModel>) :
    Flow<List<PersonItem>> {
    override suspend fun collect(collector: FlowCollector<List<PersonItem>>) {
        upstream.collect(PersonItemListCollector(collector))

    }
}
