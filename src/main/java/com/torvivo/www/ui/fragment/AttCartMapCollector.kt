/*
 * Unwraps each ResPerAttModel to its retData and emits that to the downstream collector; values
 * with a null retData are skipped.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ResPerAttModel
import com.torvivo.www.net.model.ResPerAttModel.RetData
import kotlinx.coroutines.flow.FlowCollector

internal class AttCartMapCollector<T : ResPerAttModel>(private val downstream: FlowCollector<RetData>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // 只流动数据
        value.retData?.let { downstream.emit(it) }
    }
}
