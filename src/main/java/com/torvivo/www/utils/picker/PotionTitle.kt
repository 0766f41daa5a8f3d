package com.torvivo.www.utils.picker

/** An option of a picker list (dialogPickerItemT) that shows itself by its title. */
interface PotionTitle {
    val title: String?
}
