/*
 * Passes a response's list to handleData, using an empty list when retData is null, and always
 * marks the load as done.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.ui.model.HandCardInfo

class PickerHandLinkedLoaded(private val handleData: (List<HandCardInfo>, isLoaded: Boolean) -> Unit) : (ResModel<List<HandCardInfo>>) -> Unit {
    override fun invoke(res: ResModel<List<HandCardInfo>>) {
        handleData(res.retData ?: emptyList(), true)
    }
}
