/*
 * Stores the picked sex id in the shared holder, then passes it to initSex.
 */
package com.torvivo.www.utils.picker

import kotlin.jvm.internal.Ref

class SexSelector internal constructor(
    private val selSex: Ref.ObjectRef<Int?>,
    private val initSex: (Int?) -> Unit
) : (Int?) -> Unit {
    override fun invoke(id: Int?) {
        selSex.element = id
        initSex(selSex.element)
    }
}
