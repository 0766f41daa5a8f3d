/*
 * Checks the transfer choice, then sends a split request for every entry id. The hand-plate
 * variant is used when the activity is in hand-plate mode. Both calls go through doNet with a
 * success message and pickerTitle for the completion callback.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.InfoInputView
import kotlin.jvm.internal.Ref

internal class BatchTransSubmitClick(
    private val activity: BaseActivity,
    private val roomCode: Ref.ObjectRef<String?>,
    private val handView: InfoInputView,
    private val isRoom: Boolean,
    private val pi: List<ResConsumeListModel.RetData.Consume>,
    private val pickerTitle: PickerModel,
): (View) -> Unit {
    override fun invoke(it: View) {
        // In batch mode, either a room or a hand number is enough. Otherwise a room is required
        // only for room transfers without hand plates, and a hand number is required whenever hand
        // plates are on.
        if (activity.isBatch()) {
            if (roomCode.element.isNullOrEmpty() && handView.value.isNullOrEmpty()) return activity.showToast("请选择房间或手牌")
        } else {
            if (roomCode.element.isNullOrEmpty() && isRoom && !activity.isHandPlate()) return activity.showToast("请选择房间")
            if (activity.isHandPlate() && handView.value.isNullOrEmpty()) return activity.showToast("请输入手牌号")
        }
        // Null ids become empty strings so that each entry keeps its place.
        val consumeIds = pi.map { it.consumeId ?: "" }.toTypedArray()
        // roomCode.element can still be null here, for example in batch mode with only a hand
        // number entered.
        if (activity.isHandPlate()) activity.netClient.consumeSplitHand(roomCode.element, handView.value, *consumeIds).doNet(activity.me, "转单成功", block = BatchTransSplitHandDone(pickerTitle))
        else activity.netClient.consumeSplit(roomCode.element, *consumeIds).doNet(activity.me, "转单成功", block = BatchTransSplitDone(pickerTitle))
    }
}
