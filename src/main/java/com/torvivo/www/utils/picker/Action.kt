/*
 * Extension functions on BaseActivity that open the dialogs and pickers for acting on one consume
 * item, or a list of them: clock up or down, add clock, change item, donate, cancel, change count,
 * price, type or time, transfer, change tech, group buy, sex and room moves. Most functions run
 * their dialog as the block of authCheck with a permission code. Requests go through doNet, which
 * shows progress and drops results whose code is not 200. changeSuc then shows a toast, runs the
 * caller's block and sends BUS_SEND_ITEM_CHANGE so the list reloads. Values picked inside a dialog
 * are kept in Ref holders that click handlers write and submit handlers read when pressed.
 */
package com.torvivo.www.utils.picker

import android.text.TextUtils
import android.widget.EditText
import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.authCheckBack
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getNow
import com.torvivo.www.utils.getTimestamp1
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * True only when the message ends with one of two fixed suffixes; any other text, including an
 * empty string, gives false.
 */
val String.checkForce: Boolean
    get() = endsWith("不能做该项目") || endsWith("号技师不能做此项目")


/**
 * Shows a progress dialog while the request runs. A result whose code is not 200 only shows its
 * msg as a toast and goes no further. Only results with code 200 reach the success toast, the
 * block and the list refresh bus event.
 */
fun <T : ResBaseModel> Flow<T>.doNet(
    ac: BaseActivity,
    tips: String = "修改成功",
    block: () -> Unit = {}
) = dialogProgress(ac).filter {
    // 请求失败时提示错误信息，不再往下执行
    val ok = it.code == 200
    if (!ok) ac.showToast(it.msg)
    // The filter keeps an item only when code is 200.
    ok
}.changeSuc(ac, tips, block)

/**
 * 增，删，改之后提示修改成功，并发送刷新列表数据总线
 */
fun <T> Flow<T>.changeSuc(
    ac: BaseActivity, tips: String = "修改成功",
    block: () -> Unit = {}
) = onEach { ac.showToast(tips) }.onEach { block() }.onEach { ac.busSend(Bus.BUS_SEND_ITEM_CHANGE) }.launchIn(ac.lifecycleScope)

fun BaseActivity.itemClockUpDown(
    pi: ResConsumeListModel.RetData.Consume,
    up: Boolean = true
) = authCheck("APP_LP_XF_SZ") {
    // The dialog opening is wrapped in a lambda so both branches below share it, and the early
    // branch can defer it to a second permission check.
    val openClockDialog: () -> Unit = { dialogCustom(R.layout.dialog_clock_up) { ClockUpDialogInit(up, pi, this@itemClockUpDown)(this) } }
    // This is the gap between allowDownClockTime, parsed by getTimestamp1, and getNow. It is
    // positive while that time is still ahead: if the allowed time is 60 units after now,
    // allowClock is 60 and the early-down check runs.
    val allowClock = getTimestamp1(pi.allowDownClockTime) - getNow()
    if (allowClock > 0) {
        // ClockUpDownResultHandler gets the opener and the remaining gap, so the dialog opens only
        // through the result of the APP_LP_XF_TQXZ check.
        authCheckBack(
            "APP_LP_XF_TQXZ",
            ClockUpDownResultHandler(openClockDialog, this@itemClockUpDown, allowClock)
        )
    } else {
        openClockDialog.invoke()
    }
}


fun BaseActivity.itemClockAdd(pi: ResConsumeListModel.RetData.Consume) =
    authCheck("APP_LP_XF_JZ") {
        // TextUtils.isEmpty covers both null and "", so an item with no tech gets a message dialog
        // instead of the add-clock picker.
        if (TextUtils.isEmpty(pi.techCode)) {
            dialog("技师为空")
        } else {
            pickerTitle(R.layout.picker_clock_add, "加钟") { ClockAddPickerBinder(pi, this@itemClockAdd)(this) }
        }
    }


fun BaseActivity.itemChange(pi: ResConsumeListModel.RetData.Consume) =
    authCheck("APP_LP_XF_HXM") {
        pickerTitle(R.layout.picker_clock_chnage, "换项目") { ItemChangeDialogInit(pi, this@itemChange)(this) }
    }

/**
 * @param pi 赠单
 */
fun BaseActivity.itemDonate(pi: ResConsumeListModel.RetData.Consume) =
    authCheck("APP_LP_XF_ZD") {
        dialogTitle(R.layout.picker_item_donate, "赠单") { DonateDialogInit(pi, this@itemDonate)(this) }
    }

/**
 * Unlike itemDonate, this batch path calls no authCheck, and block is handed on to the request.
 */
