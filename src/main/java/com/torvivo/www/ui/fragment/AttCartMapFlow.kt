/*
 * Turns a flow of ResPerAttModel into a flow of RetData: collecting it collects the upstream
 * through AttCartMapCollector, which drops null retData.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ResPerAttModel
import com.torvivo.www.net.model.ResPerAttModel.RetData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AttCartMapFlow<T : ResPerAttModel>(private val upstream: Flow<T>) : Flow<RetData> {

    override suspend fun collect(collector: FlowCollector<RetData>) {
        upstream.collect(AttCartMapCollector(collector))
    }

}
