package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.EasyHolder

object SocketStuffInit : (EasyHolder<TechnicianClockInfo>) -> Unit {
    override fun invoke(holder: EasyHolder<TechnicianClockInfo>) {
        // Hands each item given to onHasItem to a RoomItemBinder of holder.
        holder.onHasItem { RoomItemBinder(holder)(it) }
    }
}
