/*
 * Passes each response's retData downstream. A response whose retData is null emits nothing.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResPersonListModel
import com.torvivo.www.net.model.RetDataPerson
import kotlinx.coroutines.flow.FlowCollector

class PersonListCollector( private val collector: FlowCollector<List<RetDataPerson>>): FlowCollector<ResPersonListModel> {

    override suspend fun emit(value: ResPersonListModel) {
        value.retData?.let { collector.emit(it) }
    }

}
