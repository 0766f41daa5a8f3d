/*
 * Handles a tap on a consume menu item by wrapping it in ConsumeMenuAction and passing that to
 * authCheck with the APP_LP_XF code, so the action is run by authCheck, not directly.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.ItemModel
import com.torvivo.www.utils.authCheck

internal class ConsumeMenuItemClick(
    private val activity: ManagerDetailBaseActivity,
    private val consume: ResConsumeListModel.RetData.Consume
) :
    Function1<ItemModel<String>, Unit> {
    override fun invoke(it: ItemModel<String>) {
        activity.authCheck("APP_LP_XF", ConsumeMenuAction(activity, consume, it))
    }
}
