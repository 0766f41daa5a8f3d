/*
 * Shows the detail screen for one hand card, with its linked cards, rooms, technicians,
 * consumption rows and an action menu. onCreate reads the HandCardInfo from the intent, and
 * initData builds the linked-card list. loadData then fetches the consume list and reorders it
 * with handleData. It rebuilds the tech and room code lists, then calls renderUi and loadMenu, and
 * calls loadHandFrozenList when there are rows. selHandCode is the shared state that drives every
 * reload: picking an entry in the linked list changes it, and the "全部" entry switches the request
 * to the whole linked group. Filter events, pull-to-refresh and the item-change bus all lead back
 * to loadData.
 */
package com.torvivo.www.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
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
import com.torvivo.www.net.filterOne
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.model.HandFrozenModel
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.view.TooltipHelper
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.money
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogMsg
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.changeHandOpenSales
import com.torvivo.www.utils.picker.pickerHandChange
import com.torvivo.www.utils.picker.pickerHandLinked
import com.torvivo.www.utils.picker.pickerRoom
import com.torvivo.www.utils.picker.pickerTitle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn

class HandManagerDetailActivity : ManagerDetailBaseActivity() {

    /**
     * Remark shown in renderUi; it starts from the intent's card and, while "全部" is selected, is
     * replaced by handCardRemark from each response.
     */
    var leaveMessage: String? = null
    var handCardInfo: HandCardInfo? = null
    override val isRoom = false
    /**
     * Set once in initData; falls back to an empty string when the card carries no open time.
     */
    var opendCardTime: String? = null

    /**
     * Starts as the card's own code, is changed by clicks in the linked list, and may hold the
     * "全部" entry added in initData.
     */
    var selHandCode: String? = null //当前选择的手牌

    /**
     * True only for the literal "全部" entry; it decides the request shape in loadData and hides the
     * remark edit and sales rows in renderUi.
     */
    fun isAllHand() = selHandCode == "全部"

    /**
     * Cancelled and cleared in onDestroy before the base class tears down.
     */
    var frozenRefreshJob: Job? = null

    /**
     * Built once in initData and rendered by adapterLinked on every renderUi call.
     */
    private var linkHandCardCodeList: MutableList<String> = mutableListOf() //联牌手牌
    /**
     * Replaced with a new list on each successful loadData, never edited in place.
     */
    private var techCodeList: MutableList<String> = mutableListOf() //技师code
    private var roomCodeList: MutableList<String> = mutableListOf() //房间code

    /**
     * Recreated on every renderUi call, so it always reflects the current selection.
     */
    var adapterLinked: BaseQuickAdapter<String, EasyHolder<String>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaves at once when the app is not in hand-plate mode, before any view or network work.
        if (!isHandPlate) {
            finish()
            return
        }
        // Without a HandCardInfo under "key_obj" the screen cannot load anything, so it closes.
        val info = intent.getParcelableExtra<HandCardInfo>("key_obj") ?: run {
            finish()
            return
        }
        handCardInfo = info
        // Selecting the card's own code first makes the initial load a single-card request.
        selHandCode = info.code
        // Must run before loadData, because renderUi reads linkHandCardCodeList.
        initData()

        //筛选
        getFilterBase(getSocketClient())
            .filterOne<Any>(9) { _, _ -> loadData() }
            .launchIn(lifecycleScope)

        //刷新
        findViewById<SwipeRefreshLayout>(R.id.room_detail_manager_refresh).setOnRefreshListener { loadData() }
        // The filter flow, pull-to-refresh and this bus event all call loadData, which re-renders
        // the whole screen and rebuilds the menu.
        busListen(Bus.BUS_ON_ITEM_CHANGE) { loadData() }

