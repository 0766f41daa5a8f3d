/*
 * For socket messages of one request type, decodes the payload as a TechOrder. It then shows in
 * the given view how many entries its waitTechList holds, via launchInMain.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.ui.model.TechOrder
import com.torvivo.www.utils.GSON

class TechOrderReceiver(
    private val type: Int,
    private val fragment: HomeManagerFragment,
    private val view: View,
) : suspend (MsgSocketReceiver) -> (Unit) {
    override suspend fun invoke(receiver: MsgSocketReceiver) {
        if (receiver.requestType == type) {
            receiver.retData?.let {
                val techOrder: TechOrder? = GSON.fromJson(
                    it,
                    TechOrderListToken().type
                )
                techOrder?.let {
                    // A missing list counts as 0, so the view is still updated.
                    val count = it.waitTechList?.size ?: 0
                    fragment.launchInMain(TechOrderCountUpdate(view, count))
                }
            }
        }
    }
}
