/*
 * Shows the consumption rows of one or more rooms or hand cards and starts settling all of them or
 * a chosen part. onCreate turns the intent's codes into roomCodeList or handCodeList, may add
 * linked rooms or hand cards, then calls automaticGeneratePackage, which asks the server to build
 * packages before loadData fetches the rows. loadData keeps the flat server list in
 * originConsumeList. It also builds consumeList for the adapter: per room or hand card, a header
 * row, ordinary rows, and package rows each followed by their children. isEdit and sConsumeList
 * are shared by partial settle and the batch donate/cancel modes, and boType tells the batch modes
 * apart. Both settle paths check for charging rows first, then write the chosen rows to
 * consumeList.json and hand over to the jump helpers.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ReqPackageModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.RoomChargingInfoModel
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.ui.view.TooltipHelper
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.add
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.money
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.BOType
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogBillOpt
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.batchCancelConsume
import com.torvivo.www.utils.picker.batchDonateConsume
import com.torvivo.www.utils.picker.itemCancel
import com.torvivo.www.utils.picker.itemCancelDonate
import com.torvivo.www.utils.picker.itemCancelGroupBy
import com.torvivo.www.utils.picker.itemChangePrice
import com.torvivo.www.utils.picker.itemDonate
import com.torvivo.www.utils.picker.itemGroupBy
import com.torvivo.www.utils.picker.itemPackageCancel
import com.torvivo.www.utils.picker.pickerPackageG
import com.torvivo.www.utils.picker.pickerSingleDis
import com.torvivo.www.utils.picker.pickerWholeDis
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Works in two modes: browsing, where a tap on a row opens or closes its menu, and edit (isEdit),
 * where taps select rows into sConsumeList for partial settle or a batch action.
 */
class ConsumeSettleActivity : BaseActivity(R.layout.activity_consume_settle) {

    /**
     * Raw codes from the intent; empty strings are dropped when they are copied into roomCodeList
     * or handCodeList, and only those two lists are sent to the server.
     */
    private var codeList: List<String>? = null
    /**
     * Only one of roomCodeList and handCodeList is filled from codeList: handCodeList when
     * handInfo is given or isHandPlate is set, roomCodeList otherwise; linked codes are appended
     * to that same list.
     */
    private var roomCodeList: MutableList<String>? = null
    private var handCodeList: MutableList<String>? = null
    /**
     * Remarks copied from each handled response; a failed load leaves the previous values in
     * place.
     */
    var roomRemark: String? = null
    var handRemark: String? = null

    var roomInfo: RoomModel? = null
    private var handInfo: HandCardInfo? = null
    private var roomChargingInfo: RoomChargingInfoModel? = null
    /**
     * Starts true exactly when roomChargingInfo was passed; loadData sends the current value as 1
     * or 0 and then resets it, so the false set after a price change affects only the next
     * request.
     */
    private var isCallCharging = false

    /**
     * Display list built by loadData: for each room or hand card a header row marked isHeader,
     * then its active rows, with each package row followed by its children.
     */
    private var consumeList: List<ResConsumeListModel.RetData.Consume>? = null
    /**
     * Rows with itemCode 9994 whose isEnd isn't 1, kept from the last load; chargingRoomChecked
     * names their rooms before a settle goes ahead.
     */
    var chargingConsumeList: List<ResConsumeListModel.RetData.Consume>? = null

    var consumeAdapter: BaseQuickAdapter<ResConsumeListModel.RetData.Consume, EasyHolder<ResConsumeListModel.RetData.Consume>>? = null
    private lateinit var loading: DialogLifeCycle

    var isEdit = false
    /**
     * Rows picked in edit mode; headers are never added, and it is cleared by actionPartialSettle,
     * both batch modes and actionBatchCancel.
     */
    var sConsumeList = arrayListOf<ResConsumeListModel.RetData.Consume>()

    /**
     * Set while a batch mode is active; actionBatchEnsure treats any value other than batchDonate,
     * null included, as a batch cancel.
     */
    private var boType: BOType? = null
    /**
     * Last whole-order discount, offered again as the picker's start value and cleared by
     * actionRestorePrice.
     */
    private var sManuaWholeDiscRate: Double? = null
    /**
     * Flat server rows minus the itemCode 9994 rows with isEnd 0, cancelled rows included;
     * settling, discounts and package building read this list, not consumeList.
     */
    var originConsumeList = arrayListOf<ResConsumeListModel.RetData.Consume>()

