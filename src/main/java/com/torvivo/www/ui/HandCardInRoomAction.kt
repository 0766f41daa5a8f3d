/*
 * Moves the screen's hand card into a picked room. It refuses with a dialog while that card has a
 * room-fee item; otherwise it sends the in-room request under a progress dialog and passes each
 * result to HandCardInRoomDone on the main thread, within the activity's lifecycle scope.
 */
package com.torvivo.www.ui

import androidx.lifecycle.lifecycleScope
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.str
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class HandCardInRoomAction(private val activity: HandManagerDetailActivity) :
  (RoomModel) -> Unit {
  override fun invoke(it: RoomModel) {
    val billedList =
      HandCardRepository.shared().originDataList.filter { it.code == activity.handCardInfo?.code }
        .filter {
          // Only an item named 房费 marks billing; a null tech list counts as none.
          it.handCardTechList?.any {
            it.itemName == "房费"
          } == true
        }
    if (billedList.isNotEmpty()) {
      activity.dialog(
        billedList.map { "【${it.code}手牌在${it.roomCode.oe}房间计费中】" }.joinToString(" ") + "，请结束计费后再操作"
      )
      return
    }
    activity.netClient.handCardInOutRoom(it.roomCode?.str, activity.handCardInfo?.code, null, true).dialogProgress(activity.me).onEach {
      activity.launchInMain {
        HandCardInRoomDone(this@HandCardInRoomAction.activity).invoke(it)
      }
    }.launchIn(activity.lifecycleScope)
  }
}
