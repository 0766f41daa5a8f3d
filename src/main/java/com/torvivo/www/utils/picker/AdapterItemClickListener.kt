/*
 * Wraps a callback as an item click handler that runs the callback first, then calls checkSingle
 * on the clicked item.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.checkSingle
import com.torvivo.www.utils.ItemModel

//adapter item 监听
class AdapterItemClickListener(
    private val block: () -> Unit,
) : kotlin.Function1<ItemModel<PersonItem>, Unit> {
    override fun invoke(it: ItemModel<PersonItem>) {
        block()
        it.checkSingle()
    }
}