    /**
     * Position of the row whose menu is open, -1 for none; closing menus means resetting it and
     * redrawing the adapter.
     */
    var showMenuIndex: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 顶部让出状态栏高度
        findViewById<RelativeLayout>(R.id.layoutActionBar).apply {
            // The action bar gets the status bar's height as its top margin, so it sits below the
            // status bar.
            val params: ViewGroup.MarginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = StatusBarUtil.shared().getStatusBarHeight(this@ConsumeSettleActivity)
            layoutParams = params
        }

        // 返回
        findViewById<AppCompatTextView>(R.id.view_back).onClick { onBackPressedDispatcher.onBackPressed() }

        // Shared loading dialog: automaticGeneratePackage shows it and the loadData response
        // dismisses it.
        loading = dialogProgress(false)

        codeList = intent.getStringArrayListExtra("codeList")
        roomInfo = intent.getParcelableExtra("roomInfo")
        handInfo = intent.getParcelableExtra("handInfo")
        roomChargingInfo = intent.getParcelableExtra("roomChargingInfo")

        isCallCharging = roomChargingInfo != null
        // Member settle starts with no member or card, so actionMemberSettle goes to card picking
        // first; both settle buttons pass through chargingRoomChecked before doing anything.
        findViewById<AppCompatButton>(R.id.btn_member_settle).onClick {
            chargingRoomChecked { actionMemberSettle(null, null) }
        }

        findViewById<AppCompatButton>(R.id.btn_individual_settle).onClick {
            chargingRoomChecked { actionIndividualSettle() }
        }

        // 部分结账
        findViewById<AppCompatTextView>(R.id.btn_partial_settle).run {
            // 计费项目不支持局部结账
            this.visibility = if (roomInfo?.isCharging == 1) View.GONE else View.VISIBLE
            onClick { actionPartialSettle() }
        }

        // 全选
        findViewById<LinearLayoutCompat>(R.id.layout_select_all).onClick { actionSelectAll() }

        // 账单操作
        findViewById<LinearLayoutCompat>(R.id.layout_bill_opt).onClick { actionBillOpt() }

        // 批量取消
        findViewById<AppCompatTextView>(R.id.btn_batch_cancel).onClick { actionBatchCancel() }
        // 批量退单/赠单
        findViewById<AppCompatButton>(R.id.btn_batch_ensure).onClick { actionBatchEnsure() }

        // Every path below ends in exactly one automaticGeneratePackage call, from a dialog button
        // or directly, so the first load runs once whichever button is chosen.
        if (handInfo != null) {
            handCodeList = codeList?.filter { it.isNotEmpty() }?.toMutableList()

            if (handInfo?.isLink.oe) {
                val handCardCodeList = handInfo?.linkHandCardCodeList?.split(",")
                // The prompt appears only when the linked list holds more than one code: "A1,A2"
                // splits into two and asks, while "A1" alone goes straight to loading.
                if ((handCardCodeList?.size ?: 0) > 1) {
                    // 手牌有联手牌！
                    dialogConfirm(msg = "是否将联牌一并带入", canDismiss = false, onCancel = {
                        automaticGeneratePackage()
                    }) {
                        // Confirming appends every linked code as split, after the codes already
                        // taken from the intent.
                        handCodeList?.addAll((handInfo?.linkHandCardCodeList
                            ?.split(",") ?: listOf()).toMutableList())
                        automaticGeneratePackage()
                    }
                } else {
                    automaticGeneratePackage()
                }
            } else {
                // 手牌无联手牌！
                automaticGeneratePackage()
            }
        } else {
            // 存在联房号 会有联手牌！
            if (isHandPlate) {
                handCodeList = codeList?.filter { it.isNotEmpty() }?.toMutableList()
            } else {
                roomCodeList = codeList?.filter { it.isNotEmpty() }?.toMutableList()
            }

            if (roomInfo?.isLink.oe) {
                // 房型有联房号
                dialogConfirm(msg = "是否将联房一并带入", canDismiss = false, onCancel = {
                    automaticGeneratePackage()
                }) {
                    // Linked room codes come from roomInfo.linkRoomCode as a comma list; a null
                    // value gives an empty list.
                    val linkRoomCodeList = roomInfo?.linkRoomCode?.split(",") ?: listOf()
                    if (isHandPlate) {
                        // For hand-card accounts the other linked rooms are looked up in
                        // RoomRepository's originDataList, leaving out the current room, and their
                        // hand card codes are appended instead of room codes.
                        val curList =
                            RoomRepository.shared().originDataList.filter { room -> room.roomCode != roomInfo?.roomCode && linkRoomCodeList.contains(room.roomCode) }
                        curList.forEach { room ->
                            handCodeList?.addAll(room.handCardCodeList ?: listOf())
                        }
                    } else {
                        if (linkRoomCodeList.isNotEmpty()) {
                            roomCodeList?.addAll(linkRoomCodeList)
                        }
                    }

                    automaticGeneratePackage()
                }
            } else {
                // 房型无联房号
                automaticGeneratePackage()
            }
        }

