/*
 * Handles socket messages of one request type and decodes each payload as a list of additional
 * notices. The whole list goes to the fragment. The newest entry becomes a type-1 message row at
 * the front of the shared tmpData list, and then the adapter is asked to refresh. Both UI updates
 * run through fragment.launchInMain.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.ui.model.AdditionalNoticeInfo
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.transFormatDate

class AdditionalNoticeReceiver(
    private val type: Int,
    private val fragment: HomeManagerFragment,
    private val tmpData: MutableList<MsgModel>,
    private val adapter: MsgNoticeAdapter
) : suspend (MsgSocketReceiver) -> (Unit) {
    override suspend fun invoke(receiver: MsgSocketReceiver) {
        if (receiver.requestType == type) {
            receiver.retData?.let {
                val additionalNoticeList: List<AdditionalNoticeInfo>? = GSON
                    .fromJson(it, AdditionalNoticeListToken().type)
                additionalNoticeList?.let {
                    fragment.launchInMain(AdditionalNoticeListUpdate(fragment, it))
                    // Only the last notice becomes a row. An empty list still updates the notice
                    // list but leaves tmpData and the adapter untouched.
                    it.lastOrNull()?.let {
                        val model = MsgModel(
                            1, it.roomCode,
                            transFormatDate(it.cTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss")
                        )
                        if (tmpData.size == 0) {
                            tmpData.add(model)
                        } else {
                            tmpData.add(0, model)
                        }
                        fragment.launchInMain(AdditionalNoticeAdapterUpdate(adapter, tmpData))
                    }
                }
            }
        }
    }
}
