/*
 * Sets up an IconModel holder by registering a row binder built on that same holder, then a click
 * handler that runs each item's own click action.
 */
package com.torvivo.www.utils

internal object AnalyseHomeVerticalAdapterCreate : (EasyHolder<IconModel>) -> Unit {
    override fun invoke(adapterCreate: EasyHolder<IconModel>) {
        adapterCreate.onHasItem(
                AnalyseHomeVerticalHasItem(
                        adapterCreate
                )
        )
        adapterCreate.onItemClick(
                AnalyseHomeVerticalItemClick
        )

    }
}
