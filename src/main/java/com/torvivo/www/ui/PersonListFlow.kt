/*
 * Turns a stream of person-list responses into a stream of lists. Each collect subscribes to the
 * source again through a new PersonListCollector.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResPersonListModel
import com.torvivo.www.net.model.RetDataPerson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PersonListFlow(
    private val source: Flow<ResPersonListModel>
) : Flow<List<RetDataPerson>> {



    override suspend fun collect(collector: FlowCollector<List<RetDataPerson>>) {
        source.collect(PersonListCollector(
            collector
        ))
    }

}
