/*
 * Sets up an IconModel holder with the badge-aware IconVerticalHasItem binder and a click handler
 * that runs each item's click action.
 */
package com.torvivo.www.utils

internal object IconVerticalAdapterCreate : (EasyHolder<IconModel>) -> Unit {
    override fun invoke(adapterCreate: EasyHolder<IconModel>) {
        adapterCreate.onHasItem(
            IconVerticalHasItem(
                adapterCreate
            )
        )
        adapterCreate.onItemClick(
            IconVerticalItemClick
        )

    }
}
