package com.torvivo.www.ui

import android.widget.TextView

import com.torvivo.www.R
import com.torvivo.www.net.ext.ResBaseModel

internal class ShowRemarkOnSuccess(private val activity: HandManagerDetailActivity, private val msg: String) : Function1<ResBaseModel, Unit> {
    override fun invoke(res: ResBaseModel) {
        // The label changes only on success; a failed send keeps the old remark. The saved remark
        // is kept as the card's, so a reload of a single card shows it again.
        if (res.isSuccess(activity)) {
            activity.leaveMessage = msg
            activity.findViewById<TextView>(R.id.room_detail_manager_remark).text = msg
        }
    }
}
