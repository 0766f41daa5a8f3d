package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.ui.model.HandCardInfo

internal class HandLinkedDataHandler(
    private val data: MutableList<HandCardInfo>,
    private val searchKey: (String) -> Unit,
    private val viewSearch: EditText,
    private val wanted: MutableList<Int>,
    private val linkedData: List<String>
) : (List<HandCardInfo>, Boolean) -> Unit {
    /**
     * When isAll is true, the list is replaced with items whose state is in wanted, and checks are
     * restored from linkedData. Otherwise only entries already present are replaced by code, and
     * unknown codes in received are dropped.
     */
    override fun invoke(received: List<HandCardInfo>, isAll: Boolean) {
        if (isAll) {
            data.clear()
            val list = received.filter { wanted.toList().contains(it.handCardState) }.toMutableList()
            list.forEach { it.checked = linkedData.contains(it.code) }
            data.addAll(list)
        } else {
            val newData = data.map { info ->
                val receivedInfo = received.find { it.code == info.code }
                receivedInfo?.also { it.checked = info.checked } ?: info
            }
            data.clear()
            data.addAll(newData)
        }
        // Reapplies the current search text so the adapter reflects the updated data.
        searchKey.invoke(viewSearch.text.toString())
    }
}
