/*
 * Takes the screen's hand card out of the given room. The same room-fee check as moving in blocks
 * it with a dialog; otherwise a confirm dialog sends the out-of-room request, with last argument
 * false, and activity.done handles it.
 */
package com.torvivo.www.ui

import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.dialog.dialog

internal class HandCardOutAction(
  private val activity: HandManagerDetailActivity,
  private val roomCode: String
) :
  () -> Unit {
  override fun invoke() {
    val billedList =
      HandCardRepository.shared().originDataList.filter { it.code == activity.handCardInfo?.code }
        .filter {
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
    // The request is built only after the user confirms.
    activity.dialog("确认手牌出房") {
      activity.done(
        activity.netClient.handCardInOutRoom(
          roomCode,
          activity.handCardInfo?.code,
          null,
          false
        )
      )
    }
  }
}