        loadData()
    }

    override fun onDestroy() {
        // Cancels any pending job so it cannot run against a destroyed activity.
        frozenRefreshJob?.cancel()
        frozenRefreshJob = null
        super.onDestroy()
    }

    fun initData() {
        leaveMessage = handCardInfo?.leaveMessage
        opendCardTime = handCardInfo?.openHandCardTime ?: ""
        // Example: a link list "A2,A1" on card A1 splits to [A2, A1], gains A1 again, and after
        // distinct and sort becomes [A1, A2]; a card with no link list ends up with just its own
        // code.
        val linkedCodes: MutableList<String> = (handCardInfo?.linkHandCardCodeList ?: "").split(",") //联牌手牌
            .toMutableList()
            .also { list -> //联牌自身也要加进去
                list.add(handCardInfo?.code.oe) //自身联牌
            }
            .filter { str -> str.oe.isNotEmpty() }
            .distinct()
            .sortedBy { it }
            .toMutableList()
        linkHandCardCodeList = linkedCodes
        // Added after sorting, so "全部" is always the last entry in the linked list.
        linkHandCardCodeList.add("全部")
    }

    fun renderUi() {
        // Shows the selected code, so the title reads "全部" while the group view is active.
        findViewById<TextView>(R.id.room_detail_manager_settle_title).text = "手牌：${selHandCode.oe}"
        findViewById<TextView>(R.id.room_detail_manager_link_room_hint).text = "联牌\n手牌"
        findViewById<TextView>(R.id.room_detail_manager_link_hand_hint).text = "房间"
        findViewById<TextView>(R.id.room_detail_manager_open_time_hint).text = "开牌"
        findViewById<TextView>(R.id.room_detail_manager_open_time).text = opendCardTime
        findViewById<TextView>(R.id.room_detail_manager_remark).text = leaveMessage.oe
        val layoutRemarkEdit = findViewById<FrameLayout>(R.id.room_detail_manager_remark_edit)
        // Remark editing is offered only while a single card is selected.
        layoutRemarkEdit.visibility = if (!isAllHand()) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.room_detail_manager_remark_edit)
            .setOnClickListener {
                // Opens with the remark text currently on screen; a null result is passed on as an
                // empty string.
                dialogMsg(findViewById<TextView>(R.id.room_detail_manager_remark).text.toString()) { d, s -> SendHandMessage(this)(d, s.orEmpty()) }
            }
        //联牌
        adapterLinked = adapterCreate<String>(R.layout.item_room_manager_tech_code1) {
            onHasItem { item ->
                setText(R.id.item_room_manager_tech_name, item)
                // Highlights the entry that matches the current selection.
                itemView.isSelected = item == selHandCode
            }
            onItemClick { item ->
                selHandCode = item.item
                // Reloading re-runs renderUi, which rebuilds this adapter so the highlight moves.
                loadData()
            }
        }.withRecyclerView(findViewById(R.id.room_detail_manager_link_rv))
        // The adapter is given the activity's own list object.
        adapterLinked?.setNewInstance(linkHandCardCodeList)
        //房间
        adapterCreate(R.layout.item_room_manager_tech_code, roomCodeList) {
            onHasItem { item -> setText(R.id.item_room_manager_tech_name, item) }
        }.withRecyclerView(findViewById(R.id.room_detail_manager_hand_code_rv))
        //技师
        adapterCreate(R.layout.item_room_manager_tech_code, techCodeList) {
            onHasItem { item -> setText(R.id.item_room_manager_tech_name, item) }
        }.withRecyclerView(findViewById(R.id.room_detail_manager_tech_rv))
        //btn状态
        findViewById<LinearLayoutCompat>(R.id.layout_hand_card).visibility = if (isBatch(this)) View.GONE else View.VISIBLE
        // handCardState 5 shows the frozen badge; the same value reduces the menu in loadMenu to
        // only the unfreeze action.
        findViewById<ShadowLayout>(R.id.layout_hand_frozen).visibility = if (handCardInfo?.handCardState == 5) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.text_hand_frozen).text = "已冻结${handCardInfo?.frozenDuration.oe}\'"
        // The sales row appears only when salePersonChannel is 2 and a single card is selected.
        findViewById<LinearLayoutCompat>(R.id.layout_hand_sales).visibility = if (getSysOrgSet()?.salePersonChannel == 2 && !isAllHand()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.text_hand_sales).text = handCardInfo?.salesName.oe
        findViewById<FrameLayout>(R.id.edit_sales).onClick {
            // The picker gets the card from the intent, not the current selection.
            changeHandOpenSales(handCardInfo, HandSalesPicked(this@HandManagerDetailActivity))
        }
    }

    /**
     * Tooltip rows: a summary row of type 1 with the total minutes comes first, followed by the
     * server's rows; rebuilt on each response.
     */
    private val frozenTooltipRows = mutableListOf<HandFrozenModel>()
    private fun loadHandFrozenList() {
        // Queries the card's own code whatever is selected; loadData calls this only when it has
        // rows.
        sub(netClient.getHandCardFrozenList(handCardInfo?.code)) {
            frozenTooltipRows.clear()
            val totalRow = HandFrozenModel().apply {
                type = 1
                totalTime = retData?.totalMinutes ?: 0
            }
            frozenTooltipRows.add(totalRow)
            frozenTooltipRows.addAll(retData?.list ?: emptyList())
            // The hint icon is shown only when the server returned frozen entries.
            findViewById<AppCompatImageView>(R.id.image_hint).visibility = if (retData?.list?.isNotEmpty().oe) View.VISIBLE else View.GONE
            findViewById<AppCompatImageView>(R.id.image_hint).setOnClickListener {
                // Copies the rows at click time, so a later reload that clears frozenTooltipRows
                // does not change a tooltip already built.
                val list = frozenTooltipRows.toMutableList()
                TooltipHelper.showTooltipLeft(
                    findViewById<AppCompatImageView>(R.id.image_hint),
                    R.layout.layout_tooltip_deposit,
                    3000L
                ) { v ->
                    adapterCreate(R.layout.item_layout_tooltip_deposit, list) {
                        onHasItem { d ->
                            setText(R.id.text_name, d.name)
                            setText(R.id.text_total_time, "${d.totalTime}")
                            // Each row shows its name, its total time, and getDuration followed by
                            // a minute mark.
                            setText(R.id.text_duration, "${d.getDuration()}\'")
                        }
                    }.withRecyclerView(v.findViewById<RecyclerView>(com.saas.xyu.R.id.rv_content))
                }
            }
        }
    }

    fun loadData() { //加载数据
        // Hides the charging block at the start of every load.
        findViewById<LinearLayoutCompat>(R.id.layout_charging).visibility = View.GONE
        val req = ReqConsumeListModel(getMe()).apply {
            // In group mode it queries by the card's own code with isSingleHandCard false;
            // otherwise it queries only the selected code.
            handCardCode = if (isAllHand()) handCardInfo?.code else selHandCode
            isSingleHandCard = !isAllHand()
            includeCancelConsume = true
        }
        // The block given to onBack turns off the pull-to-refresh spinner.
        sub(onBack(netClient.getConsumeListPC(req)) {
            findViewById<SwipeRefreshLayout>(R.id.room_detail_manager_refresh).isRefreshing = false
        }) {
            // Works on the reordered list, so packages are followed by their sub-items.
            val list = handleData(retData)
            //技师code
            techCodeList = list.map { consume -> consume.techCode.oe }.filter { str -> str.oe.isNotEmpty() }.distinct().toMutableList()
            //房间code
            roomCodeList = list.map { consume -> consume.roomCode.oe }.filter { str -> str.oe.isNotEmpty() }.distinct().toMutableList()
            // Only the group view takes its remark from the response; single-card views keep the
            // remark from the intent.
            if (isAllHand()) {
                leaveMessage = retData?.handCardRemark
            }
            renderUi()
            // The deposit label appears only when the total deposit is above zero.
            findViewById<TextView>(R.id.text_hand_deposit).visibility = if (retData?.totalHandDeposit.oe > 0.0) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.text_hand_deposit).text = "(押金:${retData?.totalHandDeposit.oe})"
            showConsume(null, list)
            // all() is true for an empty list as well, so a card with no rows also offers the
            // refund action.
            loadMenu(list.all { consume -> consume.isCancel })
            if (list.isNotEmpty()) {
                loadHandFrozenList()
            }
        }
    }

    /**
     * @return 重新排序后的新列表(套餐后紧跟自己的子项目)
     */
    private fun handleData(result: ResConsumeListModel.RetData?): List<ResConsumeListModel.RetData.Consume> =
        mutableListOf<ResConsumeListModel.RetData.Consume>().apply {
            // A null result or consume list produces an empty list.
            result?.consumeList?.also { consumeList ->
                val list = consumeList
                    .filter { consume -> consume.itemCategory != 4 && consume.mealGroupId.oe.isEmpty() }
                    .filter { consume -> !(consume.itemCode == "9994" && consume.isEnd == 0) }
                    .toMutableList()
                // Package headers are rows in category 4 that have a meal group id.
                val packageList = consumeList
                    .filter { consume -> consume.itemCategory == 4 && consume.mealGroupId.oe.isNotEmpty() }
                // Each header gets the non-package rows of its own group, sorted by item code;
                // packageItems is overwritten on each load.
                packageList.forEach { pack ->
                    pack.packageItems = consumeList.filter { consume ->
                        consume.mealGroupId == pack.mealGroupId && consume.itemCategory != 4
                    }.sortedBy { consume -> consume.itemCode }
                }
                list.addAll(packageList)
                //排序
                list
                    .sortedWith(
                        compareBy<ResConsumeListModel.RetData.Consume> { consume -> consume.isCancel }
                            .thenBy { consume -> consume.roomCode }
                            .thenBy { consume -> consume.techCode }
                    )
                    .forEach {
                        // Example: package P with children C1 and C2 is emitted as P, C1, C2, and
                        // C2 is marked packageLastIndex; a package with no children is added alone
                        // and not marked.
                        if (it.itemCategory == 4 && it.packageItems?.isNotEmpty() == true) {
                            add(it) //套餐
                            addAll(it.packageItems ?: emptyList())
                            // last() is the final child just added by addAll.
                            last().packageLastIndex = true
                        } else add(it)
                    }
            }
        }

    private fun loadMenu(canRefund: Boolean) { //菜单
        findViewById<TextView>(R.id.room_detail_manager_settle_submit).setOnClickListener {
            // Settlement always uses the card's own code, not the selected one.
            toSettle(listOf(handCardInfo?.code.oe), handInfo = handCardInfo)
        }
        // Captured here because inside apply `this` refers to the menu list.
        val context: Context = this
        //构建操作菜单
        val menuList = mutableListOf<MenuModel>().apply {
            // Batch mode offers arrange-tech, goods-order and record entries; otherwise it offers
            // add-consume and supplementary-order entries.
            if(isBatch(context)){
                add(MenuModel(R.mipmap.icon_room_menu_xzxf, "安排技师") { authCheck("APP_LP_APJS", ArrangeTechRoomPickerOpener(this@HandManagerDetailActivity)) })
                add(MenuModel(R.mipmap.icon_room_menu_xzxf, "商品下单") { authCheck("APP_LP_SPXD", GoodsOrderRoomPickerOpener(this@HandManagerDetailActivity)) })
                add(MenuModel(R.mipmap.icon_room_menu_xfbd, "消费录单") { authCheck("APP_LP_FJ_BD", PickAreaOrRoomAction(this@HandManagerDetailActivity)) })
            }else {
                add(MenuModel(R.mipmap.icon_room_menu_xzxf, "新增消费") { authCheck("APP_LP_FJ_XD", JumpConsumeAddFalseAction(this@HandManagerDetailActivity)) })
                add(MenuModel(R.mipmap.icon_room_menu_xfbd, "消费补单") { authCheck("APP_LP_FJ_BD", JumpConsumeAddTrueAction(this@HandManagerDetailActivity)) })
            }
            add(MenuModel(R.mipmap.icon_room_menu_lfcf, "联牌拆牌") { authCheck("APP_LP_SP_LP", LinkHandCardAction(this@HandManagerDetailActivity)) })
            add(MenuModel(R.mipmap.icon_room_menu_hf, "换牌") { pickerHandChange(listOf<Int>(1), handCardInfo?.code ?: "", ConfirmChangeHandCard(this@HandManagerDetailActivity)) })
            add(MenuModel(R.mipmap.icon_room_menu_plzd, "批量转单") { showTrans() })
            if(!isBatch(context)){
                // A card with a room code gets the leave-room action; without one it gets the
                // enter-room action.
                handCardInfo?.roomCode?.also { roomCode ->
                    add(MenuModel(R.mipmap.icon_room_menu_spcf, "手牌出房") { authCheck("APP_LP_FJ_CF", HandCardOutAction(this@HandManagerDetailActivity, roomCode)) })
                } ?: add(MenuModel(R.mipmap.icon_room_menu_spjf, "手牌进房") { handCardInRoom() })
            }
            if(!isBatch(context)){
                handCardInfo?.roomCode?.also { roomCode ->
                    add(
                        MenuModel(R.mipmap.icon_room_menu_spzf, "手牌转房") {
                            // Looks in the repository snapshot for this card holding a tech entry
                            // named "房费"; if one exists, it shows a dialog and stops.
                            val handCardList = HandCardRepository.shared().originDataList.filter { t->t.code==handCardInfo?.code }.filter {
                                it.handCardTechList?.any { t->t.itemName=="房费"}==true
                            }
                            if (handCardList.isNotEmpty()){
                                val handCodes = handCardList.map { "【" + it.code + "手牌在" + it.roomCode.oe + "房间计费中】" }
                                dialog(handCodes.joinToString(" ")+"，请结束计费后再操作")
                                return@MenuModel
                            }
                            pickerTitle(R.layout.picker_item_transfer_room, "手牌转 房", onInit = TransferRoomPickerInit(roomCode, this@HandManagerDetailActivity))
                        }
                    )
                }
            }
            // Appears only when loadMenu got true, meaning every row is cancelled.
            if (canRefund) {
                add(
                    MenuModel(R.mipmap.icon_room_menu_refund, "退牌") {
                        val handCardList = HandCardRepository.shared().originDataList.filter { t->t.code==handCardInfo?.code }.filter {
                            it.handCardTechList?.any { t->t.itemName=="房费"}==true
                        }
                        if (handCardList.isNotEmpty()){
                            val handCodes = handCardList.map { "【" + it.code + "手牌在" + it.roomCode.oe + "房间计费中】" }
                            dialog(handCodes.joinToString(" ")+"，请结束计费后再操作")
                            return@MenuModel
                        }
                        // A deposit that lists more than one comma-separated card code blocks the
                        // refund.
                        if (handCardInfo?.depositHandCardCode.oe.split(",").size > 1){
                            dialog("[${handCardInfo?.depositHandCardCode.oe}]多个手牌关联押金，不允许退牌")
                        }else {
                            // The prompt mentions the deposit amount only when it is above zero.
                            val tip = if (handCardInfo?.depositMoney.oe > 0.0){"[${handCardInfo?.code.oe}]手牌，押金${handCardInfo?.depositMoney.money}元。是否退牌退押金"}else{"是否退牌"}
                            dialog(tip, onSubmit = RefundHandCardAction(this@HandManagerDetailActivity))
                        }
                    }
                )
            }
            if (handCardInfo?.handCardState == 5){
                // A frozen card discards everything added above, so the menu holds only the
                // unfreeze action.
                clear()
                add(
                    MenuModel(R.mipmap.ic_hand_frozen_not, "解冻") {
                        authCheck("APP_LP_SP_JD", UnfreezeHandCardConfirm(this@HandManagerDetailActivity))
                    }
                )
            } else {
                // Otherwise the freeze action is added last.
                add(
                    MenuModel(R.mipmap.ic_hand_frozen, "冻结") {
                        authCheck("APP_LP_SP_DJ", FreezeHandCardConfirm(this@HandManagerDetailActivity))
                    }
                )
            }
        }

        // The menu grid is rebuilt on each load; a click runs the item's own action.
        adapterCreate(R.layout.item_tech_manager, menuList) {
            onHasItem { d ->
                setImageResource(R.id.item_menu_icon, d.menuIcon)
                setText(R.id.item_menu_name, d.menuName)
            }
            onItemClick { d -> d.item.action() }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.room_detail_manager_menu_rv).withGrid(5))
    }

    fun linkHandCard() {
        sub(netClient.handList().dialogProgress(getMe())) {
            // Fetches the hand list with a progress dialog and reads this card's current linked
            // codes.
            val selectedHandCard = retData?.firstOrNull { it.code == handCardInfo?.code }
            val alreadyCheckedItemCodes = selectedHandCard?.linkHandCardCodeList?.split(",") ?: emptyList()
            // The same prior codes are given to the picker as its checked entries and to the
            // action.
            pickerHandLinked(listOf(2, 6, 7, 8), handCardInfo?.code ?: "", alreadyCheckedItemCodes.toMutableList(), LinkHandCardAction(this@HandManagerDetailActivity, alreadyCheckedItemCodes))
        }
    }

    private fun handCardInRoom() {
        // Permission check first; the room picker runs only inside the granted block.
        authCheck("APP_LP_FJ_JF") { pickerRoom(listOf(1, 2, 4, 6, 8), block = HandCardInRoomAction(this@HandManagerDetailActivity)) }
    }

    private fun showLinked() {
        sub(netClient.handList()) {
            // Lists this card's linked codes, leaving out its own code, in the same recycler that
            // renderUi fills with room codes.
            val retList = retData?.firstOrNull { it.code == handCardInfo?.code }?.linkHandCardCodeList
                ?.split(",")
                ?.filter { t -> t != handCardInfo?.code }
            adapterCreate(R.layout.item_room_manager_tech_code, retList ?: emptyList()) {
                onHasItem { d -> setText(R.id.item_room_manager_tech_name, d) }
            }.withRecyclerView(findViewById(R.id.room_detail_manager_hand_code_rv))
        }
    }
}
