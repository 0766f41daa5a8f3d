/*
 * Starts an order; outside batch mode it opens ConsumeAddActivity at once for the current clock,
 * and in batch mode it lets the user pick an area or room and leaves the jump to
 * BatchRoomPickedHandler.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle

import com.torvivo.www.ui.ConsumeAddActivity
import com.torvivo.www.utils.picker.pickerAreaOrRoom

class OrderOrBatchPickAction(val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.apply {
            if (!isBatch()) {
                val bundle = Bundle()
                // Both branches set bu, channel 3 and the hand card codes; only a state other than
                // 4, which includes a null clock info, also adds the clock's roomCode.
                if (app.clockInfo?.state == 4) {
                    bundle.putBoolean("bu", true)
                    bundle.putInt("channel", 3)
                    val handCodeList = ArrayList<String?>()
                    // A null clockInfos list gives an empty handCodeList rather than a null extra.
                    handCodeList.addAll(app.clockInfos?.map { it.handCardCode } ?: listOf())
                    bundle.putStringArrayList("handCodeList", handCodeList)
                } else {
                    bundle.putBoolean("bu", true)
                    bundle.putInt("channel", 3)
                    bundle.putString("roomCode", app.clockInfo?.roomCode)
                    val handCodeList = ArrayList<String?>()
                    handCodeList.addAll(app.clockInfos?.map { it.handCardCode } ?: listOf())
                    bundle.putStringArrayList("handCodeList", handCodeList)
                }
                jump(
                    ConsumeAddActivity::class.java,
                    bundle
                )
            } else {
                // scanType is left at its default
                pickerAreaOrRoom(
                    title = "选择下单区域/房间",
                    onSelect = BatchRoomPickedHandler(this),
                )
            }
        }
    }
}
