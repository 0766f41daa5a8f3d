/*
 * Deferred menu command: when invoked, it runs the activity's action extension on the consume
 * entry with the chosen menu item's text.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.ItemModel

internal class ConsumeMenuAction(
    private val activity: ManagerDetailBaseActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
    private val menuItem: ItemModel<String>
) : Function0<Unit> {
    override fun invoke() {
        with(activity) { consume.action(menuItem.item) }
    }
}
