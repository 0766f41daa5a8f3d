/*
 * Sets up each menu row holder for one consume entry: ConsumeMenuTextBinder shows the item's text,
 * and ConsumeMenuItemClick handles taps using the same activity and consume.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.EasyHolder

internal class ConsumeMenuSetup(
    private val activity: ManagerDetailBaseActivity,
    private val consume: ResConsumeListModel.RetData.Consume
) : Function1<EasyHolder<String>, Unit> {
    override fun invoke(holder: EasyHolder<String>) {
        holder.onHasItem(ConsumeMenuTextBinder(holder))
        holder.onItemClick(ConsumeMenuItemClick(activity,consume))
    }
}
