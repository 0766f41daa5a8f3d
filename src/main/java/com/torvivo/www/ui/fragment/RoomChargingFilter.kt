/*
 * Keeps every room while filterCharging is null; otherwise compares room.isCharging with
 * filterCharging after passing both through getOe.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getOe

private class RoomChargingFilter(val fragment: RoomManagerFragment) : Function1<RoomModel, Boolean> {
    override fun invoke(room: RoomModel): Boolean {
        return fragment.filterCharging == null || room.isCharging.getOe() == fragment.filterCharging.getOe()
    }
}
