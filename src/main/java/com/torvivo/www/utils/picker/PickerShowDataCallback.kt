/*
 * Passes the grouped map unchanged to showData, so it can serve as the result callback given to
 * activity.sub.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem

internal class PickerShowDataCallback(val showData: (map: LinkedHashMap<String, List<PersonItem>>) -> Unit) : (LinkedHashMap<String, List<PersonItem>>) -> Unit {
    override fun invoke(it: LinkedHashMap<String, List<PersonItem>>) {
        showData(it)
    }
}
