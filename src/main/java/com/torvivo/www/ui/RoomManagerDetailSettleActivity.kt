/*
 * Shows one room's open bill and the actions on it. onCreate reads the RoomModel from the intent.
 * loadData is the single reload path, reached from start-up, pull-to-refresh, the bus item-change
 * event, socket room messages, room-strip taps, the room-card picker and the end-charging confirm.
 * Its callback reshapes the consume list with handleData, redraws views in renderUi and rebuilds
 * the bottom grid in loadMenu. selRoomCode chooses between one linked room and the 全部 group view.
 * For rooms with timed charging, loadChargingData stores roomChargingList and keeps a one-second
 * Timer redrawing the charging panel until onDestroy. The TextView extension styles one chosen
 * occurrence of a substring.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorInt
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_ROOM_MESSAGE
import com.torvivo.www.net.filterOne
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.sendByType
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.RoomChargingInfoModel
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.formatMinutes
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.setClick
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogChargingRule
import com.torvivo.www.utils.dialog.dialogMsg
import com.torvivo.www.utils.picker.pickerHand
import com.torvivo.www.utils.picker.pickerHandExitRoom
import com.torvivo.www.utils.picker.pickerRoomCard
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * For each ContextualMatch, colors and resizes only the occurrence-th place where its text appears
 * with beforeText directly before it and afterText directly after it; a null side is not checked.
 * Counting starts at 1, so an occurrence of 0 or less styles nothing. Example: fullText 共3项，合计3元,
 * text 3, afterText 元, occurrence 1. The 3 at index 1 is followed by 项 and skipped. The 3 at index
 * 6 is followed by 元, so it counts as 1 and gets both spans. The text is set even when nothing
 * matched.
 */
