package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem

/**
 * Fills the item-type picker from the items grouped by type name: "全部" and each type, the one
 * named defaultValue ticked; on submit block gets the ticked type's name.
 */
class ItemTypeCallback(
    private val model: PickerModel,
    private val defaultValue: String,
    private val block: (String) -> Unit
) : (LinkedHashMap<String?, List<PersonItem>>) -> Unit {
    override fun invoke(groups: LinkedHashMap<String?, List<PersonItem>>) {
        // Submitting with nothing ticked reports nothing.
        pickerItemTypeSub(model, defaultValue) { name -> name?.let(block) }(groups)
    }
}