fun BaseActivity.batchDonateConsume(pi: List<ResConsumeListModel.RetData.Consume>, block: () -> Unit) {
    dialogTitle(R.layout.picker_item_donate, "赠单") {
        // The labels are joined with an empty separator, so each BatchDonateItemLabel output
        // follows the previous one directly.
        setText(R.id.picker_donate_name,pi.joinToString("") { BatchDonateItemLabel(it) })
        // The EditText itself is passed on, not its text, because at setup the reason field still
        // holds only what the layout puts there.
        val reasonView = findDialogView(R.id.picker_donate_reason) as EditText
        dismissBy(R.id.dialog_submit, BatchDonateRequest(this@batchDonateConsume, pi, reasonView, block))
    }
}

/**
 * @param pi 取消赠单
 */
fun BaseActivity.itemCancelDonate(pi: ResConsumeListModel.RetData.Consume) =
    authCheck("APP_LP_XF_ZD") {
        // Cancelling a donation reuses the donate layout, title and permission code, and differs
        // only in the setup class.
        dialogTitle(R.layout.picker_item_donate, "赠单") { ItemCancelDonateDialogSetup(pi, this@itemCancelDonate)(this) }
    }


/**
 * @param pi 退单
 */
fun BaseActivity.itemCancel(pi: ResConsumeListModel.RetData.Consume) =
    authCheck("APP_LP_XF_TD") {
        dialogTitle(R.layout.picker_item_cancel, "退单") { ItemCancelDialogSetup(pi, this@itemCancel)(this) }
    }
/**
 * @param pi 取消套餐
 */
fun BaseActivity.itemCancelPackage(pi: ResConsumeListModel.RetData.Consume) =
    authCheck("APP_LP_XF_TD") {
        // itemPackageCancel opens the same layout with the same title and permission code, but
        // through PackageCancelDialogInit.
        dialogTitle(R.layout.picker_item_cancel, "取消套餐") { ItemCancelPackageCallback(pi, this@itemCancelPackage)(this) }
    }

/**
 * @param pi 批量退单
 */
fun BaseActivity.batchCancelConsume(pi: List<ResConsumeListModel.RetData.Consume>,block:()->Unit) {
        dialogTitle(R.layout.picker_item_cancel, "退单") {
            // Same empty-separator joining as the batch donate dialog, here with
            // BatchCancelItemLabel.
            setText(R.id.picker_cancel_name,pi.joinToString("") { BatchCancelItemLabel(it) })
            val reasonView = findDialogView(R.id.picker_cancel_reason) as EditText
            dismissBy(
                R.id.dialog_submit,
                BatchCancelRequest(this@batchCancelConsume, pi, reasonView, block)
            )
        }
}


/**
 * 消费减
 */
fun BaseActivity.itemChangeCount(pi: ResConsumeListModel.RetData.Consume) =
    authCheck("APP_LP_XF_XGSL") {
        dialogTitle(R.layout.picker_item_num_change, "修改数量") { ItemChangeCountInit(pi, this@itemChangeCount)(this) }
    }


/**
 * 消费修改价格
 */
fun BaseActivity.itemChangePrice(
    pi: ResConsumeListModel.RetData.Consume,
    calv: (() -> Unit)? = null
) =
    authCheck("APP_LP_XF_XGJG") {
        dialogTitle(R.layout.picker_item_price_change, "修改价格") { ItemChangePriceInit(pi, this@itemChangePrice, calv)(this) }
    }


/**
 * 修改上钟类型
 */
fun BaseActivity.itemChangClockType(pi: ResConsumeListModel.RetData.Consume) =
    authCheck("APP_LP_XF_XGLX") {
        dialogTitle(R.layout.picker_item_clock_type_change, "修改上钟类型") { ItemChangClockTypeCallback(pi, this@itemChangClockType)(this) }
    }

/**
 * 修改上钟时间
 */