fun TextView.setColoredTextWithContext(
    fullText: String,
    coloredParts: List<ContextualMatch>,
    @ColorInt color: Int = Color.parseColor("#EB525A"),
    size: Float = 17f
) {
    val spannable = SpannableString(fullText)

    coloredParts.forEach { part ->
        var startIndex = 0
        // Counts only hits that pass both context checks; a hit that fails a check does not
        // advance it.
        var occurrenceCount = 0
        val targetText = part.text

        while (true) {
            val foundIndex = fullText.indexOf(targetText, startIndex)
            if (foundIndex == -1) break

            // 验证左右文本
            val isValidBefore = part.beforeText?.let { before ->
                foundIndex >= before.length &&
                        fullText.substring(foundIndex - before.length, foundIndex) == before
            } ?: true

            // Both checks test bounds before calling substring, so a hit too close to either edge
            // of fullText is rejected instead of throwing.
            val isValidAfter = part.afterText?.let { after ->
                foundIndex + part.text.length + after.length <= fullText.length &&
                        fullText.substring(
                            foundIndex + targetText.length,
                            foundIndex + targetText.length + after.length
                        ) == after
            } ?: true

            if (isValidBefore && isValidAfter) {
                occurrenceCount++
                if (part.occurrence == occurrenceCount) {
                    spannable.setSpan(
                        ForegroundColorSpan(color),
                        foundIndex,
                        foundIndex + targetText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // AbsoluteSizeSpan with dip true treats size as density-independent pixels;
                    // the Float is truncated, so 17.5f becomes 17.
                    spannable.setSpan(
                        AbsoluteSizeSpan(size.toInt(), true),
                        foundIndex,
                        foundIndex + targetText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Stops scanning for this part once its chosen occurrence is styled; later
                    // matches of the same text stay plain.
                    return@forEach
                }
            }

            // Advancing by one rather than by the match length lets overlapping hits count: in
            // aaa, the text aa is found at index 0 and at index 1.
            startIndex = foundIndex + 1
        }
    }

    text = spannable
}

/**
 * consumes, techCodeList and handCodeList are replaced wholesale in loadData's callback, never
 * edited in place, so readers always see the last load.
 */
class RoomManagerDetailSettleActivity : ManagerDetailBaseActivity() {
    lateinit var adapterBottomMenu: BaseQuickAdapter<MenuModel, EasyHolder<MenuModel>>
    lateinit var adapterLinked: BaseQuickAdapter<String, EasyHolder<String>>
    /**
     * One-second redraw timer for the charging panel; loadChargingData cancels any previous timer
     * before scheduling a new one, and onDestroy cancels it.
     */
    var chargingTimer: Timer? = null
    /**
     * Remark shown by renderUi; seeded from the room model and replaced locally as soon as the
     * remark dialog is confirmed.
     */
    var leaveMessage: String? = null
    /**
     * Room passed in under key_obj; onCreate finishes the screen when it is absent, and loadMenu
     * backs out when its roomCode is null.
     */
    var mRoomModel: RoomModel? = null
    /**
     * Charging records from the last loadChargingData response; null until the first response
     * arrives.
     */
    private var roomChargingList: List<RoomChargingInfoModel>? = null
    /**
     * Starts as the room's own code; the room strip sets it to a linked room code or to 全部.
     */
    var selRoomCode: String? = null // 当前显示的房间的roomCode
    override val isRoom = true
    /**
     * Hand card codes copied from mRoomModel on each load, not taken from the consume response.
     */
    var handCodeList = mutableListOf<String>()
    /**
     * Distinct technician codes in the order of the sorted consume list, shown in the tech strip.
     */
    private var techCodeList = mutableListOf<String>()
    private var consumes = mutableListOf<ResConsumeListModel.RetData.Consume>()

    /**
     * True when the 全部 entry appended to the room strip is selected; this widens the query, hides
     * remark editing and the charging panel, and rules out 退房.
     */
    val isAllRoom: Boolean
        get() = selRoomCode == "全部"

    // 当前未结束的计费信息
    internal fun getRoomChargingInfo() = roomChargingList?.firstOrNull { it.rule?.isEnd == 0 }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without the parcelable there is nothing to show, so the screen closes before any view is
        // bound or any request is sent.
        mRoomModel = intent.getParcelableExtra("key_obj")
        if (mRoomModel == null) {
            finish()
            return
        }
        leaveMessage = mRoomModel?.leaveMessage
        selRoomCode = mRoomModel?.roomCode

        // 底部菜单
        adapterBottomMenu = adapterCreate<MenuModel>(R.layout.item_tech_manager, emptyList()) {
            onHasItem { d ->
                setImageResource(R.id.item_menu_icon, d.menuIcon)
                setText(R.id.item_menu_name, d.menuName)
            }
            // A tap runs that MenuModel's action lambda. The list starts empty, is filled by
            // loadMenu after each successful load, and is laid out five cells per row.
            onItemClick { it.item.action() }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.room_detail_manager_menu_rv).withGrid(5))

        // Every incoming TYPE_ROOM_MESSAGE reloads the screen; the filter is set up before
        // sendByType on the next line, so it is already listening when that message goes out.
        socketClient.getFilterBase().filterOne<Any>(TYPE_ROOM_MESSAGE) { _, _ ->
            loadData()
        }.sub()
        socketClient.sendByType(TYPE_ROOM_MESSAGE)

        // 下拉刷新
        findViewById<SwipeRefreshLayout>(R.id.room_detail_manager_refresh)
            .setOnRefreshListener {
                // 重新加载
                loadData()
            }

        // 收到刷新事件后重新加载
        busListen(Bus.BUS_ON_ITEM_CHANGE) {
            loadData()
        }

        // 加载
        loadData()
    }

    /**
     * Requests the consume list. In single-room mode it asks for selRoomCode alone with
     * isSingleRoom true. In 全部 mode it uses the room's own code with isSingleRoom false. The
     * charging-panel visibility and charging reload at the end run right after the request is
     * issued, outside its callback.
     */
    fun loadData() {
        netClient.getConsumeListPC(ReqConsumeListModel(me).apply {
            roomCode = if (isAllRoom) mRoomModel?.roomCode else selRoomCode
            isSingleRoom = !isAllRoom
            includeCancelConsume = false
        }).onBack {
            // onBack also clears the pull-to-refresh spinner, alongside the reset at the end of
            // the success callback.
            findViewById<SwipeRefreshLayout>(R.id.room_detail_manager_refresh).isRefreshing = false
        }.sub {
            // handleData yields a flat list in which each package row is followed by its member
            // rows.
            consumes = handleData(retData).toMutableList()
            // 生成技师编号列表
            techCodeList = consumes.map { it.techCode.getOe() }
                .distinct()
                .toMutableList()
            // 手牌模式下房间绑定的手牌列表
            handCodeList = mRoomModel?.handCardCodeList.orEmpty().toMutableList()
            // renderUi sets the remark from leaveMessage, and the next line then overwrites it
            // with the server's roomRemark, so the server value is what stays on screen.
            renderUi()
            findViewById<TextView>(R.id.room_detail_manager_remark).text = retData?.roomRemark.getOe1()
            // The deposit label and icon share one condition: they are visible only when
            // totalHandDeposit, read through getOe, exceeds 0.0.
            findViewById<AppCompatTextView>(R.id.text_hand_deposit).text = "(押金:${retData?.totalHandDeposit.getOe()})"
            findViewById<AppCompatTextView>(R.id.text_hand_deposit).visibility =
                if (retData?.totalHandDeposit.getOe() > 0.0) View.VISIBLE else View.GONE
            findViewById<AppCompatImageView>(R.id.image_hand_deposit).visibility =
                if (retData?.totalHandDeposit.getOe() > 0.0) View.VISIBLE else View.GONE
            // Tapping either the icon or the label opens the same deposit dialog.
            setClick(
                findViewById<AppCompatImageView>(R.id.image_hand_deposit),
                findViewById<AppCompatTextView>(R.id.text_hand_deposit)
            ) {
                dialog("(押金:${retData?.totalHandDeposit.getOe()})")
            }
            // 渲染每个房间/合计的消费信息
            showConsume(mRoomModel, consumes)

            // 单房间且未取消、未结算的消费金额合计为0时可以退房
            val canRefund = !isAllRoom && (consumes.filter { !it.isCancel && !it.isSettle }.sumOf { it.discMoney } == 0.0)
            // canRefund needs a single room and an open total of exactly 0.0 over consumes that
            // are neither cancelled nor settled. Example: 50.0 settled plus 0.0 open gives 0.0 and
            // allows 退房, while one open 30.0 item hides it. An empty list also sums to 0.0.
            loadMenu(canRefund)

            // 刷新结束
            findViewById<SwipeRefreshLayout>(R.id.room_detail_manager_refresh).isRefreshing = false
        }

        // The panel is shown only for a single room with isCharging 1, but charging data is
        // reloaded for any room with isCharging 1, 全部 mode included.
        findViewById<LinearLayoutCompat>(R.id.layout_charging).visibility =
            if (!isAllRoom && mRoomModel?.isCharging == 1) View.VISIBLE else View.GONE
        // 计时计费
        if (mRoomModel?.isCharging == 1) {
            loadChargingData()
        }
    }

    /**
     * Rebuilds the header, remark, room strip, tech strip and the hand-card or room-card strip
     * from current fields; because it runs in loadData's callback, each reload builds fresh
     * adapters.
     */
    private fun renderUi() {
        findViewById<ImageView>(R.id.room_detail_manager_settle_night).visibility = View.VISIBLE

        findViewById<LinearLayoutCompat>(R.id.room_detail_remark_layout_settle).visibility =
            View.VISIBLE

        // 渲染备注栏
        findViewById<TextView>(R.id.room_detail_manager_remark).text = leaveMessage.getOe()
        // Remark editing is offered only when a single room is selected.
        findViewById<FrameLayout>(R.id.room_detail_manager_remark_edit).visibility =
            if (isAllRoom) View.GONE else View.VISIBLE

        findViewById<FrameLayout>(R.id.room_detail_manager_remark_edit)
            .onClick {
                // The dialog starts from the text currently shown, which after a load is the
                // server roomRemark. Confirming stores the remark in leaveMessage, then passes the
                // dialog and the remark (empty when null) to RoomMsgSendAction.
                dialogMsg(
                    findViewById<TextView>(R.id.room_detail_manager_remark).text.toString()
                ) { d, remark ->
                    leaveMessage = remark
                    RoomMsgSendAction(this)(d, remark.orEmpty())
                }
            }

        // 渲染内容栏
        findViewById<TextView>(R.id.room_detail_manager_settle_title).text =
            "${selRoomCode}房间信息"

        // The strip adapter is recreated on every render. An item is marked selected when it
        // equals selRoomCode. A tap sets selRoomCode and reloads, and the reload redraws the strip
        // with the new highlight.
        adapterLinked = adapterCreate<String>(R.layout.item_room_manager_tech_code1) {
            onHasItem {
                itemView.isSelected = it == selRoomCode
                (itemView as? TextView)?.text = it
            }
            // 点击切换当前房间
            onItemClick {
                selRoomCode = it.item
                loadData()
            }
        }.withRecyclerView(findViewById(R.id.room_detail_manager_link_rv))

        // 夜超
        val bgView = findViewById<AppCompatImageView>(R.id.room_detail_manager_bg_night)
        // The night overlay starts visible only for a single room marked night; the button sets or
        // clears the room's night state after an auth check, and the overlay follows.
        bgView.visibility = if (!isAllRoom && mRoomModel?.isNight == true) View.VISIBLE else View.GONE
        // Needs permission APP_LP_FJ_GY. The confirm wording depends on the current isNight, and
        // submitting runs RoomManagerDetailSettleActivityNightDialog with the overlay view.
        findViewById<ImageView>(R.id.room_detail_manager_settle_night).onClick {
            authCheck("APP_LP_FJ_GY") {
                dialog(if (mRoomModel?.isNight == true) "是否取消夜房" else "是否设为夜房",
                    onSubmit = RoomManagerDetailSettleActivityNightDialog(this, bgView))
            }
        }

        // Builds the room strip: linked codes are split on commas, blanks are dropped, the room's
        // own code is added, the list is sorted as strings, and 全部 is appended last. Example:
        // linkRoomCode 203,,201 with roomCode 202 gives 201, 202, 203, 全部. A null linkRoomCode
        // leaves the whole chain null, so 全部 is not added either.
        val linkedList = mRoomModel?.linkRoomCode?.split(",")
            ?.filter { it.getOe().isNotEmpty() }
            ?.toMutableList()
            ?.apply {
                add(mRoomModel?.roomCode.getOe())
            }
            ?.sortedBy { it }
            ?.toMutableList()
        linkedList?.add("全部")
        adapterLinked.setNewInstance(linkedList)

        // 开单时间
        findViewById<TextView>(R.id.room_detail_manager_open_time).text =
            mRoomModel?.openTime ?: ""

        // 当前消耗项目中技师编号列表
        adapterCreate(R.layout.item_room_manager_tech_code, techCodeList) {
            // One chip per distinct technician code from the last load.
            onHasItem { setText(R.id.item_tech_code, it) }
        }.withRecyclerView(findViewById(R.id.room_detail_manager_tech_rv))

        // Three mutually exclusive layouts, checked in order. Hand-plate mode shows handCodeList
        // and hides room-card editing. Otherwise, a room-card binding setting shows editable room
        // cards. Otherwise, the whole strip is hidden. The early returns keep later branches from
        // running.
        if (isHandPlate()) {
            findViewById<FrameLayout>(R.id.edit_room_card).visibility = View.GONE
            findViewById<TextView>(R.id.room_detail_manager_link_hand_hint).text = "手牌"
            adapterCreate(R.layout.item_room_manager_tech_code, handCodeList) {
                onHasItem { setText(R.id.item_tech_code, it) }
            }.withRecyclerView(findViewById(R.id.room_detail_manager_hand_code_rv))
            return
        }

        // Room-card mode: the picker starts with the room's current card face codes, and a
        // completed pick triggers a full reload.
        if (getSysOrgSet()?.isBindRoomCard.getOe()) {
            findViewById<FrameLayout>(R.id.edit_room_card).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.edit_room_card).onClick {
                pickerRoomCard(
                    "选择房卡",
                    false,
                    mRoomModel?.roomCards?.map { it.faceCode.getOe() } ?: emptyList()
                ) {
                    loadData()
                }
            }
            findViewById<TextView>(R.id.room_detail_manager_link_hand_hint).text = "房卡"
            adapterCreate(R.layout.item_room_manager_tech_code, mRoomModel?.roomCards?.map { it.faceCode.getOe() }) {
                onHasItem { setText(R.id.item_tech_code, it) }
            }.withRecyclerView(findViewById(R.id.room_detail_manager_hand_code_rv))
            return
        }

        // 既不是手牌版也不是房卡版 隐藏手牌/房卡布局
        findViewById<LinearLayoutCompat>(R.id.layout_hand_card).visibility = View.GONE
    }

    /**
     * Fetches charging records for mRoomModel's own roomCode, not selRoomCode. It draws them once
     * on the main thread, then restarts a timer that redraws from the same stored list.
     */
    private fun loadChargingData() {
        netClient.getRoomChargingInfo(mRoomModel?.roomCode.getOe(), 1).sub {
            // 获取房间计时计费列表
            roomChargingList = retData

            lifecycleScope.launch(Dispatchers.Main) {
                renderChargingUi()
            }
            // 定时刷新计费显示
            chargingTimer?.cancel()
            // The previous timer is cancelled first, so repeated loads leave only one ticking; the
            // task starts with delay 0 and repeats every 1000 ms.
            chargingTimer = Timer()
            chargingTimer?.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the Timer's own thread, so view updates are posted to the
                    // UI thread.
                    runOnUiThread {
                        renderChargingUi()
                    }
                }
            }, 0, 1000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 关闭计时定时任务
        chargingTimer?.cancel()
        // Cancelling here stops the per-second redraw from touching views after the screen is
        // destroyed.
        chargingTimer = null
    }

    // 刷新计费按钮、状态以及规则信息
    fun renderChargingUi() {
        // 未计费或已暂停时显示开始图标，否则显示暂停图标
        val btnRes = if (getRoomChargingInfo() == null) R.mipmap.ic_charging_start else {
            // With no open record, or with isPausing 1, the start icon shows; an open, unpaused
            // record shows the pause icon. The label follows the same split: 开始计费 when there is no
            // record, 继续计费 when paused, 暂停计费 otherwise.
            if (getRoomChargingInfo()?.rule?.isPausing == 1) {
                R.mipmap.ic_charging_start
            } else {
                R.mipmap.ic_charging_pause
            }
        }
        findViewById<AppCompatImageView>(R.id.image_charging_start).setBackgroundResource(btnRes)
        val isPause = getRoomChargingInfo()?.rule?.isPausing == 1
        findViewById<AppCompatTextView>(R.id.text_charging_start).text = when (getRoomChargingInfo()) {
            null -> "开始计费"
            else -> if (isPause) "继续计费" else "暂停计费"
        }
        // 结束按钮是否显示
        findViewById<ShadowLayout>(R.id.layout_charging_finish).visibility =
            if (getRoomChargingInfo() != null && getRoomChargingInfo()?.rule?.isEnd != 1)
                View.VISIBLE else View.GONE

        // With no open record the panel shows the idle state in grey with instructions. Otherwise
        // it shows the status, the fee through getMoney, and a rule summary that adds the hand
        // code only in hand-plate mode.
        if (getRoomChargingInfo() == null) {
            findViewById<AppCompatTextView>(R.id.text_charging_state).text = "状态:未计费"
            findViewById<AppCompatTextView>(R.id.text_charging_state).setTextColor(Color.parseColor("#4A4A4A"))
            findViewById<AppCompatTextView>(R.id.text_charging_hint).text =
                "如要开启房间计费请点击开始按钮选择计费规则开启计费，计费金额需要停止计费后才会统计到房间消费。"
        } else {
            val totalFee = getRoomChargingInfo()?.roomFee.getMoney()
            findViewById<AppCompatTextView>(R.id.text_charging_state).text = "状态:${if (isPause) "已暂停" else "计费中"}¥${totalFee}"
            findViewById<AppCompatTextView>(R.id.text_charging_state).setTextColor(Color.parseColor(if (isPause) "#D0021B" else "#57BE6A"))
            val rule = getRoomChargingInfo()?.rule
            (if (isHandPlate()) {
                "计费规则:${getRoomChargingInfo()?.template?.name.getOe()}" +
                        " 手牌：${rule?.handCode.getOe()}" +
                        " 计费时长${formatMinutes(rule?.getTimingDuration().getOe())}" +
                        "  有效时长${formatMinutes(rule?.getValidDuration().getOe())}" +
                        " 暂停时长${formatMinutes(rule?.getPauseDuration().getOe())}"
            } else {
                "计费规则:${getRoomChargingInfo()?.template?.name.getOe()}" +
                        " 计费时长${formatMinutes(rule?.getTimingDuration().getOe())}" +
                        "  有效时长${formatMinutes(rule?.getValidDuration().getOe())}" +
                        " 暂停时长${formatMinutes(rule?.getPauseDuration().getOe())}"
            }).run {
                findViewById<AppCompatTextView>(R.id.text_charging_hint).text = this
            }
        }

        // The click handlers are attached on every call, including each timer tick. The
        // start-or-pause branch is decided at click time from the latest roomChargingList.
        findViewById<ShadowLayout>(R.id.layout_charging_start).onClick {
            // 没有计费，此时开始计费，打开计费规则列表选择
            if (getRoomChargingInfo() == null) {
                // Starting charging needs a rule picked in dialogChargingRule; once that
                // completes, only the charging data is reloaded.
                dialogChargingRule(mRoomModel) {
                    loadChargingData()
                }
            } else {
                // 暂停计费/继续计费
                pauseOrResumeCharging()
            }
        }
        findViewById<ShadowLayout>(R.id.layout_charging_finish).onClick {
            finishCharging()
        }
    }

    // 过滤、排序消费列表，并将套餐子项放在套餐之后
    private fun handleData(retData: ResConsumeListModel.RetData?): List<ResConsumeListModel.RetData.Consume> {
        // Stays empty when retData or its consumeList is null.
        val list = mutableListOf<ResConsumeListModel.RetData.Consume>()
        retData?.consumeList?.let { consumeList ->
            val normalList = consumeList
                .filter { it.itemCategory != 4 && it.mealGroupId.getOe().isEmpty() }
                .filter { !(it.itemCode == "9994" && it.isEnd == 0) }
                .toMutableList()
            // Package rows are category 4 with a mealGroupId. Their member rows share that
            // mealGroupId but have another category, so they fall in neither normalList nor
            // packageList. A category 4 row without a mealGroupId matches neither filter and is
            // dropped. normalList also drops itemCode 9994 rows whose isEnd is 0.
            val packageList = consumeList
                .filter { it.itemCategory == 4 && it.mealGroupId.getOe().isNotEmpty() }
            for (packageConsume in packageList) {
                // Each package gets its members attached, sorted by itemCode.
                packageConsume.packageItems = consumeList
                    .filter { it.mealGroupId == packageConsume.mealGroupId && it.itemCategory != 4 }
                    .sortedBy { it.itemCode }
            }
            normalList.addAll(packageList)
            // Sort keys in order: uncancelled before cancelled, unsettled before settled, then
            // techCode, itemCategory, itemCode and mealGroupId.
            val sortedList = normalList.sortedWith(
                compareBy<ResConsumeListModel.RetData.Consume> { it.isCancel }
                    .thenBy { it.isSettle }
                    .thenBy { it.techCode }
                    .thenBy { it.itemCategory }
                    .thenBy { it.itemCode }
                    .thenBy { it.mealGroupId }
            )
            // Flattening: a package with members is followed directly by them, and the last member
            // gets packageLastIndex; a package with no members stays a plain row. Example: package
            // P with members B and A yields P, A, B, with B flagged.
            for (consume in sortedList) {
                if (consume.itemCategory == 4 && consume.packageItems != null && !consume.packageItems!!.isEmpty()) {
                    list.add(consume)
                    list.addAll(consume.packageItems ?: emptyList())
                    list.last().packageLastIndex = true
                    continue
                }
                list.add(consume)
            }
        }
        return list
    }

    private fun pauseOrResumeCharging() {
        // Confirms, then calls updateChargingStatus with the open rule's id, passing true when
        // that rule is paused and false otherwise. The wording matches: 继续计费 when paused. On
        // success only the charging data reloads.
        dialog("是否${if (getRoomChargingInfo()?.rule?.isPausing == 1) "继续计费" else "暂停计费"}?") {
            netClient.updateChargingStatus(
                getRoomChargingInfo()?.rule?.id.getOe(),
                getRoomChargingInfo()?.rule?.isPausing == 1
            ).sub {
                loadChargingData()
            }
        }
    }

    private fun finishCharging() {
        // Ending charging reloads everything through loadData, which refreshes the consume list as
        // well as the charging panel.
        dialog("是否结束计费?") {
            netClient.finishCharging(
                getRoomChargingInfo()?.rule?.id.getOe(),
                mRoomModel?.roomCode,
                getRoomChargingInfo()?.rule
            ).sub {
                loadData()
            }
        }
    }

    // 加载菜单
    private fun loadMenu(canRefund: Boolean) {
        // Everything below needs the room code; when it is null, the screen goes back through
        // onBackPressed instead of building a menu.
        mRoomModel?.roomCode?.let { roomCode ->
            // 设置提交时绑定的手牌列表
            val handList = if (isHandPlate()) {
                mRoomModel?.handCardCodeList
            } else listOf(roomCode)
            // The settle button is hidden in batch mode. Otherwise it settles handList: the room's
            // hand card codes in hand-plate mode, else a one-element list holding the room code.
            // The open charging record is read at click time.
            findViewById<TextView>(R.id.room_detail_manager_settle_submit).visibility =
                if (isBatch()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.room_detail_manager_settle_submit)
                .onClick {
                    toSettle(handList, mRoomModel, null, getRoomChargingInfo())
                }

            // Non-batch mode gets 新增消费, 消费补单 and 联房/联牌; batch mode gets 安排技师, 商品下单 and 消费录单. Both
            // get 换房 and 批量转单. Hand-plate non-batch mode adds 手牌进房 and 手牌出房, plus 手牌转入 when
            // roomState is 2, 4, 6 or 8. canRefund adds 退房. That is at most nine entries, which
            // the five-column grid shows in two rows.
            val menuList = mutableListOf<MenuModel>().apply {
                if (!isBatch()) {
                    add(
                        MenuModel(R.mipmap.icon_room_menu_xzxf, "新增消费") {
                            authCheck("APP_LP_FJ_XD") {
                                startActivity(
                                    Intent(this@RoomManagerDetailSettleActivity, RoomManagerDetailBuyActivity::class.java)
                                        .putExtra("key_obj", roomCode)
                                )
                            }
                        },
                    )
                    add(
                        MenuModel(R.mipmap.icon_room_menu_xfbd, "消费补单") {
                            authCheck("APP_LP_FJ_BD") {
                                consumeBd(roomCode)
                            }
                        },
                    )
                    add(
                        MenuModel(R.mipmap.icon_room_menu_lfcf, "联房/联牌") {
                            authCheck("APP_LP_FJ_LF") {
                                LinkRoomHelper.linkRoom(this@RoomManagerDetailSettleActivity)
                            }
                        },
                    )
                } else {
                    // 批量开单 显示安排技师、商品下单
                    add(
                        MenuModel(R.mipmap.icon_room_menu_xzxf, "安排技师") {
                            authCheck("APP_LP_APJS") {
                                startActivity(
                                    Intent(this@RoomManagerDetailSettleActivity, ArrangeTechActivity::class.java)
                                        .putExtra("key_obj", roomCode)
                                )
                            }
                        },
                    )
                    add(MenuModel(R.mipmap.icon_room_menu_xzxf, "商品下单") {
                        // Floor id and name are read when the entry is tapped, before the
                        // permission check, and passed with the room code in PickerGoodsModel.
                        val floorId = mRoomModel?.floorId
                        val floorName = mRoomModel?.floorName
                        authCheck("APP_LP_SPXD") {
                            startActivity(
                                Intent(this@RoomManagerDetailSettleActivity, GoodsOrderActivity::class.java)
                                    .putExtra("key_obj", PickerGoodsModel(roomCode, floorId, floorName))
                            )
                        }
                    })
                    add(MenuModel(R.mipmap.icon_room_menu_xfbd, "消费录单") {
                        authCheck("APP_LP_FJ_BD") {
                            RecordOrderHelper.recordOrder(this@RoomManagerDetailSettleActivity, roomCode)
                        }
                    })
                }
                add(
                    MenuModel(R.mipmap.icon_room_menu_hf, "换房") {
                        authCheck("APP_LP_FJ_HF") {
                            ChangeRoomSpecialHelper.changeRoom(this@RoomManagerDetailSettleActivity, roomCode)
                        }
                    },
                )
                // Unlike the other entries, 批量转单 runs without an authCheck.
                add(
                    MenuModel(R.mipmap.icon_room_menu_plzd, "批量转单") {
                        // 显示批量转单
                        showTrans()
                    },
                )

                if (isHandPlate() && !isBatch()) {
                    add(
                        MenuModel(R.mipmap.icon_room_menu_spjf, "手牌进房") {
                            // The list of allowed hand-card states gains 1 when
                            // dispatchOpenHandCard is 1; cards already in the room are passed as
                            // has.
                            val allowList = if (getSysOrgSet()?.dispatchOpenHandCard == 1) listOf(1, 2, 6, 7, 8) else listOf(2, 6, 7, 8)
                            pickerHand(
                                null,
                                allowList,
                                null,
                                has = mRoomModel?.handCardCodeList ?: listOf(),
                            ) {
                                HandCardRepository.shared()
                                    .updateRoom(it, roomCode, enter = true)
                            }
                        },
                    )
                }
                if (isHandPlate() && !isBatch()) {
                    add(
                        MenuModel(R.mipmap.icon_room_menu_spcf, "手牌出房") {
                            // Only the room's current hand cards are offered for exit; each pick
                            // updates the room through HandCardRepository with enter false.
                            pickerHandExitRoom((mRoomModel?.handCardCodeList ?: listOf()).toMutableList()) {
                                HandCardRepository.shared()
                                    .updateRoom(it, roomCode, enter = false)
                            }
                        },
                    )
                }
                if (isHandPlate() && !isBatch() && listOf(2, 4, 6, 8).contains(mRoomModel?.roomState)) {
                    add(
                        MenuModel(R.mipmap.icon_room_menu_spzr, "手牌转入") {
                            pickerHand(
                                "选择转入本房手牌",
                                listOf(2, 6, 7, 8),
                                null,
                                has = mRoomModel?.handCardCodeList ?: listOf(),
                            ) {
                                HandCardRepository.shared()
                                    .updateRoom(it, mRoomModel?.roomCode.getOe(), enter = true)
                            }
                        }
                    )
                }
                if (canRefund) {
                    add(MenuModel(R.mipmap.icon_room_menu_refund, "退房") {
                        // 手牌仍在计房费时不能退房
                        if (isHandPlate()) {
                            // In hand-plate mode, checkout is blocked when any of the room's hand
                            // cards in HandCardRepository's originDataList has a tech item named
                            // 房费. The dialog lists each such card and its room, and
                            // return@MenuModel ends the action.
                            mRoomModel?.handCardCodeList.orEmpty().run {
                                HandCardRepository.shared().originDataList
                                    .filter { this.contains(it.code) }
                                    .filter { it.handCardTechList?.any { it.itemName == "房费" } == true }
                            }.also {
                                if (!it.isEmpty()) {
                                    dialog(it.map { "【${it.code}手牌在${it.roomCode.getOe()}房间计费中】" }.joinToString(" ") + "，请结束计费后再操作")
                                    return@MenuModel
                                }
                            }
                        }
                        // LoadMenuCleanAction runs only after this confirmation, receiving the
                        // room code and the confirm dialog.
                        dialog("是否退房") {
                            LoadMenuCleanAction(this@RoomManagerDetailSettleActivity, roomCode)(this)
                        }
                    })
                }
            }
            adapterBottomMenu.setNewInstance(menuList)
        } ?: onBackPressed()
    }

    // 消费补单: the consumption screen for this room, as a supplementary order
    private fun consumeBd(roomCode: String) = jumpConsumeAdd(true, roomCode)

}
