/*
 * Handles a row click by running the clicked item's own click action.
 */
package com.torvivo.www.utils

internal object AnalyseHomeVerticalItemClick:(ItemModel<IconModel>)->Unit {
    override fun invoke(item: ItemModel<IconModel>) {
        item.item.click.invoke()
    }
}