fun BaseActivity.itemChangeClockTime(pi: ResConsumeListModel.RetData.Consume) {
    // No authCheck guards this picker. Each read-only field below goes through String.format("%s",
    // …), so a null value is shown as the text "null".
    pickerTitle(R.layout.picker_item_change_clock_time, "修改上钟时间") {
        (findDialogView(R.id.picker_clock_time_name) as InfoShowView).value = (
            String.format(
                "%s",
                pi.itemName
            )
        )
        (findDialogView(R.id.picker_clock_time_room_code) as InfoShowView).value = (
            String.format(
                "%s",
                pi.roomCode
            )
        )
        (findDialogView(R.id.picker_clock_time_old) as InfoShowView).value = (
            String.format(
                "%s",
                pi.sTime
            )
        )
        // The view is kept so the submit lambda reads its value only when the button is pressed,
        // after ClockTimeClick may have set it.
        val newTimeView = findDialogView(R.id.picker_clock_time_new) as InfoInputShowView
        setClick(
            R.id.picker_clock_time_new
        ) { ClockTimeClick(this@itemChangeClockTime, newTimeView)(this) }
        // If no time was picked, orEmpty sends an empty string as the new clock time.
        dismissBy(
            R.id.picker_clock_time_change_submit,
            itemChangeClockTimeSubmit(pi, newTimeView)
        )
    }
}


/**
 * 修改推销员
 */
fun BaseActivity.itemChangInvite(pi: ResConsumeListModel.RetData.Consume) =
    authCheck("APP_LP_XF_GTX") {
        pickerTitle(R.layout.picker_item_invite_change, "修改推销员") { ItemChangInviteCallback(pi, this@itemChangInvite)(this) }
    }


/**
 * 转单
 */
fun BaseActivity.itemTrans(pi: Array<ResConsumeListModel.RetData.Consume>, isRoom: Boolean) =
    authCheck("APP_LP_XF_CD") {
        pickerTitle(R.layout.picker_order_trans, "转单") { ItemTransPicker(pi, this@itemTrans, isRoom)(this) }
    }


/**
 * 批量转单
 */
fun BaseActivity.batchTransConsume(pi: List<ResConsumeListModel.RetData.Consume>, isRoom: Boolean) =
    authCheck("APP_LP_XF_CD") {
        pickerTitle(R.layout.picker_order_trans, "转单") { BatchTransPickerSetup(pi, this@batchTransConsume, isRoom)(this) }
    }
/**
 * 换技师
 */
fun BaseActivity.itemChangeTech(pi: ResConsumeListModel.RetData.Consume) =
    authCheck("APP_LP_XF_HJS") {
        pickerTitle(R.layout.picker_item_change_tech, "换技师") { ItemChangeTechSetup(pi, this@itemChangeTech)(this) }
    }

/**
 * 取消套餐
 */
fun BaseActivity.itemPackageCancel(pi: ResConsumeListModel.RetData.Consume) =
    authCheck("APP_LP_XF_TD") {
        dialogTitle(R.layout.picker_item_cancel, "取消套餐") { PackageCancelDialogInit(pi, this@itemPackageCancel)(this) }
    }


/**
 * 指定拼单门店
 */
fun BaseActivity.itemGroupBy(pi: ResConsumeListModel.RetData.Consume) {
    // After the group-by picker, this sends the same BUS_SEND_ITEM_CHANGE bus event that changeSuc sends to
    // refresh the list.
    pickerGroupBy(pi) { busSend(Bus.BUS_SEND_ITEM_CHANGE) }
}

fun BaseActivity.itemCancelGroupBy(pi: ResConsumeListModel.RetData.Consume) {
    dialog("确定取消团购") {
        // The cancel request is sent only from the confirm block, with the item id, consume id and
        // coupon group id of this consume.
        netClient.groupByCancel(pi.itemId,pi.consumeId,pi.couponGroupId).dialogProgress(me).sub(
            ItemCancelGroupByCallback(this@itemCancelGroupBy)
        )
    }
}

/**
 * 选派技师
 */
fun BaseActivity.itemSelectTech(pi: ResConsumeListModel.RetData.Consume) {
    // No authCheck guards this picker; a null roomCode is shown as "--".
    pickerTitle(R.layout.picker_item_select_tech, "选派技师") {
        (findDialogView(R.id.picker_item_change_tech_room_code) as InfoShowView).value = (
            pi.roomCode ?: "--"
        )
        // The holder starts as "", so it is non-null when later cast to a String? holder, until
        // TechClick writes the chosen tech code.
        val newTechCode = Ref.ObjectRef<String>()
        newTechCode.element = ""
        setClick(R.id.picker_item_change_tech_new) { TechClick(this@itemSelectTech, pi, newTechCode)(this) }
        // doIt is built once with the same holder, so it sees whatever TechClick stored before
        // submit.
        val doIt = itemSelectTechDoIt(pi,newTechCode,this)
        // Submit uses setClick rather than dismissBy, so the picker closes only if the handlers
        // close it.
        setClick(
            R.id.picker_item_change_tech_submit
        ) { itemSelectTechSubmit(newTechCode,doIt)(this) }
    }
}


/**
 * 更改顾客性别
 */
