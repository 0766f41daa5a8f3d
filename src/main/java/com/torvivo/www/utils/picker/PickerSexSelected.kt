package com.torvivo.www.utils.picker

import kotlin.jvm.internal.Ref

/**
 * The pick of the dispatch-sex picker: kept in the shared ref (null for any), then shown through
 * initSex.
 */
class PickerSexSelected(
    private val selSex: Ref.ObjectRef<Int?>,
    private val initSex: (Int?) -> Unit
) : (Int?) -> Unit {
    override fun invoke(sex: Int?) {
        selSex.element = sex
        initSex(selSex.element)
    }
}
