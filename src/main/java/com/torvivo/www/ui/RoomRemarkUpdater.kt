/*
 * Puts the room remark from a consume-list reply into the remark field of the detail screen.
 */
package com.torvivo.www.ui

import android.widget.TextView

import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.getOe1

internal class RoomRemarkUpdater(private val activity: RoomManagerDetailActivity) :
    Function1<ResConsumeListModel, Unit> {
    override fun invoke(it: ResConsumeListModel) {
        // If retData is missing, getOe1 receives null and decides what text is shown.
        activity.findViewById<TextView>(R.id.room_detail_remark).text = getOe1(it.retData?.roomRemark)
    }
}
