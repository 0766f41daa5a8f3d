/*
 * Handles socket messages of one request type that carry goods notices. The decoded list goes to
 * the fragment. Its last entry becomes a type-0 message row in the shared tmpData list, and the
 * adapter is then refreshed with tmpData.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.ui.model.GoodsNoticeInfo
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.transFormatDate

class GoodsNoticeReceiver(
    private val type: Int,
    private val fragment: HomeManagerFragment,
    private val tmpData: MutableList<MsgModel>,
    private val adapter: MsgNoticeAdapter
) : suspend (MsgSocketReceiver) -> (Unit) {
    override suspend fun invoke(receiver: MsgSocketReceiver) {
        if (receiver.requestType == type) {
            receiver.retData?.let { retData ->
                val goodsNoticeList: List<GoodsNoticeInfo>? = GSON.fromJson(
                    retData,
                    GoodsNoticeListToken().type
                )
                goodsNoticeList?.let {
                    fragment.launchInMain(GoodsNoticeListUpdate(fragment, it))
                    it.lastOrNull()?.let {
                        val noticeItemName = it.noticeList?.firstOrNull()?.itemName
                        // The label combines the room code, passed through getOe1, with the item
                        // name of the first notice. If there are no items, %s prints null.
                        val roomCode = String.format("房间【%s】%s", it.groupKey?.roomCode.getOe1(), noticeItemName)
                        val time = transFormatDate(
                            it.groupKey?.cTime, "yyyy-MM-dd HH:mm:ss",
                            "HH:mm:ss"
                        )
                        val model = MsgModel(0, roomCode, time)
                        if (tmpData.size == 0) {
                            tmpData.add(model)
                        } else {
                            // Rows after the first go in at index 1, so the row at index 0 keeps
                            // its place. With one existing row, the new row is appended.
                            tmpData.add(1, model)
                        }
                    }
                    // Runs even when the list is empty, so the adapter refreshes without a new
                    // row.
                    fragment.launchInMain(GoodsNoticeAdapterUpdate(adapter, tmpData))
                }
            }
        }
    }
}
