/*
 * Holds a name with a check state that starts unchecked.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.utils.ItemCheckable

class PickerNameItem internal constructor(
    var name: String?
): ItemCheckable {
    override var checked: Boolean = false
}
