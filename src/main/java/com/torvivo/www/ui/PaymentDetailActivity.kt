package com.torvivo.www.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.HandDepositModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.*
import com.torvivo.www.utils.dialog.*
import com.torvivo.www.utils.picker.DialogLifeCycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.io.File

/**
 * Checkout screen for member card purchase, deposit, recharge, debt payment and room or hand-plate
 * consumption. The "from" extra selects which sections show and which data is loaded.
 */
class PaymentDetailActivity : BaseActivity(R.layout.activity_payment_detail) {
    private var adapter: BaseQuickAdapter<ResPaymentTypeListModel.RetData, EasyHolder<ResPaymentTypeListModel.RetData>>? =
        null

    var consumeList: List<ResConsumeListModel.RetData.Consume>? = null
    private var handDepositList: List<HandDepositModel>? = null
    var inputMbrAmount: Double = 0.0
    private var loading: DialogLifeCycle? = null

    var pCard: ReqPaymentCard? = null
    private var pHandRemark: String? = null
    private var pRoomRemark: String? = null

    var pUser: MemberModel? = null
    var pUserCard: MemberCardModel? = null
    private var sDisc: ResDiscListModel.RetData? = null
    private var sFavorable: Double? = null
    private var sIntegral: Double? = null
    private var sIntegralAmount: Double? = null
    var sWholeCoupon: ConsumeFavModel? = null
    private var userCardUseableMoney: Double? = null
    var from: PaymentFrom = PaymentFrom.memberOpen
    /**
     * A template row of item type 1, the expanded layout.
     */
    private val exPaymentMethod = ResPaymentTypeListModel.RetData().apply { itemType = 1 }
    /**
     * paymentList holds the selected methods in selection order, and the sort order of dataList
     * depends on it.
     */
    private val originPaymentList = mutableListOf<ResPaymentTypeListModel.RetData>()
    val paymentList = mutableListOf<ResPaymentTypeListModel.RetData>()
    /**
     * dataList backs the adapter: expanded rows for selected methods, followed by the method rows.
     */
    val dataList = mutableListOf<ResPaymentTypeListModel.RetData>()
    private val roomCodeList = mutableListOf<String>()
    private val handCodeList = mutableListOf<String>()
    private val availableFav = mutableListOf<ConsumeFavModel>()
    private val availableFavWholeCoupons = mutableListOf<ConsumeFavModel>()
    private var isInit = true
    private val originConsumeList = mutableListOf<ResConsumeListModel.RetData.Consume>()
    val needSplitConsume = mutableListOf<ResConsumeListModel.RetData.Consume>()
    private var isAa = true

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RelativeLayout>(R.id.layoutActionBar).apply {
            val parent = layoutParams as MarginLayoutParams
            // The action bar is pushed below the status bar by its height.
            parent.topMargin = StatusBarUtil.shared().getStatusBarHeight(this@PaymentDetailActivity)
            findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = parent
        }
        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }
        KeyboardPatch.patch(this).setKeyboardListener(object : KeyboardPatch.OnKeyboardListener {
            override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                if (isPopup) {
                    // A reported keyboard height of 0 falls back to 500 px. 80 dp is then taken
                    // off, so at density 3 a 900 px keyboard gives a 660 px panel.
                    val height = if (keyboardHeight == 0) 500 else keyboardHeight
                    updatePanelHeight(height - 80.dp)
                } else {
                    findViewById<RecyclerView>(R.id.rv_content).clearFocus()
                    updatePanelHeight(0)
                }
            }
        }).enable()

        // Missing extras default to the member-open flow and to isAa true.
        from = PaymentFrom.fromInt(intent.getIntExtra("from", PaymentFrom.memberOpen.value))
        isAa = intent.getBooleanExtra("isAa", true)
        pCard = intent.getParcelableExtra("pCard")
        pUser = intent.getParcelableExtra("pUser")
        pUserCard = intent.getParcelableExtra("pUserCard")
        // The consumption list comes from a JSON file in filesDir rather than the intent. A
        // missing file or unparsable JSON leaves consumeList null, and the consume flows then
        // start with no room or hand codes.
        File(applicationContext.filesDir, "consumeList.json").apply {
            kotlin.runCatching {
                GSON.fromJson<List<ResConsumeListModel.RetData.Consume>>(
                    this.readText(),
                    object : TypeToken<List<ResConsumeListModel.RetData.Consume>>() {}.type,
                )
            }
                .onSuccess {
                    consumeList = it
                }
        }
        when (from) {
            PaymentFrom.memberOpen,
            PaymentFrom.deposit,
            PaymentFrom.memberRecharge,
            PaymentFrom.debtPayment,
            -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "收银台"
                findViewById<LinearLayoutCompat>(R.id.layout_card).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout_consume).visibility = View.GONE
                // Any card type other than equity or ticket, including a missing card, shows the
                // stored-value layout.
                when (pCard?.card?.cardType.let { MemberCardType.fromInt(it) }) {
                    MemberCardType.equity -> {
                        findViewById<LinearLayoutCompat>(R.id.layout_equity).visibility = View.VISIBLE
                        findViewById<LinearLayoutCompat>(R.id.layout_ticket).visibility = View.GONE
                        findViewById<LinearLayoutCompat>(R.id.layout_stored).visibility = View.GONE
                    }

                    MemberCardType.ticket -> {
                        findViewById<LinearLayoutCompat>(R.id.layout_ticket).visibility = View.VISIBLE
                        findViewById<LinearLayoutCompat>(R.id.layout_equity).visibility = View.GONE
                        findViewById<LinearLayoutCompat>(R.id.layout_stored).visibility = View.GONE
                    }

                    else -> {
                        findViewById<LinearLayoutCompat>(R.id.layout_stored).visibility = View.VISIBLE
                        findViewById<LinearLayoutCompat>(R.id.layout_equity).visibility = View.GONE
                        findViewById<LinearLayoutCompat>(R.id.layout_ticket).visibility = View.GONE
                    }
                }
            }

            PaymentFrom.consumeFIT -> {
                findViewById<LinearLayoutCompat>(R.id.layout_card).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.layout_consume).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.view_title).text = "散客结账"
                findViewById<LinearLayoutCompat>(R.id.layout_member).visibility = View.GONE
            }

            PaymentFrom.consumeMember -> {
                findViewById<LinearLayoutCompat>(R.id.layout_card).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.layout_consume).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.view_title).text = "会员结账"
                findViewById<LinearLayoutCompat>(R.id.layout_member).visibility = View.VISIBLE
            }

            else -> {}
        }
        // Item type 1 is the expanded payment entry, 0 a selectable payment method
        adapter = multiItemAdapterCreate(
            arrayOf(1 to R.layout.item_layout_payment_expanded, 0 to R.layout.item_layout_payment_method),
            data = dataList,
        ) {
            onHasItem { item ->
                val holder = this
                when (item.customPaymentType) {
                    1 -> {
                        with(adapter!!) {
                            // Tips and the arrow appear only when the adapter holds more than one
                            // row.
                            val enableAction = data.size > 1
                            holder.setText(R.id.text_name, item.paymentName)
                            if (item.customPaymentCode == "outEntry") {
                                // The hand-plate entry amount is recomputed from handDepositList
                                // on every bind. Non-numeric or missing deposits count as 0, and a
                                // null list gives 0.
                                val value = handDepositList?.sumOf { it.inputHandDeposit?.toDoubleOrNull() ?: 0.0 } ?: 0.0

                                item.inputMethodAmount = value.toString()
                            }
                            holder.setText(R.id.text_tip, if (enableAction) "原价抵扣金额：${item.inputMethodAmountReal}" else "")
                            holder.getEt(R.id.edit_password)
                                .addTextChangedListener(EasyHolder.holderTextChange(onTextChange = {
                                    item.inputPassword = it
                                }))
                            with(holder) {
                                getEt(R.id.edit_code).addTextChangedListener(EasyHolder.holderTextChange(onTextChange = {
                                    item.inputCode = it
                                }))
                                // The raw text is stored even when it doesn't parse. Only codes
                                // containing "Entry" get their field rewritten as a non-negative
                                // number.
                                getEt(R.id.edit_amount).addTextChangedListener(EasyHolder.holderTextChange(onTextChange = {
                                    val parseDouble = it.toBigDecimalOrNull()?.toDouble()
                                    parseDouble?.takeIf {
                                        (item.customPaymentCode?.contains("Entry") ?: false)
                                    }?.let {
                                        CoroutineScope(Dispatchers.Main).launch {
                                            delay(300L)
                                            getEt(R.id.edit_amount).setText((if (it < 0) -it else it).toString())
                                        }
                                    }
                                    item.inputMethodAmount = it
                                }))
                                getTv(R.id.text_tip).text = if (item.customPaymentType == 1 && enableAction) "原价抵扣金额：${item.mbrAmount}" else ""

                                // Only entry-type codes (room or hand-plate entry) can be deleted
                                // from the expanded list.
                                getImg(R.id.view_delete).isVisible = (item.customPaymentCode?.contains("Entry") ?: false)
                                getTv(R.id.text_name).setOnClickListener {
                                    // Tapping the name of the hand-plate entry asks for an amount.
                                    // Blank input leaves the current amount unchanged.
                                    if (item.customPaymentCode == "outEntry") {
                                        holder.context.showInputPrompt("*请入协议单位金额抵款*") {
                                            if (isNotBlank()) {
                                                item.inputHandDeposit = this
                                                item.inputMethodAmount = item.inputHandDeposit
                                                adapter?.notifyDataSetChanged()
                                            }
                                        }
                                    }
                                }
                                getImg(R.id.view_delete).onNormalClick {
                                    holder.context.showAlertTips("*确认删除*") {
                                        removeAt(holder.layoutPosition)
                                        holder.getTv(R.id.text_tip).text = "0${item.mbrAmount}"
                                        holder.getEt(R.id.edit_amount).text = null
                                        holder.getEt(R.id.edit_password).text = null
                                        holder.getEt(R.id.edit_code).text = null
                                    }
                                }
                            }
                            holder.getImg(R.id.view_arrow).isInvisible = !enableAction
                            holder.setGone(R.id.view_line, holder.layoutPosition == data.size)
                            holder.itemView.isVisible = !(data.size == 1 && (holder.layoutPosition == data.size))

                            with(holder) {
                                val isCard = (pCard?.checkinOrderList?.size ?: 0) > 0
                                // Bank methods take a code instead of an amount. The amount field
                                // is hidden and the code field shown; other methods get the
                                // reverse.
                                val enable = !(item.customPaymentCode?.contains("Bank") ?: false)
                                getEt(R.id.edit_amount).isEnabled = enable
                                setGone(R.id.edit_amount, !enable)
                                getEt(R.id.edit_code).isEnabled = !enable
                                setGone(R.id.edit_code, enable)
                                // The recharge link is hidden for non-Bank methods when the card
                                // carries check-in orders.
                                setGone(R.id.text_recharge, isCard && !(item.customPaymentCode?.contains("Bank") ?: false))
                            }
                        }
                    }

                    0 -> {
                        // A card with check-in orders locks every non-Bank method. It is drawn
                        // selected, without a checkbox, with the list-select background, and
                        // clicks on it are ignored.
                        val isCard = (pCard?.checkinOrderList?.size ?: 0) > 0
                        holder.setText(R.id.text_name, item.paymentName)
                        holder.setTextColor(
                            R.id.text_name,
                            when {
                                isCard && !(item.customPaymentCode?.contains("Bank") ?: false) -> getColor(R.color.text_select_color_list)
                                // Otherwise the colour and background follow checkEnable, with
                                // null treated as unselected.
                                item.checkEnable ?: false -> getColor(R.color.colorPrimary)
                                else -> getColor(R.color.label_color_select)
                            },
                        )
                        holder.getTv(R.id.text_name).isSelected = when {
                            isCard && !(item.customPaymentCode?.contains("Bank") ?: false) -> true
                            else -> item.checkEnable ?: false
                        }
                        holder.imgRoot.clipToOutline = true
                        holder.getImg(R.id.view_select).visibility = when {
                            isCard && !(item.customPaymentCode?.contains("Bank")
                                ?: false) -> View.GONE

                            else -> View.VISIBLE
                        }
                        holder.setGone(R.id.view_line, holder.layoutPosition == dataList.size - 1)
                        holder.getImg(R.id.view_img).loadImage(item.tenantPaymentMethod?.imgUrl, R.mipmap.goods_default)
                        holder.itemView.background = getDrawable(
                            when {
                                isCard && !(item.customPaymentCode?.contains("Bank")
                                    ?: false) -> R.drawable.item_select_list

                                else -> if (item.checkEnable ?: false) R.drawable.gray_stock else R.drawable.transparent
                            },
                        )
                    }
                }
            }
            onItemClick { item ->
                when (item.customPaymentType) {
                    0 -> {
                        val isCard = (pCard?.checkinOrderList?.size ?: 0) > 0
                        // This is the same lock as in binding: non-Bank methods cannot be toggled
                        // while the card has check-in orders.
                        if (isCard && !(item.customPaymentCode?.contains("Bank", true) ?: false)) {
                            return@onItemClick
                        }
                        item.checkEnable = !(item.checkEnable ?: false)

                        // Selection state is tracked by id in paymentList, separately from
                        // checkEnable on the item.
                        val select = paymentList.firstOrNull { it.id == item.id } != null
                        if (item.checkEnable == true &&
                            !select
                        ) {
                            // Selecting room entry needs at least one room in pRoomEntry. With no
                            // rooms and no member, a tip is shown. With a member, the selection is
                            // undone and the row redrawn.
                            if (item.customPaymentCode == "roomEntry") {
                                val pRoomList = item.pRoomEntry?.keys
                                if (pRoomList?.isEmpty() != false) {
                                    pUser ?: run {
                                        showAlertTips("该钟没有入住信息")

                                        return@onItemClick
                                    }
                                    // 有会员信息
                                    item.checkEnable = false
                                    adapter!!.data.indexOfFirst { it == item }.takeIf { it != -1 }
                                        ?.let {
                                            adapter!!.notifyItemChanged(it)
                                        }

                                    return@onItemClick
                                }
                                // The room entry amount is capped at the smaller of the room-entry
                                // allowance and the sum of the per-room amounts. For example, an
                                // allowance of 300 with rooms of 120 and 250 (370) gives 300.
                                item.calcRoomMaxCanPay = Math.min(
                                    item.roomEntryCanPay?.toDoubleOrNull() ?: 0.0,
                                    pRoomList.sumOf { item.pRoomEntry?.get(it)?.toDoubleOrNull() ?: 0.0 },
                                ).toString()
                                item.inputMethodAmount = item.calcRoomMaxCanPay
                            } else if (item.customPaymentCode == "outEntry") {
                                // The hand-plate entry may pay up to the total of entered hand
                                // deposits.
                                item.calcHandMaxCanPay = (handDepositList?.sumOf { it.inputHandDeposit?.toDoubleOrNull() ?: 0.0 } ?: 0.0).toString()
                                item.inputMethodAmount = item.calcHandMaxCanPay
                            } else if (!(item.customPaymentCode?.contains("Bank") ?: false)) {
                                item.inputMethodAmount = item.calcAmountPay()?.toString()
                            } else if (pUserCard?.id != item.pUser?.id) {
                                item.calcRoomMaxCanPay = null
                                item.calcHandMaxCanPay = null
                                item.inputMethodAmount = item.calcAmountPay()?.toString()
                            }

                            // Any existing expanded row with the same code is removed before a
                            // fresh copy is inserted. This keeps at most one expanded row per
                            // payment code.
                            paymentList.add(item)
                            dataList.removeIf { it.customPaymentType == 1 && it.customPaymentCode == item.customPaymentCode }
                            dataList.add(0, item.createExpanded)
                            // Expanded rows (type 1) always come before method rows (type 0).
                            // Within each type, rows follow paymentList index in descending order,
                            // so the latest selection is on top. Unselected methods have index -1
                            // and sink below selected ones. For paymentList [cash, bank] the order
                            // is bank-expanded, cash-expanded, bank, cash, then the rest in their
                            // prior order.
                            dataList.sortWith { p0, p1 ->
                                if (p0.customPaymentType != p1.customPaymentType) {
                                    p1.customPaymentType - p0.customPaymentType
                                } else if (p0.customPaymentType == 1) {
                                    (paymentList.indexOfFirst { it.customPaymentCode == p1.customPaymentCode } -
                                        paymentList.indexOfFirst {
                                            it.customPaymentCode == p0.customPaymentCode
                                        })
                                } else {
                                    paymentList.size - paymentList.indexOfFirst {
                                        it.customPaymentCode == p0.customPaymentCode
                                    } -
                                        (paymentList.size - paymentList.indexOfFirst { it.customPaymentCode == p1.customPaymentCode })
                                }
                            }
                            adapter?.notifyDataSetChanged()
                            adapter!!.data.indexOfFirst { it == item }.takeIf { it != -1 }
                                ?.let {
                                    adapter!!.notifyItemChanged(it)
                                }
                            return@onItemClick
                        } else if (item.checkEnable == false && select) {
                            paymentList.removeIf { it.id == item.id }
                            val indexOfFirst = adapter!!.data.indexOfFirst { it.customPaymentCode == item.customPaymentCode && it.customPaymentType == 1 }
                            dataList.removeAt(indexOfFirst)
                            dataList.sortWith { p0, p1 ->
                                if (p0.customPaymentType != p1.customPaymentType) {
                                    p1.customPaymentType - p0.customPaymentType
                                } else if (p0.customPaymentType == 1) {
                                    (paymentList.indexOfFirst {
                                        it.customPaymentCode == p1.customPaymentCode
                                    } -
                                        paymentList.indexOfFirst {
                                            it.customPaymentCode == p0.customPaymentCode
                                        })
                                } else {
                                    paymentList.size - paymentList.indexOfFirst {
                                        it.customPaymentCode == p0.customPaymentCode
                                    } -
                                        (
                                            paymentList.size - paymentList.indexOfFirst {
                                                it.customPaymentCode == p1.customPaymentCode
                                            }
                                        )
                                }
                            }
                            adapter?.notifyDataSetChanged()
                            adapter?.notifyItemChanged((adapter?.data?.size ?: 0) - 1)
                        } else if (select) {
                            paymentList.removeIf { it.id == item.id }
                            item.checkEnable = true
                            dataList.indexOfFirst { it == item }.takeIf { it != -1 }?.let {
                                val indexOfFirst = adapter!!.data.indexOfFirst { it.customPaymentCode == item.customPaymentCode && it.customPaymentType == 1 }
                                dataList.removeAt(indexOfFirst)
                                dataList.sortWith { p0, p1 ->
                                    if (p0.customPaymentType != p1.customPaymentType) {
                                        p1.customPaymentType - p0.customPaymentType
                                    } else if (p0.customPaymentType == 1) {
                                        (
                                            paymentList.indexOfFirst {
                                                it.customPaymentCode == p1.customPaymentCode
                                            } -
                                                paymentList.indexOfFirst {
                                                    it.customPaymentCode == p0.customPaymentCode
                                                }
                                            )
                                    } else {
                                        paymentList.size - paymentList.indexOfFirst {
                                            it.customPaymentCode == p0.customPaymentCode
                                        } -
                                            (
                                                paymentList.size - paymentList.indexOfFirst {
                                                    it.customPaymentCode == p1.customPaymentCode
                                                }
                                            )
                                    }
                                }
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }

                    else -> {}
                }
            }
        }.withRecyclerView(findViewById(R.id.rv_content))
        // Member open, recharge and debt payment load their data directly. Consume flows first
        // collect hand-plate codes or room codes, depending on isHandPlate, from the cached
        // consume list, with null giving none.
        when (from) {
            PaymentFrom.memberOpen,
            PaymentFrom.memberRecharge,
            PaymentFrom.debtPayment,
            -> {
                initData()
                loadDataPayment()
            }

            PaymentFrom.consumeFIT,
            PaymentFrom.consumeMember,
            -> {
                // The progress dialog is kept so the consume list request can dismiss it.
                loading = dialogProgress()
                if (isHandPlate()) {
                    handCodeList.addAll(consumeList?.map { it.handCardCode.oe } ?: listOf())
                } else {
                    roomCodeList.addAll(consumeList?.map { it.roomCode.oe } ?: listOf())
                }
                getConsumeList()
            }

            else -> {}
        }
        findViewById<LinearLayoutCompat>(R.id.layout_pos_ticket).onClick {
            actionTicket()
        }
        findViewById<LinearLayoutCompat>(R.id.layout_pos_coupon).onClick {
            actionCoupon()
        }
        findViewById<LinearLayoutCompat>(R.id.layout_favorable).onClick {
            actionFavorable()
        }
        findViewById<LinearLayoutCompat>(R.id.layout_disc_scheme).onClick {
            actionDiscScheme()
        }
        findViewById<LinearLayoutCompat>(R.id.layout_member_integral).onClick {
            actionIntegral()
        }
        findViewById<AppCompatTextView>(R.id.text_recharge).onClick {
            actionRecharge()
        }
        findViewById<AppCompatButton>(R.id.btn_pay).onClick {
            actionPay()
        }

        // Event 1029 means the login has expired. Confirming opens login, returns RESULT_CANCELED
        // and closes this screen.
        bus.busReceiver.onEach {
            when (it.eventCode) {
                1029 -> {
                    showAlertTips("登录信息已失效，请重新登录", okListener = {
                        Intent(applicationContext, LoginActivity::class.java).apply {
                            startActivity(this)
                        }
                        setResult(RESULT_CANCELED, Intent())
                        finish()
                    }, confirmTitle = "重新登录")
                }
            }
        }.launchIn(lifecycleScope)
        // These events all close the screen through the normal back path.
        busListen(1022, 1026, 1024, 1025) {
            onBackPressedDispatcher.onBackPressed()
        }
        // With neither a member nor a member card there is nothing to refresh, so the screen
        // closes. Otherwise member data is reloaded.
        busListen(1023) {
            if (pUser == null && pUserCard == null) {
                onBackPressedDispatcher.onBackPressed()
                return@busListen
            }
            loadMemberData()
        }
    }

    /**
     * Animates the bottom panel from its current height to the target over 100 ms. A height of 0
     * collapses it.
     */
    private fun updatePanelHeight(height: Int) {
        ValueAnimator.ofInt(findViewById<FrameLayout>(R.id.layout_panel).layoutParams.height, height).apply {
            duration = 100
            addUpdateListener { animator ->
                val layoutParams = findViewById<FrameLayout>(R.id.layout_panel).layoutParams
                layoutParams.height = animator.animatedValue as Int
                findViewById<FrameLayout>(R.id.layout_panel).requestLayout()
            }
            start()
        }
    }

}