fun BaseActivity.itemChangeSex(pi: ResConsumeListModel.RetData.Consume) {
    dialogTitle(R.layout.picker_item_change_sex, "换男女") {
        // The RadioGroup is looked up with an id from com.saas.xyu.R, while its buttons use this
        // module's R ids.
        val sexGroup = findDialogView(com.saas.xyu.R.id.layout_sex) as RadioGroup
        val ref = Ref.IntRef()
        // A null dispatchSex counts as 0, so the female button is preselected; only 1 preselects
        // male.
        ref.element = pi.dispatchSex ?: 0
        sexGroup.check(if (ref.element == 1) R.id.item_sex_male else R.id.item_sex_female)
        (findDialogView(com.saas.xyu.R.id.layout_sex) as RadioGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // The listener keeps ref in step with the checked button; any other id leaves ref
                // unchanged.
                R.id.item_sex_male -> {
                    ref.element = 1
                }
                R.id.item_sex_female -> {
                    ref.element = 0
                }
                else -> {}
            }
        }
        // The submit lambda reads ref.element when pressed, so it sends the last checked sex, not
        // the initial one.
        dismissBy(R.id.dialog_submit, itemChangeSexSubmit(pi, ref))
    }
}


/**
 * 通知转房
 */
fun BaseActivity.itemTransRoom(pi: ResConsumeListModel.RetData.Consume) {
    pickerTitle(
        R.layout.picker_item_transfer_room,
        title = "通知转房"
    ) {
        (findDialogView(R.id.picker_item_trans_origin_room) as InfoShowView).value = pi.roomCode ?: "--"
        // The holder starts as null and is filled by ItemTransRoomPicker, which also gets this
        // picker so it can update it.
        val roomId = Ref.ObjectRef<String?>()
        setClick(R.id.picker_item_trans_target_room) { ItemTransRoomPicker(this@itemTransRoom, pi, this@pickerTitle, roomId)(this) }
        // The submit handler checks roomId itself, so pressing submit before picking a room only
        // shows a toast.
        dismissBy(R.id.picker_item_change_tech_submit, itemTransRoomSubmit(roomId,pi))
    }
}


/**
 * 修改上钟时间 提交：把选中的时间设为该消费的上钟时间
 */
private fun BaseActivity.itemChangeClockTimeSubmit(
    pi: ResConsumeListModel.RetData.Consume,
    newTimeView: InfoInputShowView
): () -> Unit = { netClient.consumeClockTimeChange(pi.consumeId, newTimeView.value.orEmpty()).doNet(this) }

/**
 * 更改顾客性别 提交：按提交时选中的性别（1 男，0 女）修改该消费
 */
private fun BaseActivity.itemChangeSexSubmit(
    pi: ResConsumeListModel.RetData.Consume,
    ref: Ref.IntRef
): () -> Unit = { netClient.consumeChangeSex(pi.consumeId, ref.element).doNet(this) }

/** The dispatch request of 选派技师; a null-free holder is read the same as TechChangeAction's. */
@Suppress("UNCHECKED_CAST")
private fun BaseActivity.itemSelectTechDoIt(pi: ResConsumeListModel.RetData.Consume, newTechCode: Ref.ObjectRef<String>, picker: PickerModel) =
    TechChangeAction(this, pi, newTechCode as Ref.ObjectRef<String?>, picker)

/**
 * The unchecked cast only widens the type argument to String?; generics are erased, so the same
 * holder object is shared at runtime.
 */
@Suppress("UNCHECKED_CAST")
private fun BaseActivity.itemSelectTechSubmit(newTechCode: Ref.ObjectRef<String>, doIt: (Boolean, () -> Unit) -> Unit) =
    TechConfirmClick(newTechCode as Ref.ObjectRef<String?>, this, doIt)

/** 通知转房: tells the server this consume moves to the picked room; with no room picked the picker stays open. */
private fun BaseActivity.itemTransRoomSubmit(roomId: Ref.ObjectRef<String?>, pi: ResConsumeListModel.RetData.Consume): () -> Any? = {
    if (roomId.element.isNullOrEmpty()) {
        // Returning false here is the signal dismissBy gets when no room was picked.
        showToast("请选择目标房间")
        false
    } else netClient.consumeTransNotice(pi.consumeId, roomId.element).dialogProgress(me).onEach {
        // On success this sends the refresh bus event directly, with no success toast as doNet
        // gives; a failed result opens a dialog with its msg.
        if (it.isSuccess()) busSend(Bus.BUS_SEND_ITEM_CHANGE) else dialog(it.msg)
    }.launchIn(lifecycleScope)
}
