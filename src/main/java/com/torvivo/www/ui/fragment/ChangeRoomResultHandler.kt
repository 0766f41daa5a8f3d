package com.torvivo.www.ui.fragment

import com.torvivo.www.net.TYPE_TECHNICIAN_CLOCK_INFO
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.sendByType

class ChangeRoomResultHandler(val fragment: HomeFragment) : (ResBaseModel) -> Unit {
    override fun invoke(res: ResBaseModel) {
        fragment.apply {
            // Only a successful response requests the clock info again; a failure sends nothing.
            if (res.isSuccess(requireActivity())) {
                socketClient.sendByType(TYPE_TECHNICIAN_CLOCK_INFO)
            }
        }
    }
}
