/*
 * Turns the fetched items into sorted sections, each a header row followed by its items, appended
 * to dataList, then resets the selection and pushes the list to the adapter on the main thread.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResPersonItemListModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.getOe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ManagerTechEditActivity.fillPersonData(model: ResPersonItemListModel) {
    // Null entries are dropped and keys sort in natural order; a null retData leaves dataGroup
    // null, so nothing below runs.
    dataGroup = model.retData?.filterNotNull()?.groupBy { getOe(it.itemTypeName) }?.toSortedMap(compareBy { it })
    dataGroup?.also {
        // Each group becomes a header row followed by its items
        it.forEach { (t, r) ->
            dataList.add(PersonItem(null, null, null, null).apply {
                name = t
                itemType = 1
            })
            dataList.addAll(r)
        }
        itemData?.selItemList?.clear()
        // Copies let later selection edits leave the entries of itemList untouched.
        itemData?.selItemList?.addAll(itemData?.itemList?.map { it.copy() } ?: emptyList())
        withContext(Dispatchers.Main) {
            adapter?.setList(dataList)
        }
    }
}
