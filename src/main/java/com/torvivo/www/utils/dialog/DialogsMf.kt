/*
 * Builds three custom dialogs on top of dialogCustom: a clock-up confirmation for a technician's
 * order, a room-message editor and a hand-card entry box. Each one hands its DialogModel and the
 * text entered to a caller callback. The clock-up dialog edits the passed TechnicianClockInfo in
 * place when the item is changed. Before allowing a change, it fetches the consume list again to
 * check for settlement, group-buy and set-meal locks and for change permissions.
 */
package com.torvivo.www.utils.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.hasAuth
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.picker.pickerItemList

/**
 * Fragment entry point that forwards to the Context version; requireActivity throws if the
 * fragment is not attached to an activity.
 */
fun Fragment.dialogClickUp(info: TechnicianClockInfo?, ok: (DialogModel, String?) -> Unit) = requireActivity().run { dialogClockUp(info, ok) }

/**
 * 点钟
 */
fun Context.dialogClockUp(info: TechnicianClockInfo?, init: (DialogModel, String?) -> Unit) = dialogCustom(this, R.layout.dialog_clock_up) {
    val dialogHandEt: EditText = findDialogView(R.id.dialog_clock_up_hand_et)
    // When info is null, no fields are filled and no change-item or hand-card handlers are
    // attached; only the hand field's visibility, OK and cancel are wired.
    if (info != null) {
        setText(R.id.dialog_clock_up_room_no, info.roomCode)
        setText(R.id.dialog_clock_up_artificer, getUser(this@dialogClockUp).name)
        setText(R.id.dialog_clock_up_inviter, info.salesName)
        setText(R.id.dialog_clock_up_num, "1")
        setText(R.id.dialog_clock_up_item, info.itemName)
        setText(R.id.dialog_clock_up_during, "%d分钟".format(info.duration))
        setClick(R.id.dialog_clock_up_change_layout) {
            val context = this@dialogClockUp
            if (context is BaseActivity) {
                // The change-item click only does something when the Context is a BaseActivity,
                // since sub and netClient come from it.
                context.sub(context.netClient.getConsumeListPC(
                        ReqConsumeListModel(context).apply {
                            // In hand-plate mode the query is keyed by the hand card and roomCode
                            // is sent as null; otherwise it is keyed by the room.
                            roomCode = if (isHandPlate(context)) null else info.roomCode
                            handCardCode = if (isHandPlate(context)) info.handCardCode else null
                            isSingleRoom = true
                            includeCancelConsume = false
                        })) {
                    // The fresh row is matched by settleId; if nothing matches, search is null,
                    // isSettle becomes getOe(null) and both group ids are cleared.
                    val search = retData?.consumeList?.find { item -> item.settleId == info.settleId }
                    info.isSettle = getOe(search?.isSettle)
                    info.couponGroupId = search?.couponGroupId
                    info.mealGroupId = search?.mealGroupId
                    // Checks run in order: settled, group-buy, set-meal, then missing both change
                    // permissions; the picker opens only when all of them pass.
                    when {
                        getOe(info.isSettle) -> context.dialog("项目已结账，不能更换项目")
                        isNotEmpty(info.couponGroupId) -> context.dialog("团购项目，不能更换项目")
                        isNotEmpty(info.mealGroupId) -> context.dialog("套餐内项目，不能更换项目")
                        !context.hasAuth("APP_JSD_CZ_GDH") && !context.hasAuth("APP_JSD_CZ_HXM") -> context.showToast("暂无更换项目的权限")
                        else -> context.pickerItemList(techCode = getUser(context).code) { p, item ->
                            fun doIt() { // 执行换项
                                // item is forced non-null, so a null pick would throw here.
                                info.clockType = item!!.clockType
                                info.categoryCode = item.code
                                info.itemName = item.name
                                // The old duration is kept so that the difference between the old
                                // and new durations can adjust the remaining time passed to
                                // editDuration.
                                val duration = info.duration
                                info.duration = item.duration
                                setText(R.id.dialog_clock_up_during, "%d分钟".format(info.duration))
                                info.price = item.priceByType(info.clockType)
                                info.itemCode = item.itemId
                                setText(R.id.dialog_clock_up_item, item?.name)
                                info.clockCode = 1
                                info.techId = item!!.techId
                                info.techGroupId = item.techGroupId
                                info.techName = item.techName
                                info.clockStyle = 1
                                setText(R.id.dialog_clock_up_artificer, item.techName)
                                // consumeDuration is incremented in place first. Example: with
                                // consumeDuration 9, no sales or actual time, and a change from 60
                                // to 90 minutes, the call receives 10 - 0 - 0 + (60 - 90) = -20.
                                info.editDuration(++info.consumeDuration
                                        - (info.salesDuration ?: 0)
                                        - (info.actualConsumeDuration ?: 0)
                                        + (duration - info.duration))
                            }
                            // This runs before doIt, so info.price is still the old item's price;
                            // a strictly higher old price needs APP_JSD_CZ_GDH, and an equal or
                            // lower one needs APP_JSD_CZ_HXM. The !! throws if getDoubleValue
                            // returns null.
                            if (getDoubleValue(info.price)!! > getOe(item?.priceByType(info.clockType))) // 高换低
                                if (context.hasAuth("APP_JSD_CZ_GDH"))
                                    doIt()
                                else
                                    context.dialog("暂无高价项目换低价项目的权限")
                            else // 低换高
                                if (context.hasAuth("APP_JSD_CZ_HXM"))
                                    doIt()
                                else
                                    context.dialog("暂无低价项目换高价项目的权限")
                        }
                    }
                }
            }
        }
        dialogHandEt.setText(info.handCardCode)
        // A prefilled hand card locks the field, and the watcher below reacts only while info has
        // no hand card.
        dialogHandEt.isEnabled = TextUtils.isEmpty(info.handCardCode)
        fun handleHand(s: String?) {
            // Channel 2 copies the inviter from the cached hand card whose code equals the typed
            // text, but only if that card has a salesId. Channel 0 shows info's own salesName
            // again. Any other value changes nothing.
            when (getSysOrgSet()?.salePersonChannel) {
                2 -> { // 使用手牌自带的邀请人
                    HandCardRepository.shared().originDataList.find { it.code == s }.let {
                        if (isNotEmpty(it?.salesId)) {
                            info.salesCode = it?.salesCode
                            info.salesName = it?.salesName
                            setText(R.id.dialog_clock_up_inviter, "%s".format(it?.salesName))
                        }
                    }
                }
                0 -> setText(R.id.dialog_clock_up_inviter, "%s".format(info.salesName))
                else -> {}
            }
        }
        dialogHandEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Runs on every keystroke, so each partial code is looked up in turn.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(info.handCardCode))
                    handleHand(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }
    // The field is shown only in hand-plate mode, matching the OK handler, which sends its text
    // only then and null otherwise.
    setVisible(R.id.dialog_clock_up_hand_et, isHandPlate(this@dialogClockUp))
    findDialogView<View>(R.id.dialog_clock_up_ok).onClick {
        // OK does not dismiss the dialog itself; the callback receives the DialogModel and decides
        // when to close it.
        init(this@dialogCustom, if (isHandPlate(this@dialogClockUp)) dialogHandEt.text.toString() else null)
    }
    findDialogView<View>(R.id.dialog_clock_up_cancel).onClick { dismiss() }
}

/**
 * 房台留言
 */
fun Context.dialogMsg(remark: String? = null, block: (DialogModel, String?) -> Unit) = dialogCustom(this, R.layout.dialog_room_message) {
    val dialogMsgEt: EditText = findDialogView(R.id.dialog_room_msg_et)
    // A null remark leaves the field empty.
    dialogMsgEt.setText(remark)
    dismissBy(R.id.dialog_msg_submit) {
        block(this, dialogMsgEt.text.toString())
    }
    dismissBy(R.id.dialog_msg_cancel)
}

/**
 * 手牌录入
 */
fun Context.dialogHandCode(block: (DialogModel, String?) -> Unit) = dialogCustom(this, R.layout.dialog_hand_code) {
    val handCodeEt: EditText = findDialogView(R.id.dialog_hand_code_et_1)
    // The text is passed on as typed, including an empty string, with no validation; closing is
    // left to dismissBy.
    dismissBy(R.id.dialog_hand_code_submit) {
        block(this, handCodeEt.text.toString())
    }
    dismissBy(R.id.dialog_hand_code_cancel)
}