        // View types pair with layouts: -1 for headers, and 0, 2 and 1 for the project, goods and
        // package row layouts; loadData later refills the rows through setNewInstance.
        consumeAdapter = multiItemAdapterCreate(
            arrayOf(
                -1 to R.layout.item_layout_consume_settle_header,
                0 to R.layout.item_layout_consume_settle_proj,
                2 to R.layout.item_layout_consume_settle_goods,
                1 to R.layout.item_layout_consume_settle_package,
            ),
            consumeList?.toMutableList()
        ) {
            // A row's highlight follows its membership in sConsumeList; ConsumeItemBinder does the
            // rest of the binding.
            onHasItem { consume ->
                itemView.isSelected = sConsumeList.contains(consume)
                ConsumeItemBinder(this@multiItemAdapterCreate, this@ConsumeSettleActivity)(consume)
            }
            // In edit mode a tap toggles a non-header row in sConsumeList, then redraws all rows
            // and refreshes the select-all icon, the count and the total; in edit mode header taps
            // do nothing.
            onItemClick { consume ->
                if (isEdit && !consume.item.isHeader) {
                    if (sConsumeList.contains(consume.item)) {
                        sConsumeList.remove(consume.item)
                    } else {
                        sConsumeList.add(consume.item)
                    }
                    consumeAdapter?.notifyDataSetChanged()
                    renderUiPartial()
                    renderUiTotalAmount()
                } else if (!isEdit) {
                    // Outside partial settle a tap opens or closes the row's menu.
                    ConsumeSettleItemClick(this@ConsumeSettleActivity, this@multiItemAdapterCreate)(consume)
                }
            }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.rv_content))

        // Any item change reported on the bus reloads the whole list from the server.
        busListen(Bus.BUS_ON_ITEM_CHANGE) {
            loadData()
        }

        // The card picked for member settle (bus 1028) goes on to payment.
        bus.busReceiver.onEach(ConsumeSettleBusListener(Bus.CODE_SELECTED_CARD, this)).launchIn(lifecycleScope)
        // The same card code also triggers a full reload of the rows.
        busListen<Any?>(Bus.CODE_SELECTED_CARD) { _, _ ->
            loadData()
        }

        // Once settlement reports it has finished, the screen closes.
        busListen(Bus.CODE_SETTLE_ROOM_FINISH) {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Collects the rows to settle and stores them as JSON, then either finishes a member settle
     * with the given member and card or opens card picking first.
     */
    fun actionMemberSettle(member: MemberModel?, card: MemberCardModel?) {
        val curList = arrayListOf<ResConsumeListModel.RetData.Consume>()

        // When a selected item is category 4 with a meal group, every non-package item in
        // originConsumeList sharing that group is added after it.
        if (isEdit) {
            sConsumeList.forEach { consume ->
                if (consume.itemCategory == 4 && consume.mealGroupId.isNotEmpty()) {
                    curList.add(consume)
                    curList.addAll(originConsumeList.filter { it.mealGroupId == consume.mealGroupId && it.itemCategory != 4 })
                } else {
                    curList.add(consume)
                }
            }
        } else {
            // Outside edit mode every server row is settled; it comes from originConsumeList, so
            // header rows never enter the list.
            curList.addAll(originConsumeList)
        }

        // With nothing to settle only a toast is shown and no file is written.
        if (curList.isEmpty()) return showToast("暂无需要结算的消费项")

        val cLoading = dialogProgress().apply { show() }

        lifecycleScope.launch(Dispatchers.IO) {
            // The file is replaced on each call, so it holds only this call's rows; the write runs
            // on the IO dispatcher and the next step on the main thread.
            val file = File(applicationContext.filesDir, "consumeList.json")
            if (file.exists()) {
                file.delete()
            }
            file.writeText(GSON.toJson(curList))

            withContext(Dispatchers.Main) {
                cLoading.dismiss()
                // Without a card yet, the member and card are picked first (bus 1028 comes back).
                if (member != null && card != null) memberSettleJump(cLoading, this@ConsumeSettleActivity, member, card, curList)
                else ConsumeSettleJumpMemberCard(this@ConsumeSettleActivity)()
            }
        }
    }

    /**
     * Runs calv at once when nothing is charging; otherwise it shows a dialog naming what is
     * charging and runs calv from that dialog's confirm block.
     */
    private fun chargingRoomChecked(calv: () -> Unit) {

        // 手牌
        if (isHandPlate) {
            if (handCodeList?.isNotEmpty() == true) {
                // Hand cards are matched against HandCardRepository's cached originDataList; a
                // card counts as charging when any entry in its handCardTechList has itemName 房费.
                val chargingHandCardList =
                    HandCardRepository.shared().originDataList.filter { (handCodeList ?: listOf()).contains(it.code) }
                        .filter { it.handCardTechList?.any { tech -> tech.itemName == "房费" } == true }
                // Two such cards, H1 in room 101 and H2 in room 102, give "【H1手牌在101房间计费中】
                // 【H2手牌在102房间计费中】，是否继续结算？".
                if (chargingHandCardList.isNotEmpty()) {
                    dialog(
                        chargingHandCardList.joinToString(" ") { "【${it.code}手牌在${it.roomCode.oe}房间计费中】" } + "，是否继续结算？"
                    ) {
                        calv()
                    }
                } else {
                    calv()
                }
                // A hand-card account with codes never reaches the room check below; with an empty
                // handCodeList it falls through to that check.
                return
            }
        }

        // 房型
        if (chargingConsumeList?.isNotEmpty() == true) {
            // The room check uses chargingConsumeList from the last load, with one bracketed entry
            // per row, so two charging rows in the same room name that room twice.
            val chargingInfo = chargingConsumeList?.joinToString(" ") { "【${it.roomCode.oe}房间正在计费中】" }
            dialog(
                "$chargingInfo，是否继续结算？"
            ) {
                calv()
            }
            return
        }

        calv()
    }

    /**
     * A selected package pulls in every originConsumeList row with its mealGroupId, the package
     * row included, instead of the package-then-children order used in actionMemberSettle. The
     * file step matches member settle, but closing the progress dialog is left to
     * individualSettleJump.
     */
    fun actionIndividualSettle() {
        val curList = arrayListOf<ResConsumeListModel.RetData.Consume>()

        if (isEdit) {
            sConsumeList.forEach { consume ->
                if (consume.itemCategory == 4 && consume.mealGroupId.isNotEmpty()) {
                    curList.addAll(originConsumeList.filter { it.mealGroupId == consume.mealGroupId })
                } else {
                    curList.add(consume)
                }
            }
        } else {
            curList.addAll(originConsumeList)
        }

        if (curList.isEmpty()) return showToast("暂无需要结算的消费项")

        val cLoading = dialogProgress().apply { show() }

        lifecycleScope.launch(Dispatchers.IO) {
            val file = File(applicationContext.filesDir, "consumeList.json")
            if (file.exists()) {
                file.delete()
            }
            file.writeText(GSON.toJson(curList))

            withContext(Dispatchers.Main) {
                individualSettleJump(cLoading, this@ConsumeSettleActivity, curList)
            }
        }
    }

    // 部分结账
    private fun actionPartialSettle() {
        // Toggling swaps the bill options bar for the partial bar, drops any selection, closes any
        // open menu and switches the total between all rows and the selection.
        isEdit = !isEdit
        findViewById<LinearLayoutCompat>(R.id.layout_bill_opt).visibility = if (!isEdit) View.VISIBLE else View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout_partial_opt).visibility = if (!isEdit) View.GONE else View.VISIBLE
        sConsumeList.clear()
        findViewById<AppCompatImageView>(R.id.image_select_all).setBackgroundResource(R.mipmap.ic_check_n)
        findViewById<AppCompatTextView>(R.id.btn_partial_settle).apply {
            text = if (isEdit) "取消部分结账" else "部分结账"
        }
        showMenuIndex = -1
        consumeAdapter?.notifyDataSetChanged()
        renderUiTotalAmount()
    }

    // 全选
    private fun actionSelectAll() {
        // Selectable rows are non-headers that are packages or belong to no meal group, so package
        // children are never picked directly. If the selection already matches that set in size it
        // is cleared, else it is replaced by the full set: 3 of 5 becomes 5, and 5 of 5 becomes 0.
        val all = consumeList?.filter { !it.isHeader && (it.itemCategory == 4 || it.mealGroupId.isEmpty()) }
        if (all?.size == sConsumeList.size) {
            sConsumeList.clear()
        } else {
            sConsumeList.clear()
            sConsumeList.addAll(all ?: listOf())
        }
        consumeAdapter?.notifyDataSetChanged()
        renderUiPartial()
    }

    private fun actionBillOpt() {
        // Each handled option closes the options dialog before its action runs; any other BOType
        // does nothing.
        dialogBillOpt { boDialog, boType ->
            when (boType) {
                BOType.restorePice -> {
                    boDialog.dismiss()
                    actionRestorePrice()
                }

                BOType.wholeDisc -> {
                    boDialog.dismiss()
                    actionWholeDiscount()
                }

                BOType.batchDonate -> {
                    boDialog.dismiss()
                    actionBatchDonate()
                }

                BOType.batchCb -> {
                    boDialog.dismiss()
                    actionBatchCb()
                }

                BOType.generatePackage -> {
                    boDialog.dismiss()
                    actionGeneratePackage()
                }

                else -> {}
            }
        }
    }

    // 改回原价
    private fun actionRestorePrice() {
        // Only the remembered whole-order rate is reset; this method leaves the rows' manual
        // discount fields alone and then sends BUS_SEND_ITEM_CHANGE.
        sManuaWholeDiscRate = null
        busSend(Bus.BUS_SEND_ITEM_CHANGE)
    }

    // 整单打折
    private fun actionWholeDiscount() {
        // The picker opens at the previous rate and is given the full row list.
        pickerWholeDis(sManuaWholeDiscRate, originConsumeList) { discount ->
            sManuaWholeDiscRate = discount

            // The rate goes only to discountable rows that are not full-cut, not donated and in no
            // coupon or meal group, so package rows and their children keep their prices.
            originConsumeList.filter { it.isDisc.oe && !it.isFullcut.oe && !it.isDonate && it.couponGroupId.oe.isEmpty() && it.mealGroupId.oe.isEmpty() }.forEach { item ->
                item.isManualDisc = true
                item.manualDiscRate = discount
            }

            consumeAdapter?.notifyDataSetChanged()
        }
    }

    // 批量赠单
    private fun actionBatchDonate() {
        // Batch modes reuse edit-mode selection: isEdit makes taps select rows, the partial-settle
        // button and settle bar are hidden and the batch bar is shown. actionBatchCb differs only
        // in boType and the confirm label.
        boType = BOType.batchDonate
        isEdit = true
        sConsumeList.clear()
        findViewById<AppCompatTextView>(R.id.btn_partial_settle).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_settle_opt).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout_batch_opt).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.btn_batch_cancel).text = "取消批量操作"
        findViewById<AppCompatButton>(R.id.btn_batch_ensure).text = "批量赠单"
        consumeAdapter?.notifyDataSetChanged()
        renderUiTotalAmount()
    }

    // 批量退单
    private fun actionBatchCb() {
        boType = BOType.batchCb
        isEdit = true
        sConsumeList.clear()
        findViewById<AppCompatTextView>(R.id.btn_partial_settle).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_settle_opt).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout_batch_opt).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.btn_batch_cancel).text = "取消批量操作"
        findViewById<AppCompatButton>(R.id.btn_batch_ensure).text = "批量退单"
        consumeAdapter?.notifyDataSetChanged()
        renderUiTotalAmount()
    }

    // 批量取消
    private fun actionBatchCancel() {
        // Leaves any batch mode and restores the normal bars, hiding partial settle again for
        // rooms with isCharging 1, as onCreate does.
        boType = null
        isEdit = false
        sConsumeList.clear()
        findViewById<AppCompatTextView>(R.id.btn_partial_settle).visibility = if (roomInfo?.isCharging == 1) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_settle_opt).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.layout_batch_opt).visibility = View.GONE
        consumeAdapter?.notifyDataSetChanged()
        renderUiTotalAmount()
    }

    private fun actionBatchEnsure() {
        // Both batch actions need a non-empty selection, and both go back to the normal bars
        // through actionBatchCancel once done.
        if (boType == BOType.batchDonate) {
            if (sConsumeList.isEmpty()) {
                showToast("请选择需要赠单的消费项")
                return
            }

            batchDonateConsume(sConsumeList) { actionBatchCancel() }
        } else {
            if (sConsumeList.isEmpty()) {
                showToast("请选择需要退单的消费项")
                return
            }
            batchCancelConsume(sConsumeList) { actionBatchCancel() }
        }
    }

    // 手动套餐
    private fun actionGeneratePackage() {
        // Packages are chosen from the flat server rows and then built by manualGeneratePackage.
        pickerPackageG(originConsumeList) { packages ->
            manualGeneratePackage(packages)
        }
    }

    // 项目菜单
    fun actionMenu(key: String, consume: ResConsumeListModel.RetData.Consume) {
        // Any menu choice first closes the open row menu.
        showMenuIndex = -1
        consumeAdapter?.notifyDataSetChanged()

        when (key) {
            "团购" -> {
                // Group-buy needs a row with count 1. A larger count is first split on the server
                // after the user confirms, then the list reloads, and group-buy isn't applied in
                // that pass.
                if (consume.count > 1) {
                    dialog(
                        "该项目数量大于1，需要先拆分再使用团购"
                    ) {
                        sub(netClient.splitConsumeItem(consume.consumeId).dialogProgress(me)) {
                            loadData()
                        }
                    }
                } else {
                    itemGroupBy(consume)
                }
            }

            "打折" -> {
                actionSingleDisc(consume)
            }

            "赠单" -> {
                itemDonate(consume)
            }

            "退单" -> {
                itemCancel(consume)
            }

            "改价格" -> {
                // After a price change the next load sends isCallCharging as 0.
                itemChangePrice(consume) { isCallCharging = false }
            }

            "取消团购" -> {
                itemCancelGroupBy(consume)
            }

            "取消套餐" -> {
                itemPackageCancel(consume)
            }

            "取消打折" -> {
                actionCancelDisc(consume)
            }

            "取消赠单" -> {
                itemCancelDonate(consume)
            }
        }
    }

    // 单项打折
    private fun actionSingleDisc(item: ResConsumeListModel.RetData.Consume) {
        // Single-row discount starts from the row's own rate, changes only the local row fields,
        // then redraws and updates the selection display.
        pickerSingleDis(item.manualDiscRate, item) { discount ->
            item.isManualDisc = true
            item.manualDiscRate = discount

            consumeAdapter?.notifyDataSetChanged()
            renderUiPartial()
        }
    }

    // 取消打折
    private fun actionCancelDisc(item: ResConsumeListModel.RetData.Consume) {
        // Cancelling a discount is also local: the manual flag and rate are cleared and the rows
        // redrawn.
        item.isManualDisc = false
        item.manualDiscRate = null
        consumeAdapter?.notifyDataSetChanged()
    }

    fun renderUiPartial() {
        // Uses the same selectable set as actionSelectAll. The icon shows all selected when the
        // counts match, so an empty list with no selection counts as all selected, while a null
        // consumeList never does.
        val all = consumeList?.filter { !it.isHeader && (it.itemCategory == 4 || it.mealGroupId.isEmpty()) }
        val isAllSelected = all?.size == sConsumeList.size

        findViewById<AppCompatImageView>(R.id.image_select_all).setBackgroundResource(
            if (isAllSelected) {
                R.mipmap.ic_check_s
            } else {
                R.mipmap.ic_check_n
            }
        )

        findViewById<AppCompatTextView>(R.id.text_select_count).text = "已选${sConsumeList.size}"
    }

    // Package rows count their package price; every other row counts its totalAmount. The sum is
    // taken with add, so it carries no binary tail.
    private fun List<ResConsumeListModel.RetData.Consume>.amount() = fold(0.0) { sum, consume ->
        sum.add(
            if (consume.itemCategory == 4) {
                consume.price
            } else {
                consume.getTotalAmount()
            }
        )
    }

    fun renderUiTotalAmount() {
        findViewById<AppCompatTextView>(R.id.text_total_amount).apply {
            text = if (isEdit) {
                // For example, a selected package priced 100 whose children total 60 + 50 adds
                // 100.
                "已选消费：${sConsumeList.amount().money}"
            } else {
                // Outside edit mode package children are left out, because their package row
                // already counts the package price.
                val totalAmount = consumeList?.filter { it.itemCategory == 4 || it.mealGroupId.isEmpty() }?.amount()

                "总消费：${totalAmount.money}"
            }
        }
    }

    // 消费项状态：3 赠单，6 团购，8 不可打折，9 已手动打折，0 普通
    fun status(consume: ResConsumeListModel.RetData.Consume?): String {
        // Checks run in order and the first match wins: a donated row that also has a manual
        // discount gives 3, and a non-discountable row with a manual discount gives 8.
        return if (consume?.isDonate.oe) {
            "3"
        } else if (consume?.couponGroupId.isNotEmpty()) {
            "6"
        } else if (!consume?.isDisc.oe) {
            "8"
        } else if (consume?.isManualDisc.oe) {
            "9"
        } else {
            "0"
        }
    }

    fun getMenu(key: String): List<String> {
        // Each pattern ends in one of status()'s codes and maps it to entry names that actionMenu
        // handles; a key that matches no branch gets an empty menu.
        return when (Reg(key)) {
            Reg("[1-3]_3") -> listOf("取消赠单")
            Reg("[1-3]_6") -> listOf("取消团购")
            Reg("[1-3]_9") -> listOf("取消打折")
            Reg("[1-3]_8") -> listOf("团购", "赠单", "退单")
            Reg("[1-3]_0") -> listOf("团购", "打折", "赠单", "退单")
            else -> listOf()
        }
    }

    private fun automaticGeneratePackage() {
        // Only the first room code is sent, together with the whole hand code list; the rows are
        // reloaded from the callback without checking its result.
        loading.show()
        sub(netClient.automaticGeneratePackage(roomCodeList?.firstOrNull(), handCodeList)) {
            loadData()
        }
    }

    private fun manualGeneratePackage(packages: List<PackageModel>) {
        // Old packages are removed before new ones are built: package rows with a meal group are
        // cancelled in one batch, and the chosen packages are sent only if that succeeds. With
        // nothing to cancel, the packages go out straight away.
        val mLoading = dialogProgress()

        val packageCall: () -> Unit = {
            sub(
                netClient.manualGeneratePackage(packages.map { p ->
                    ReqPackageModel().apply {
                        // Each package becomes one request: its id as setMealId, plus its matched
                        // items with itemId, consumeId and count as an Int.
                        this.setMealId = p.id
                        this.items = p.matchItems?.map { item ->
                            ItemModel().apply {
                                this.itemId = item.itemId
                                this.consumeId = item.consumeId
                                this.count = item.count.toInt()
                            }
                        }
                    }
                })
            ) {
                // The reload after building runs without checking the result, as on the automatic
                // path.
                mLoading.dismiss()
                loadData()
            }
        }

        val curList = originConsumeList.filter {
            it.itemCategory == 4 && it.mealGroupId.oe.isNotEmpty()
        }

        mLoading.show()

        if (curList.isNotEmpty()) {
            sub(
                netClient.batchCancelConsume(
                    curList.map { it.consumeId.oe },
                    null
                )
            ) {
                if (isSuccess()) {
                    packageCall()
                } else {
                    // A failed cancel stops here, so no packages are built and the list isn't
                    // reloaded.
                    mLoading.dismiss()
                }
            }
        } else {
            packageCall()
        }
    }

    /**
     * 处理全局触摸事件，点击任意位置关闭工具提示
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 监听DOWN事件，确保在触摸开始时立即响应
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            TooltipHelper.dismissCurrentTooltip()
        }
        // 调用父类方法，确保原始事件被继续分发
        return super.dispatchTouchEvent(ev)
    }

    private fun loadData() {
        // originConsumeList is emptied up front and refilled only when a response is handled;
        // after a failed response, or a cancelled clock prompt, it stays empty.
        originConsumeList.clear()
        // The flag is read before it is reset, so a false set by a price change reaches exactly
        // this request.
        val isCall = if (isCallCharging) 1 else 0
        isCallCharging = roomChargingInfo != null

        // Turns a response into originConsumeList, chargingConsumeList and consumeList, then gives
        // the adapter a fresh copy of consumeList.
        val handleData: (ResConsumeListModel.RetData?) -> Unit = { item ->
            roomRemark = item?.roomRemark
            handRemark = item?.handCardRemark

            originConsumeList.addAll(item?.consumeList?.filter { !(it.itemCode == "9994" && it.isEnd == 0) } ?: listOf())
            chargingConsumeList =
                item?.consumeList?.filter { it.itemCode == "9994" && it.isEnd != 1 }

            val groupList = originConsumeList.groupBy { consumeItem ->
                // 跟房牌走
                if (isHandPlate) consumeItem.handCardCode else consumeItem.roomCode
            }

            consumeList = groupList.flatMap { (code, consumeList) ->
                val list = arrayListOf<ResConsumeListModel.RetData.Consume>()
                // Cancelled rows are dropped from the display here, although originConsumeList
                // still holds them.
                val activeItems = consumeList.filter { !it.isCancel }

                // A row with a meal group but no active package row in that group shows nowhere,
                // since it is neither a common row nor a child.
                val commonList = activeItems.filter { it.itemCategory != 4 && it.mealGroupId.oe.isEmpty() }.toMutableList()

                val packageList = activeItems.filter { it.itemCategory == 4 && it.mealGroupId.oe.isNotEmpty() }
                packageList.forEach { pItem ->
                    pItem.packageItems = activeItems.filter { item -> item.mealGroupId == pItem.mealGroupId && item.itemCategory != 4 }
                }
                commonList.addAll(packageList)

                // Sorting by itemCategory first puts packages (4) after rows of lower categories;
                // ties fall back through room, hand card, item code, meal group and consumeId.
                val sortedItems = commonList.sortedWith(
                    compareBy<ResConsumeListModel.RetData.Consume> { it.itemCategory }
                        .thenBy { it.roomCode }
                        .thenBy { it.handCardCode }
                        .thenBy { it.itemCode }
                        .thenBy { it.mealGroupId }
                        .thenBy { it.consumeId }
                )
                // A package with children is followed by them, and the last child gets
                // packageLastIndex: package P with c1 and c2 yields P, c1, c2 with c2 marked. A
                // package without children is added alone.
                sortedItems.forEach { ci ->
                    if (ci.itemCategory == 4 && ci.packageItems?.isNotEmpty() == true) {
                        list.add(ci)
                        list.addAll(ci.packageItems ?: listOf())
                        list.last().packageLastIndex = true
                    } else {
                        list.add(ci)
                    }
                }

                // The header's childSize counts every row in the group, cancelled ones included.
                // Its roomCode is the group's first distinct room code for hand-card accounts, and
                // the group key otherwise.
                val listHeader = ResConsumeListModel.RetData.Consume().apply {
                    this.isHeader = true
                    this.childSize = consumeList.size

                    this.roomCode =
                        if (isHandPlate) {
                            consumeList.mapNotNull { it.roomCode }.toSet().firstOrNull()
                        } else {
                            code
                        }
                    this.handCardCodes = consumeList.mapNotNull { it.handCardCode }.toSet()
                }

                listOf(listHeader) + list
            }

            consumeAdapter?.setEmptyView(R.layout.empty_data_img5)
            consumeAdapter?.setNewInstance(arrayListOf<ResConsumeListModel.RetData.Consume>().apply {
                addAll(consumeList ?: listOf())
            })
        }

        // The request carries only the code list that matches the account type.
        sub(netClient.getConsumeSettleList(ReqConsumeListModel(me).apply {
            // 手牌账户
            if (isHandPlate) {
                this.handCardCodeList = this@ConsumeSettleActivity.handCodeList
            } else {
                // 房型
                this.roomCodeList = this@ConsumeSettleActivity.roomCodeList
            }
            this.isCancel = false
            this.isSingleHandCard = true
            this.isCallCharging = isCall
        })) {
            loading.dismiss()

            if (isSuccess()) {

                // Only category 1 and 2 rows are checked: state 0 or 1 adds 上钟 to the prompt, and
                // state 3 adds 下钟, but only when isNoClockSettle is 1.
                val clockItems = retData?.consumeList?.filter {
                    it.itemCategory == 1 || it.itemCategory == 2
                }

                val isUnpunchedCard = clockItems?.any { item -> item.state == 0 || item.state == 1 }.oe
                val isUnoffWork = clockItems?.any { item -> item.state == 3 }.oe

                // Both cases give "有未上钟及未下钟的项目，是否提前结账", only the first gives "有未上钟的项目，是否提前结账", and
                // only the second gives "有未下钟的项目，是否提前结账".
                var prompt = "有未"

                if (isUnpunchedCard) {

                    prompt += "上钟"
                }

                if (isUnpunchedCard && getSysOrgSet()?.isNoClockSettle == 1 && isUnoffWork) {
                    prompt += "及未下钟"
                } else if (getSysOrgSet()?.isNoClockSettle == 1 && isUnoffWork) {
                    prompt += "下钟"
                }

                prompt += "的项目，是否提前结账"

                val aRoomChecked = {
                    handleData(retData)
                    renderUiTotalAmount()
                }

                if (isUnpunchedCard || (getSysOrgSet()?.isNoClockSettle == 1 && isUnoffWork)) {
                    // Confirming fills the list; cancelling closes the screen without showing any
                    // rows.
                    dialog(
                        prompt,
                        onCancel = { onBackPressedDispatcher.onBackPressed() }
                    ) {
                        aRoomChecked()
                    }
                } else {
                    aRoomChecked()
                }
            } else {
                // A failed load shows the empty view with no rows.
                consumeAdapter?.setEmptyView(R.layout.empty_data_img5)
                consumeAdapter?.setNewInstance(arrayListOf())
            }
        }
    }
}
