/*
 * Feeds a response's card list to the handler, using an empty list when the data is null and
 * always passing true.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.ui.model.HandCardInfo

class HandListResultHandler(
    private val handleData: (List<HandCardInfo>, Boolean) -> Unit
) : (ResModel<List<HandCardInfo>>) -> Unit {
    override fun invoke(it: ResModel<List<HandCardInfo>>) {
        handleData(it.retData ?: emptyList(), true)
    }
}
