/*
 * Shows a dialog for picking a replacement room and, when hand plates are enabled, a hand plate
 * for reverse checkout. The picked values live in local variables that the picker callbacks write
 * and the ensure button reads, and they reach block only when that button is pressed.
 */
package com.torvivo.www.utils.dialog

import com.torvivo.www.R
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.picker.pickerHand
import com.torvivo.www.utils.picker.pickerRoom

/**
 * @param block 反结账选择的房间号，手牌号
 */
fun BaseActivity.dialogConsumeAnti(
  roomCode: String? = null,
  handCode: String? = null,
  block: (String, String) -> Unit
) {

  dialogCustom(this, R.layout.dialog_layout_consume_anti) {
    val d = this
    // These stay null until a picker returns. On ensure, null becomes an empty string, so block
    // gets "" for the hand when the hand row is hidden.
    var room: String? = null
    var hand: String? = null

    d.setText(
      R.id.item_title,
      if (this@dialogConsumeAnti.isHandPlate()) "请选择反结账房间/手牌" else "请选择反结账房间"
    )
    d.setText(
      R.id.item_message,
      if (this@dialogConsumeAnti.isHandPlate()) "账单原房间/手牌已占用，请选择其他未占用的房间/手牌" else "账单原房间已占用，请选择其他未占用的房间"
    )
    d.setVisible(R.id.item_hand_code_hint, this@dialogConsumeAnti.isHandPlate())
    d.setVisible(com.saas.xyu.R.id.layout_hand_code, this@dialogConsumeAnti.isHandPlate())

    d.setClick(R.id.layout_room_code) {
      // The bill's original room code is passed as filterRoom, or an empty list when roomCode is
      // null.
      this@dialogConsumeAnti.pickerRoom(
        wanted = listOf(1),
        filterRoom = roomCode.let { if (it == null) emptyList() else listOf(it) },
        title = "选择反结账房间"
      ) {
        room = it.roomCode
        d.setText(com.saas.xyu.R.id.item_room_code, room ?: "请选择房间号")
      }
    }

    d.setClick(com.saas.xyu.R.id.layout_hand_code) {
      this@dialogConsumeAnti.pickerHand(
        "选择反结账手牌", listOf(1), null, true,
        has = handCode.let { if (it == null) emptyList() else listOf(it) }
      ) {
        // Only the first selected plate is kept. An empty selection resets hand to null and the
        // label to the placeholder.
        hand = it.firstOrNull()?.code
        d.setText(com.saas.xyu.R.id.item_hand_code, hand ?: "请选择手牌号")
      }
    }


    d.setClick(R.id.item_cancel) {
      d.dismiss()
    }
    d.dismissBy(R.id.item_ensure) {
      block(room ?: "", hand ?: "")
    }
  }

}
