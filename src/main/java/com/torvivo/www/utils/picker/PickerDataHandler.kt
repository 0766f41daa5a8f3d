/*
 * Each call filters the list by key, wraps the result in a flow and groups it by type name. It
 * then passes the flow to activity.sub with a callback that forwards the map to showData.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseActivity
import kotlinx.coroutines.flow.flow

internal class PickerDataHandler(val activity: BaseActivity, val showData: (map: LinkedHashMap<String, List<PersonItem>>) -> Unit) : (MutableList<PersonItem>, String?) -> Unit {
    override fun invoke(tmpData: MutableList<PersonItem>, key: String?) {
        activity.sub(
            PickerGroupedFlow(flow(PickerFilteredList(tmpData, key))),
            PickerShowDataCallback(showData)
        )
    }
}
