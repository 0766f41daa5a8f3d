/*
 * Runs one checkout screen for two kinds of sale, chosen by the from extra: opening, recharging or
 * repaying a member card described by pCard, and settling a walk-in or member bill made of consume
 * lines. For a bill it reads the saved lines and asks the server for the current lines, deposits
 * and coupons. It then gives per-line coupons through an optimal matching and picks a whole-order
 * coupon, and only after that fills the views and loads the payment methods. Every total (payable,
 * cash-only, card-payable, remaining, discounts) is recomputed on each call from consumeList,
 * dataList, inputMbrAmount and the s-prefixed picks, so a change to any of these needs initData
 * afterwards to refresh the views. Selecting methods edits dataList, which the adapter shows, and
 * Pay turns the whole state into a request that either settles at once or hands the remainder to
 * the aggregated scan screen.
 */
package com.torvivo.www.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.EditText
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
import com.torvivo.www.Bus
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
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torvivo.www.net.model.AggPaymentType
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getZeroPoint
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ReqSplitConsumeModel
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.DiscType
import com.torvivo.www.net.model.RetMemberSearchModel
import com.torvivo.www.utils.divide
import com.torvivo.www.utils.multiply
import com.torvivo.www.utils.subtract
import com.torvivo.www.net.model.ReqAggPaymentFyModel
import com.torvivo.www.net.model.ReqAggPaymentLsModel
import com.torvivo.www.net.model.ReqAggPaymentSxfModel
import com.torvivo.www.net.model.ReqAggPaymentYsModel
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.dialog.dialogMemberIntegralDeduction
import com.torvivo.www.utils.dialog.dialogMemberPayVerify
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerDiscScheme
import com.torvivo.www.utils.picker.pickerFavorable
import com.torvivo.www.net.model.ReqAggPaymentModel
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.oe
import java.util.Date
import android.widget.CheckBox
import com.torvivo.www.net.model.ReqConsumeCouponModel
import com.torvivo.www.net.model.ReqConsumeFullcutModel
import com.torvivo.www.net.model.ReqConsumeModel
import com.torvivo.www.net.model.ReqConsumePaymentModel
import com.torvivo.www.net.model.ReqConsumeTicketModel
import com.torvivo.www.net.model.ReqConsumeVirModel
import com.torvivo.www.utils.getIntValue
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.utils.add
import kotlin.math.min

/**
 * The fields below are shared by the adapter callbacks, the actions and the total methods in the
 * later regions, so their values at call time decide every amount shown and sent.
 */
class PaymentDetailActivity : BaseActivity(R.layout.activity_payment_detail) {
    /**
     * Created in onCreate before any data is loaded; the bind and click lambdas dereference it
     * with !!, so they rely on that order.
     */
    private var adapter: BaseQuickAdapter<ResPaymentTypeListModel.RetData, EasyHolder<ResPaymentTypeListModel.RetData>>? =
        null

    //消费记录
    /** 消费列表 */
    var consumeList: List<ResConsumeListModel.RetData.Consume>? = null
    //已收押金
    private var handDepositList: List<HandDepositModel>? = null
    //会员卡支付金额（输入框）
    //输入会员金额
    /** 输入金额 */
    var inputMbrAmount: Double = 0.0
    /**
     * Set only for the two bill sources; in card flows it stays null, so the show and dismiss
     * calls in getConsumeList do nothing there. The same dialog stays up across the repeated
     * fetches that splitting causes.
     */
    private var loading: DialogLifeCycle? = null

    //开卡/充值信息
    var pCard: ReqPaymentCard? = null
    /**
     * Joined with pHandRemark, separated by a space, into the order remark, and only when the
     * cb_remark box is checked at settle time; each value goes through getOe first.
     */
    private var pHandRemark: String? = null
    private var pRoomRemark: String? = null

    //会员及会员卡
    /**会员账户*/
    //用户
    var pUser: MemberModel? = null
    /**会员卡*/
    var pUserCard: MemberCardModel? = null
    //选择的折扣方案、优惠、积分、全额优惠券
    //折扣方案
    /**
     * sDisc, sIntegral, sIntegralAmount and sFavorable hold the current picks. Each is passed back
     * to its picker or dialog as the preset value.
     */
    //全单折扣
    private var sDisc: ResDiscListModel.RetData? = null
    //金额
    private var sFavorable: Double? = null
    //积分
    private var sIntegral: Double? = null
    /**
     * Money value of the points the member chose to spend, set together with sIntegral by the
     * deduction dialog; for bills it is subtracted from the payable, remaining and card-remaining
     * amounts.
     */
    private var sIntegralAmount: Double? = null
    //选中的整单优惠券
    /** 优惠券-全场满减 */
    //全单优惠券
    var sWholeCoupon: ConsumeFavModel? = null
    // 卡余额
    private var userCardUseableMoney: Double? = null
    //支付来源
    //来源
    /**充值/开卡/收银*/
    var from: PaymentFrom = PaymentFrom.memberOpen
    /**
     * 折叠-展开 标志
     */
    private val exPaymentMethod = ResPaymentTypeListModel.RetData().apply { itemType = 1 }
    /**
     * paymentList holds the selected methods in selection order, and the sort order of dataList
     * depends on it.
     */
    //所有的支付方式
    //原始数据
    private val originPaymentList = mutableListOf<ResPaymentTypeListModel.RetData>()
    //支付方式
    val paymentList = mutableListOf<ResPaymentTypeListModel.RetData>()
    /**
     * dataList backs the adapter: expanded rows for selected methods, followed by the method rows.
     */
    //持有支付方式
    /** 数据 */
    val dataList = mutableListOf<ResPaymentTypeListModel.RetData>()
    //挂消费
    /**
     * 参数
     * */
    private val roomCodeList = mutableListOf<String>()
    //手卡
    private val handCodeList = mutableListOf<String>()
    /** 代金券优惠 */
    private var availableFav = mutableListOf<ConsumeFavModel>()
    /** 整单优惠 */
    private var availableFavWholeCoupons = mutableListOf<ConsumeFavModel>()
    // 首次加载时记录原始消费列表
    private var isInit = true
    /**
     * Lines of the first successful fetch, kept for the screen's lifetime. getConsumeList uses
     * their ids to keep out lines that the saved list left out, while still admitting lines that
     * appear later, such as those made by splitting.
     */
    private val originConsumeList = mutableListOf<ResConsumeListModel.RetData.Consume>()
    //需要拆分的消费
    val needSplitConsume = mutableListOf<ResConsumeListModel.RetData.Consume>()
    /**
     * Read from the isAa extra, default true. It is sent with the settle request, and while it is
     * true the hand deposit is never used to pay, so getDepositDeducAmount returns 0.
     */
    private var isAa = true

    /**
     * Order matters here: the from, card and member extras and the saved consume list are read
     * first, because the layout switch, the adapter's bind code and the data loading that follow
     * all read them.
     */
    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RelativeLayout>(R.id.layoutActionBar).apply {
            val parent = layoutParams as MarginLayoutParams
            // Pushes the action bar below the status bar by the status bar's measured height.
            parent.topMargin = StatusBarUtil.shared().getStatusBarHeight(this@PaymentDetailActivity)
            findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = parent
        }
        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }
        // While the keyboard is up, the panel below the list grows to the keyboard height less
        // 80dp, with 500 used when the patch reports a height of 0. When the keyboard hides, the
        // list drops focus so the row edit fields stop being edited, and the panel shrinks back to
        // 0.
        KeyboardPatch.patch(this).setKeyboardListener(object : KeyboardPatch.OnKeyboardListener {
            override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                if (isPopup) {
                    val height = if (keyboardHeight == 0) 500 else keyboardHeight
                    updatePanelHeight(height - 80.dp)
                } else {
                    findViewById<RecyclerView>(R.id.rv_content).clearFocus()
                    updatePanelHeight(0)
                }
            }
        }).enable()

        // An absent from extra falls back to memberOpen, which shows the card layout.
        from = PaymentFrom.fromInt(intent.getIntExtra("from", PaymentFrom.memberOpen.value))
        isAa = intent.getBooleanExtra("isAa", true)
        pCard = intent.getParcelableExtra("pCard")
        pUser = intent.getParcelableExtra("pUser")
        pUserCard = intent.getParcelableExtra("pUserCard")
        // The bill's lines arrive as consumeList.json in the app's files directory. A missing file
        // or a parse failure is swallowed by runCatching and leaves consumeList null, which later
        // makes the room or hand code list empty.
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
        // Only view visibility depends on from here. Card sources show the card summary with one
        // of the equity, ticket or stored sections, and bill sources show the consume section,
        // with the member block only for consumeMember.
        when (from) {
            PaymentFrom.memberOpen,
            PaymentFrom.deposit,
            PaymentFrom.memberRecharge,
            PaymentFrom.debtPayment,
            -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "收银台"
                findViewById<LinearLayoutCompat>(R.id.layout_card).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout_consume).visibility = View.GONE
                // A null card type is still passed to MemberCardType.fromInt, and any result other
                // than equity or ticket shows the stored section.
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
            // Runs on every bind, so amounts written into the item here, such as the hand deposit
            // total, are recomputed whenever the list is redrawn.
            onHasItem { item ->
                val holder = this@multiItemAdapterCreate
                when (item.customPaymentType) {
                    1 -> {
                        with(adapter!!) {
                            // More than one row in the adapter turns on the tip text and the
                            // arrow; with a single row both stay hidden.
                            val enableAction = data.size > 1
                            holder.setText(R.id.text_name, item.paymentName)
                            if (item.customPaymentCode == "outEntry") {
                                // The hand-plate entry amount is the one entered on its name, else
                                // recomputed from handDepositList on every bind. Non-numeric or
                                // missing deposits count as 0, and a null list gives 0.
                                val value = handDepositList?.sumOf { it.inputHandDeposit?.toDoubleOrNull() ?: 0.0 } ?: 0.0

                                // An amount typed through the name prompt wins over the deposit
                                // sum. Example: deposits "100" and "abc" sum to 100.0, stored as
                                // "100.0" unless inputHandDeposit is already set.
                                item.inputMethodAmount = item.inputHandDeposit ?: value.toString()
                            }
                            holder.setText(R.id.text_tip, if (enableAction) "原价抵扣金额：${item.inputMethodAmountReal}" else "")
                            // Each listener is swapped through rebindWatcher, so a recycled holder
                            // writes only into the item it now shows and never into the one it
                            // showed before.
                            holder.getEt(R.id.edit_password)
                                .rebindWatcher(EasyHolder.holderTextChange(onTextChange = {
                                    item.inputPassword = it
                                }))
                            with(holder) {
                                getEt(R.id.edit_code).rebindWatcher(EasyHolder.holderTextChange(onTextChange = {
                                    item.inputCode = it
                                }))
                                // The raw text is stored even when it doesn't parse. Only codes
                                // containing "Entry" get a negative amount rewritten as a
                                // non-negative number (which the rewrite then leaves alone).
                                getEt(R.id.edit_amount).rebindWatcher(EasyHolder.holderTextChange(onTextChange = {
                                    val parseDouble = it.toBigDecimalOrNull()?.toDouble()
                                    parseDouble?.takeIf {
                                        (item.customPaymentCode?.contains("Entry") ?: false) && it < 0
                                    }?.let {
                                        // The rewrite runs 300 ms later on a new main-thread
                                        // scope, after the current text change has been stored,
                                        // and its setText goes through this same watcher again.
                                        CoroutineScope(Dispatchers.Main).launch {
                                            delay(300L)
                                            getEt(R.id.edit_amount).setText((if (it < 0) -it else it).toString())
                                        }
                                    }
                                    item.inputMethodAmount = it
                                }))
                                // This assignment replaces the tip set above, so while more than
                                // one row is shown the tip reads the item's mbrAmount.
                                getTv(R.id.text_tip).text = if (item.customPaymentType == 1 && enableAction) "原价抵扣金额：${item.mbrAmount}" else ""

                                // Only entry rows, whose codes contain Entry, show the delete icon
                                // and can be removed from the list.
                                getImg(R.id.view_delete).isVisible = (item.customPaymentCode?.contains("Entry") ?: false)
                                // For outEntry the name is tappable: a non-blank answer becomes
                                // both the hand deposit amount and the row amount, and the full
                                // redraw lets the bind code above keep it instead of the deposit
                                // sum.
                                getTv(R.id.text_name).setOnClickListener {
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
                                // After confirmation the row is removed at its current layout
                                // position from the adapter's data and its three fields are
                                // emptied. The method itself stays in paymentList, and the
                                // deselect branch of the click handler copes with the expanded row
                                // being gone.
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
                                // isCard is true when pCard carries check-in orders; then only
                                // Bank methods are treated as normal choices.
                                val isCard = (pCard?.checkinOrderList?.size ?: 0) > 0
                                // Non-Bank rows take a typed amount; Bank rows hide the amount
                                // field and take a code instead. The recharge link shows only for
                                // non-Bank rows while isCard holds.
                                val enable = !(item.customPaymentCode?.contains("Bank") ?: false)
                                getEt(R.id.edit_amount).isEnabled = enable
                                setGone(R.id.edit_amount, !enable)
                                getEt(R.id.edit_code).isEnabled = !enable
                                setGone(R.id.edit_code, enable)
                                setGone(R.id.text_recharge, isCard && !(item.customPaymentCode?.contains("Bank") ?: false))
                            }
                        }
                    }

                    0 -> {
                        // Method rows: with isCard, every non-Bank method is drawn as selected,
                        // without the check icon and with the list selection background, and
                        // clicks on it are ignored below; all other rows follow checkEnable for
                        // colour, selection and background.
                        val isCard = (pCard?.checkinOrderList?.size ?: 0) > 0
                        holder.setText(R.id.text_name, item.paymentName)
                        holder.setTextColor(
                            R.id.text_name,
                            when {
                                isCard && !(item.customPaymentCode?.contains("Bank") ?: false) -> getColor(R.color.text_select_color_list)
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
                        // The divider is hidden under the last row of dataList.
                        holder.setGone(R.id.view_line, holder.layoutPosition == dataList.size - 1)
                        holder.getImg(R.id.view_img).loadUrl(item.tenantPaymentMethod?.imgUrl, R.mipmap.goods_default)
                        holder.itemView.background = getDrawable(
                            when {
                                isCard && !(item.customPaymentCode?.contains("Bank")
                                    ?: false) -> R.drawable.item_select_list

                                else -> if (item.checkEnable ?: false) R.drawable.gray_stock else R.drawable.transparent
                            },
                        )
                    }
                }
                // The method row's icon and amount field.
                PaymentItemBinder(holder, this@PaymentDetailActivity)(item)
            }
            // The click helper runs first for every row; the code after it only handles method
            // rows (customPaymentType 0) and ignores the others.
            onItemClick { model -> val item = model.item
                // The fold row lists the methods beyond the first four.
                PaymentItemClickHandler(this@PaymentDetailActivity)(model)
                when (item.customPaymentType) {
                    0 -> {
                        val isCard = (pCard?.checkinOrderList?.size ?: 0) > 0
                        // Mirrors the bind code: while pCard has check-in orders, non-Bank methods
                        // can't be toggled.
                        if (isCard && !(item.customPaymentCode?.contains("Bank", true) ?: false)) {
                            return@onItemClick
                        }
                        // checkEnable is flipped before the branches, and select tells whether the
                        // method is already in paymentList by id. The pair decides what follows:
                        // newly checked and absent adds, unchecked and present removes, checked
                        // and present takes the method out of paymentList again.
                        item.checkEnable = !(item.checkEnable ?: false)

                        val select = paymentList.firstOrNull { it.id == item.id } != null
                        if (item.checkEnable == true &&
                            !select
                        ) {
                            // A room entry without room amounts cannot be used: with no member the
                            // tip is shown, and with a member the check is undone and the row
                            // redrawn.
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
                                // The room entry is prefilled with the lower of its payable limit
                                // and the sum of its per-room amounts, non-numeric values counting
                                // as 0. Example: roomEntryCanPay "300" with rooms "120" and "100"
                                // gives min(300, 220), stored as "220.0".
                                item.calcRoomMaxCanPay = Math.min(
                                    item.roomEntryCanPay?.toDoubleOrNull() ?: 0.0,
                                    pRoomList.sumOf { item.pRoomEntry?.get(it)?.toDoubleOrNull() ?: 0.0 },
                                ).toString()
                                item.inputMethodAmount = item.calcRoomMaxCanPay
                            } else if (item.customPaymentCode == "outEntry") {
                                // The hand entry is prefilled with the sum of the collected
                                // deposits, the same figure the bind code shows for outEntry.
                                item.calcHandMaxCanPay = (handDepositList?.sumOf { it.inputHandDeposit?.toDoubleOrNull() ?: 0.0 } ?: 0.0).toString()
                                item.inputMethodAmount = item.calcHandMaxCanPay
                            } else if (!(item.customPaymentCode?.contains("Bank") ?: false)) {
                                // Other non-Bank methods are prefilled from calcAmountPay. A Bank
                                // method is prefilled only when its pUser id differs from the
                                // current card id, after clearing both caps; otherwise it keeps
                                // whatever amount it had.
                                item.inputMethodAmount = item.calcAmountPay()?.toString()
                            } else if (pUserCard?.id != item.pUser?.id) {
                                item.calcRoomMaxCanPay = null
                                item.calcHandMaxCanPay = null
                                item.inputMethodAmount = item.calcAmountPay()?.toString()
                            }

                            // The method is appended to paymentList, any older expanded row with
                            // the same code is dropped, and a fresh expanded row is put at the top
                            // before sorting.
                            paymentList.add(item)
                            dataList.removeIf { it.customPaymentType == 1 && it.customPaymentCode == item.customPaymentCode }
                            dataList.add(0, item.createExpanded)
                            // Expanded rows (type 1) sort before method rows. Within each group
                            // the one later in paymentList comes first, and a method missing from
                            // paymentList has index -1 and so sorts after every listed one.
                            // Example: paymentList [Cash, Card] orders the expanded rows Card,
                            // then Cash.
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
                            // Deselect: the method leaves paymentList, its expanded row is removed
                            // if still present, and the same sort restores the order of what
                            // remains.
                            paymentList.removeIf { it.id == item.id }
                            val indexOfFirst = adapter!!.data.indexOfFirst { it.customPaymentCode == item.customPaymentCode && it.customPaymentType == 1 }
                            // Its expanded row may already be gone through its delete icon.
                            if (indexOfFirst != -1) dataList.removeAt(indexOfFirst)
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
                            // Reached when the toggle turns the check on while the method is still
                            // in paymentList: it is taken out of paymentList, kept checked, and,
                            // when it is in dataList, its expanded row of the same code is removed
                            // before the list is sorted again.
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
        // Data loading: card sources need only the views and the method list, while bill sources
        // first fetch the lines, and getConsumeList itself calls initData and loadDataPayment when
        // it ends. The deposit source loads nothing here.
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
                loading = dialogProgress()
                if (isHandPlate()) {
                    // The line request is keyed by hand card codes or by room codes, depending on
                    // isHandPlate, taken from the saved lines through oe; repeated codes are kept
                    // as they come.
                    handCodeList.addAll(consumeList?.map { it.handCardCode.oe } ?: listOf())
                } else {
                    roomCodeList.addAll(consumeList?.map { it.roomCode.oe } ?: listOf())
                }
                getConsumeList()
            }

            else -> {}
        }
        // Each action below either updates the s-prefixed picks and redraws or refetches, or opens
        // another screen whose result comes back through the bus.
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
        // Pay builds its request from the state at the time of the tap, including whatever the row
        // and card watchers have stored since the last redraw.
        findViewById<AppCompatButton>(R.id.btn_pay).onClick {
            actionPay()
        }

        // Event 1029 asks the user to log in again; confirming opens LoginActivity, sets
        // RESULT_CANCELED and closes this screen.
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
        // The coupons and tickets matched on the coupon screen (bus 1029) come back here.
        bus.busReceiver.onEach(SettleCouponBusHandler(Bus.CODE_SETTLE_MEMBER_COUPON_SELECTED, this)::handle).launchIn(lifecycleScope)
        // Any of these finish events closes this screen through the normal back path.
        busListen(intArrayOf(Bus.CODE_CARD_OPEN_FINISH, Bus.CODE_DEBT_PAYMENT_FINISH, Bus.CODE_SETTLE_ROOM_FINISH, Bus.CODE_SETTLE_HAND_FINISH)) {
            onBackPressedDispatcher.onBackPressed()
        }
        // After a recharge, a screen with a member or card reloads the member, which refreshes the
        // card and then refetches the lines; with neither, the screen closes.
        busListen(Bus.CODE_CARD_RECHARGE_FINISH) {
            if (pUser == null && pUserCard == null) {
                onBackPressedDispatcher.onBackPressed()
                return@busListen
            }
            loadMemberData()
        }
    }

    /**
     * Animates layout_panel from its current height to the target over 100 ms, writing each frame
     * into its layout params and requesting a new layout so the list above it resizes.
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

    // region PaymentDetailActivity.2
    // Shows the payment details for two kinds of payment: opening, recharging or repaying a member
    // card, and POS checkout for walk-in or member customers.
    /**
     * 显示内容
     * 1.会员开卡/充值/还款：金额，卡信息
     * 2.POS结账：金额明细，押金，会员结账时的会员及会员卡信息
     */
    fun initData() {
        // Reads all totals fresh each time. Callers change the picks or inputMbrAmount first and
        // then call it, and it rebinds the card amount watcher, so repeated calls keep a single
        // listener on that field.
        when (from) {
            PaymentFrom.memberOpen,
            PaymentFrom.memberRecharge,
            PaymentFrom.debtPayment -> {
                //金额
                findViewById<AppCompatTextView>(R.id.text_amount).text = getMoney(pCard?.recharge)

                //设置支付按钮内容
                val payType = getOe(AggPaymentType.fromInt(sysOrgSet?.payType).payTypeName())
                // The button shows the configured aggregated channel name with the remaining
                // amount while anything is left, else the plain confirm text. Example: a channel
                // name X and 50.0 remaining give "X(50.0)"; 0.0 remaining gives "确认支付".
                findViewById<AppCompatButton>(R.id.btn_pay).text =
                    "${if (isEmpty(payType) || getRemainingAmount() == 0.0) "确认支付" else payType}${if (getRemainingAmount() != 0.0) "(${getRemainingAmount()})" else ""}"

                //会员卡类型
                val memberCardType = MemberCardType.fromInt(pCard?.card?.cardType)
                when (memberCardType) {
                    MemberCardType.equity -> {
                        findViewById<AppCompatTextView>(R.id.text_equity_delay).text =
                            "${pCard?.scheme?.months ?: 0}个月"
                        findViewById<AppCompatTextView>(R.id.text_equity_coupon).text =
                            "${pCard?.coupons?.sumBy {
                                getOe(it.num)
                            }}张"
                    }
                    MemberCardType.ticket -> {
                        findViewById<AppCompatTextView>(R.id.text_ticket_count).text =
                            "${getOe(pCard?.tickets?.firstOrNull()?.num)}次"
                    }
                    else -> {
                        //储值卡及其他
                        findViewById<AppCompatTextView>(R.id.text_stored_amount).text =
                            "${getMoney(getOe(pCard?.recharge) + getOe(pCard?.donate))}元"
                        // Stored cards show principal plus bonus as the total. Example: recharge
                        // 500 and donate 50 show 550 as the total, 500 as principal and 50 as
                        // bonus, each formatted by getMoney.
                        findViewById<AppCompatTextView>(R.id.text_stored_capital).text =
                            "${getMoney(getOe(pCard?.recharge))}元"
                        findViewById<AppCompatTextView>(R.id.text_stored_donate).text =
                            "${getMoney(getOe(pCard?.donate))}元"
                        findViewById<AppCompatTextView>(R.id.text_stored_coupon).text =
                            "${pCard?.coupons?.sumBy {
                                getOe(it.num)
                            }}张"
                    }
                }
            }
            PaymentFrom.consumeFIT,
            PaymentFrom.consumeMember -> {
                //POS机收入、折扣、赠送、次卡、优惠券、积分、优惠
                findViewById<AppCompatTextView>(R.id.text_pos_total_amount).text =
                    getMoney(getTotalAmount())
                // The receivable line appends the rounding difference with its sign flipped: a
                // positive difference, where handleAmountPoint gave more than the raw sum, shows
                // as "(-x)", and a negative one as "(+x)".
                findViewById<AppCompatTextView>(R.id.text_pos_receivable).text =
                    "应收：${getMoney(getPayableAmount())}${when {
                        getPayableFluctuatingAmount() > 0 -> "(-${Math.abs(getPayableFluctuatingAmount())})"
                        getPayableFluctuatingAmount() < 0 -> "(+${Math.abs(getPayableFluctuatingAmount())})"
                        else -> ""
                    }}"
                findViewById<AppCompatTextView>(R.id.text_pos_amount_paid).text =
                    "实收：${getMoney(getActualAmount())}"
                findViewById<AppCompatTextView>(R.id.text_pos_disc).text =
                    "折扣：${getMoney(getDiscAmount())}"
                findViewById<AppCompatTextView>(R.id.text_pos_fullcut).text =
                    "减免：${getMoney(getFullcutAmount())}"
                findViewById<AppCompatTextView>(R.id.text_pos_donate).text =
                    "赠单：${getMoney(getDonateAmount())}"
                findViewById<AppCompatTextView>(R.id.text_pos_group_by).text =
                    "团购：${getMoney(getGroupByAmount())}"
                findViewById<AppCompatTextView>(R.id.text_pos_ticket).text =
                    "次卡：${getMoney(getTicketDeducAmount())}"
                findViewById<AppCompatTextView>(R.id.text_pos_coupon).text =
                    "优惠券：${getMoney(getCouponAmount() + getWholeCouponAmount())}"
                findViewById<AppCompatTextView>(R.id.text_pos_intergral).text =
                    "积分：${getIntegralAmount()}"
                findViewById<AppCompatTextView>(R.id.text_pos_favorable).text =
                    "优惠：${getMoney(getFavorableAmount())}"

                //选择的优惠
                findViewById<AppCompatTextView>(R.id.text_pos_sel_favorable).text =
                    if (getOe(sFavorable) == 0.0) "不使用" else getMoney(sFavorable)

                //选择的折扣方案
                findViewById<AppCompatTextView>(R.id.text_pos_disc_scheme).text =
                    when {
                        // A scheme is shown by name only when it has a non-empty discId; otherwise
                        // the text says it is not used.
                        sDisc != null && !isEmpty(sDisc!!.discId) -> getOe(sDisc!!.name)
                        else -> "不使用"
                    }

                //收取押金
                findViewById<LinearLayoutCompat>(R.id.layout_total_deposit).isVisible =
                    getOe(this.handDepositList?.isNotEmpty())
                findViewById<AppCompatTextView>(R.id.text_total_deposit).text =
                    "已收押金：${getDepositTotalAmount()}"
                //押金
                findViewById<AppCompatTextView>(R.id.text_deposit).isVisible =
                    getOe(this.handDepositList?.isNotEmpty())
                // The deposit note depends on the org settings and isAa. Example: with deduction
                // on, isAa false, deposits of 200 and a payable of 150, it reads 150 deducted and
                // 50 returned; with isAa true the deducted part is 0, so it reads 0 deducted and
                // 200 returned.
                findViewById<AppCompatTextView>(R.id.text_deposit).text =
                    "${if (!getOe(sysOrgSet?.isHandDepositDeduction())) "(押金现金退回)" else "(${when {
                        getDepositRemainAmount() > 0 -> "押金抵扣${getDepositDeducAmount()}元,退回${getDepositRemainAmount()}元"
                        else -> "押金全部抵扣"
                    }})"}"

                //会员结账：会员卡、会员信息
                if (from == PaymentFrom.consumeMember) {
                    when (MemberCardType.fromInt(pUserCard?.type)) {
                        MemberCardType.stored -> {
                            //会员卡（现金）
                            findViewById<ConstraintLayout>(R.id.layout_member_card).isVisible = true
                            findViewById<LinearLayoutCompat>(R.id.layout_member_payment).isVisible = true
                            findViewById<LinearLayoutCompat>(R.id.layout_member_integral).isVisible = true
                            findViewById<ConstraintLayout>(R.id.layout_go_recharge).isVisible = true

                            //显示信息
                            //背景图
                            findViewById<AppCompatImageView>(R.id.image_bg).setBackgroundResource(
                                R.mipmap.ic_card_stored_bg
                            )
                            //类型名称
                            findViewById<AppCompatTextView>(R.id.text_pos_card_type).text = "储值卡"
                            findViewById<AppCompatTextView>(R.id.text_pos_card_type).setTextColor(
                                Color.parseColor("#A87548")
                            )
                            findViewById<AppCompatTextView>(R.id.text_pos_card_name).text =
                                getOe(pUserCard?.cardTypeName)
                            findViewById<AppCompatTextView>(R.id.text_pos_card_type).setTextColor(
                                Color.parseColor("#8B572A")
                            )
                            //余额
                            findViewById<AppCompatTextView>(R.id.text_pos_card_balance).text =
                                pUserCard?.balance?.let { getMoney(it) }
                            //赠金
                            findViewById<AppCompatTextView>(R.id.text_pos_card_donate_balance).isVisible =
                                true
                            // The bonus text is built on its own so indexOf can find where it
                            // starts inside allMoney; it is always found there because allMoney is
                            // built from it.
                            val appendStr = "赠金${pUserCard?.donateBalance?.let { getMoney(it) }}"
                            val allMoney = "(本金${pUserCard?.realityBalance?.let {
                                getMoney(
                                    it
                                )
                            }}$appendStr)"
                            val ss = SpannableString(allMoney)
                            val isAllowCors = pUserCard?.donateBalanceAllowCorsConsume == 1
                            if (!isAllowCors) {//不能混用
                                //逻辑：赠金不能混用时，把包含赠金的那部分字符串添加删除线样式，文字加灰色
                                val allMoneyString = allMoney
                                val dStartIndex = allMoneyString.indexOf(appendStr)
                                val dEndIndex = dStartIndex + appendStr.length

                                //赠金变成删除线
                                ss.setSpan(StrikethroughSpan(), dStartIndex, dEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                //赠金变成灰色
                                ss.setSpan(
                                    ForegroundColorSpan(Color.parseColor("#9B9B9B")),
                                    dStartIndex,
                                    dEndIndex,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            findViewById<AppCompatTextView>(R.id.text_pos_card_donate_balance).text =
                                ss
                            findViewById<AppCompatTextView>(R.id.text_pos_card_balance).setTextColor(
                                Color.parseColor("#D0021B")
                            )
                            //NO
                            findViewById<AppCompatTextView>(R.id.text_pos_card_no).text =
                                "NO：${getOe(pUserCard?.cardNo)}"
                            findViewById<AppCompatTextView>(R.id.text_pos_card_no).setTextColor(
                                Color.parseColor("#CE9D66")
                            )
                            //机构名称
                            findViewById<AppCompatTextView>(R.id.text_pos_card_org_name).text =
                                getOe(pUserCard?.orgName)
                            findViewById<AppCompatTextView>(R.id.text_pos_card_org_name).setTextColor(
                                Color.parseColor("#CE9D66")
                            )
                            //积分
                            findViewById<AppCompatTextView>(R.id.text_pos_card_integral).text =
                                "积分：${getOe(pUserCard?.integral)}"
                            findViewById<AppCompatTextView>(R.id.text_pos_card_integral).setTextColor(
                                Color.parseColor("#CE9D66")
                            )

                            //计算默认显示，会员卡支付金额（输入框中显示）
                            //有未支付金额时，取会员卡可用余额与未支付金额（或卡可付金额）中较小者，否则为0
                            val memberInputValue = if (getRemainingAmount() > 0) {
                                val balance = getOe(pUserCard?.availableBalance)
                                // The prefill equals the smallest of the remaining amount, the
                                // card's remaining amount and the available balance. Example:
                                // remaining 100, card remaining 80 and balance 50 give 50;
                                // remaining 30 with the same others gives 30. Both remaining
                                // figures already count the current inputMbrAmount, which callers
                                // reset to 0 before calling initData.
                                when {
                                    getRemainingAmount() > getRemainingCardAmount() -> {
                                        when {
                                            getRemainingCardAmount() > balance -> balance
                                            else -> getRemainingCardAmount()
                                        }
                                    }
                                    else -> {
                                        when {
                                            getRemainingAmount() > balance -> balance
                                            else -> getRemainingAmount()
                                        }
                                    }
                                }
                            } else {
                                0.0
                            }
                            // The prefill becomes the card amount used by every total, so the
                            // actual-paid line drawn earlier is drawn again below with it
                            // included.
                            inputMbrAmount = memberInputValue
                            Log.e("PaymentDetail", "inputMbrAmount=$inputMbrAmount")

                            //会员卡支付金额
                            findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).setText(
                                if (getOe(inputMbrAmount) > 0)
                                    getMoney(inputMbrAmount) else ""
                            )
                            //再次刷新实收金额
                            findViewById<AppCompatTextView>(R.id.text_pos_amount_paid).text =
                                "实收：${getMoney(getActualAmount())}"
                            //剩余
                            val balance = getOe(pUserCard?.balance)
                            // Balance left after the card amount, shown as 0 rather than as a
                            // negative number.
                            findViewById<AppCompatTextView>(R.id.text_pos_remain_amount).text =
                                "(余：${getMoney(if (balance - inputMbrAmount < 0) 0.0 else balance - inputMbrAmount)})"
                            //剩余积分
                            findViewById<AppCompatTextView>(R.id.text_pos_remain_intergral).text =
                                when {
                                    sIntegral == null && sIntegralAmount == null -> "不使用"
                                    else -> "${getZeroPoint(sIntegral)}(¥${getMoney(sIntegralAmount)})"
                                }
                        }
                        MemberCardType.equity -> {
                            //会员卡（积分）
                            findViewById<ConstraintLayout>(R.id.layout_member_card).isVisible = true
                            findViewById<LinearLayoutCompat>(R.id.layout_member_payment).isVisible =
                                false
                            findViewById<LinearLayoutCompat>(R.id.layout_member_integral).isVisible =
                                true
                            findViewById<ConstraintLayout>(R.id.layout_go_recharge).isVisible =
                                false

                            //显示信息
                            //背景图
                            findViewById<AppCompatImageView>(R.id.image_bg).setBackgroundResource(
                                R.mipmap.ic_card_equity_bg
                            )
                            //类型名称
                            findViewById<AppCompatTextView>(R.id.text_pos_card_type).text = "权益卡"
                            findViewById<AppCompatTextView>(R.id.text_pos_card_type).setTextColor(Color.parseColor("#FFFFFF"))
                            findViewById<AppCompatTextView>(R.id.text_pos_card_name).text =
                                getOe(pUserCard?.cardTypeName)
                            findViewById<AppCompatTextView>(R.id.text_pos_card_name).setTextColor(Color.parseColor("#FFFFFF"))
                            //积分
                            findViewById<AppCompatTextView>(R.id.text_pos_card_balance).text =
                                "积分：${getOe(pUserCard?.integral)}"
                            findViewById<AppCompatTextView>(R.id.text_pos_card_balance).setTextColor(
                                Color.parseColor("#FFFFFF")
                            )
                            //赠金
                            findViewById<AppCompatTextView>(R.id.text_pos_card_donate_balance).isVisible =
                                false
                            //NO
                            findViewById<AppCompatTextView>(R.id.text_pos_card_no).text =
                                "NO：${getOe(pUserCard?.cardNo)}"
                            findViewById<AppCompatTextView>(R.id.text_pos_card_no).setTextColor(Color.parseColor("#FFFFFF"))
                            //机构名称
                            findViewById<AppCompatTextView>(R.id.text_pos_card_org_name).text =
                                getOe(pUserCard?.orgName)
                            findViewById<AppCompatTextView>(R.id.text_pos_card_org_name).setTextColor(Color.parseColor("#FFFFFF"))
                            //有效期
                            findViewById<AppCompatTextView>(R.id.text_pos_card_integral).text =
                                "有效期：${pUserCard?.expireTime}"
                            findViewById<AppCompatTextView>(R.id.text_pos_card_integral).setTextColor(
                                Color.parseColor("#FFFFFF")
                            )
                        }
                        else -> {
                            //次卡及其他
                            findViewById<ConstraintLayout>(R.id.layout_member_card).isVisible = false
                            findViewById<LinearLayoutCompat>(R.id.layout_member_payment).isVisible =
                                false
                            findViewById<LinearLayoutCompat>(R.id.layout_member_integral).isVisible =
                                false
                            findViewById<ConstraintLayout>(R.id.layout_go_recharge).isVisible = false
                        }
                    }

                    //收银方式会员信息
                    findViewById<ImageFilterView>(R.id.image_avatar).setBackgroundResource(
                        if (pUser?.sex == 1)
                            R.mipmap.ic_default_male else R.mipmap.ic_default_female
                    )
                    findViewById<AppCompatTextView>(R.id.text_pos_member_name).text =
                        getOe(pUser?.userName)
                    findViewById<AppCompatTextView>(R.id.text_pos_member_phone).text =
                        "Tel:${getOe(pUser?.userPhone)}"
                    findViewById<AppCompatTextView>(R.id.text_pos_member_ticket).text =
                        "次卡：${getZeroPoint(pUser?.ticketNum)}次"
                    findViewById<AppCompatTextView>(R.id.text_pos_member_coupon).text =
                        "优惠券：${getZeroPoint(pUser?.couponNum)}张"

                    //是否编辑权限
                    findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).isEnabled =
                        getOe(sysOrgSet?.allowEditCardSettle)

                    //会员卡支付内容监听
                    findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).rebindWatcher(object :TextWatcher {
                        override fun afterTextChanged(s: Editable?) {}

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        // Typing one character is checked against the limits below; a deletion, a
                        // replacement or a paste of several characters takes the parsed text as
                        // the card amount directly. The check treats the new character as appended
                        // at the end of the text.
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            if (count != 0 && count == 1) {//每次输入一个字
                                //最新的总内容
                                val lastContent = getOe(s.toString())

                                //之前已存在的录入值
                                val lastString = lastContent.substring(0, lastContent.length - 1)

                                //最后输入的字符
                                val dContent = lastContent.substring(
                                    lastString.length,
                                    lastContent.length
                                )
                                //之前值
                                val dLastValue = getOe(lastString.toDoubleOrNull())

                                //当前值
                                val dValue = getOe(getOe(lastContent).toDoubleOrNull())
                                // A leading 0 may only be followed by a decimal point: typing 5
                                // after "0" restores "0".
                                if (lastString == "0" && dContent != ".") {//上一次值为0且本次输入的不是小数点
                                    findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).setText(
                                        lastString
                                    )
                                } else {
                                    // More than two decimals are refused by restoring the previous
                                    // text and moving the cursor to its end.
                                    if (lastContent.contains(".")) {//有小数点
                                        val dPointString = lastContent.substring(
                                            lastContent.indexOf(".") + 1,
                                            lastContent.length
                                        )
                                        //最多两位小数
                                        if (dPointString.length > 2) {
                                            findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).setText(
                                                lastString
                                            )
                                            findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).text?.length.let {
                                                if (it != null) {
                                                    findViewById<AppCompatEditText>(
                                                        R.id.edit_pos_payment_amount
                                                    ).setSelection(it)
                                                }
                                            }
                                            return
                                        }
                                        //无未支付金额或超过最大值时，恢复之前的录入值
                                        if (getRemainingAmount() <= 0
                                            || dValue > getRemainingAmount() + dLastValue
                                            || dValue > getPayableCardAmount()
                                        ) {
                                            // The cap is the remaining amount plus the previous
                                            // card amount, since remaining already counts that
                                            // amount, and also the card payable. Example: with "5"
                                            // entered and 20 remaining, typing 0 gives 50, which
                                            // exceeds 25, so the text returns to "5".
                                            findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).setText(
                                                lastString
                                            )
                                            findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).text?.length.let {
                                                if (it != null) {
                                                    findViewById<AppCompatEditText>(
                                                        R.id.edit_pos_payment_amount
                                                    ).setSelection(it)
                                                }
                                            }
                                            return
                                        }
                                    } else if (getRemainingAmount() <= 0
                                        || dValue > getRemainingAmount() + dLastValue
                                        || dValue > getPayableCardAmount()
                                    ) {
                                        //无未支付金额或超过最大值时，恢复之前的录入值
                                        findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).setText(
                                            lastString
                                        )
                                        findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).text?.length.let {
                                            if (it != null) {
                                                findViewById<AppCompatEditText>(
                                                    R.id.edit_pos_payment_amount
                                                ).setSelection(it)
                                            }
                                        }
                                        return
                                    }
                                    // An accepted value becomes inputMbrAmount, and the card
                                    // balance left, the actual paid and the button text are
                                    // redrawn from it.
                                    inputMbrAmount = dValue
                                    val dBalance = getOe(pUserCard?.balance)
                                    findViewById<AppCompatTextView>(R.id.text_pos_remain_amount).text =
                                        "(余：${getMoney(if (dBalance - dValue < 0) 0.0 else dBalance - dValue)})"
                                    //实收
                                    findViewById<AppCompatTextView>(R.id.text_pos_amount_paid).text =
                                        "实收：${getMoney(getActualAmount())}"

                                    //刷新支付按钮文字
                                    //设置支付按钮内容
                                    val defatult = "确认支付"
                                    val payType = getOe(AggPaymentType.fromInt(sysOrgSet?.payType).payTypeName())
                                    findViewById<AppCompatButton>(R.id.btn_pay).text =
                                        "${if (!isEmpty(payType) && getRemainingAmount() != 0.0) payType else defatult}${if (getRemainingAmount() != 0.0) "(${getRemainingAmount()})" else ""}"
                                }
                            } else {//删除或一次录入多个字
                                // This path takes the parsed value without the checks above; text
                                // that doesn't parse goes through getOe before becoming the card
                                // amount.
                                val value = getOe(getOe(getOe(s.toString())).toDoubleOrNull())
                                inputMbrAmount = value
                                val balance = getOe(pUserCard?.balance)
                                findViewById<AppCompatTextView>(R.id.text_pos_remain_amount).text =
                                    "(余：${getMoney(if (balance - value < 0) 0.0 else balance - value)})"
                                //实收
                                findViewById<AppCompatTextView>(R.id.text_pos_amount_paid).text =
                                    "实收：${getMoney(getActualAmount())}"

                                //刷新支付按钮文字
                                //设置支付按钮内容
                                val defatult = "确认支付"
                                val payType = getOe(AggPaymentType.fromInt(sysOrgSet?.payType).payTypeName())
                                findViewById<AppCompatButton>(R.id.btn_pay).text =
                                    "${if (!isEmpty(payType) && getRemainingAmount() != 0.0) payType else defatult}${if (getRemainingAmount() != 0.0) "(${getRemainingAmount()})" else ""}"
                            }
                        }
                    })

                    //剩余优惠券数量
                    var wholeCouponNum = 0
                    // The coupon count is the whole-order coupon plus the lines holding a coupon,
                    // and the rest of the member's couponNum is shown after it. Example: a whole
                    // coupon, two coupon lines and couponNum 5 give "3余2张".
                    run {
                        //全额优惠券
                        if (null != sWholeCoupon) {
                            wholeCouponNum += 1
                        }
                        //部分
                        val partCoupons = getMatchedCouponConsumeList().filter {
                            it.sFav?.isCoupon ?: false//是否优惠券
                        }
                        wholeCouponNum += partCoupons.size
                        findViewById<AppCompatTextView>(R.id.text_pos_remain_coupon).text =
                            "${if (wholeCouponNum == 0)
                                "${if (getOe(pUser?.couponNum).toInt() == 0) "暂无可用券" else "不使用"}"
                            else
                                "${wholeCouponNum}余${getOe(pUser?.couponNum?.toInt()) - wholeCouponNum}张"}"
                    }

                    //剩余次卡数量
                    val ticketNum = getMatchedCouponConsumeList().filter {
                        it.sFav?.isCoupon == false//非优惠券
                    }
                    // Tickets are counted the same way from lines whose pick is not a coupon, set
                    // against the member's ticketNum.
                    findViewById<AppCompatTextView>(R.id.text_pos_remain_ticket).text =
                        "${if (ticketNum.isEmpty())
                            "${if (getOe(pUser?.ticketNum).toInt() == 0) "暂无可用次卡" else "不使用"}"
                        else
                            "${ticketNum.size}余${getOe(pUser?.ticketNum?.toInt()) - ticketNum.size}张"}"
                }

                //设置支付按钮内容
                val payType = getOe(AggPaymentType.fromInt(sysOrgSet?.payType).payTypeName())
                // Bill sources rebuild the button after the member section, so the text reflects
                // the prefilled card amount.
                findViewById<AppCompatButton>(R.id.btn_pay).text =
                    "${if (isEmpty(payType) || getRemainingAmount() == 0.0) "确认支付" else payType}${if (getRemainingAmount() != 0.0) "(${getRemainingAmount()})" else ""}"
            }
            else -> {

            }
        }
    }
    // endregion

    // region PaymentDetailActivity.3
    private fun loadDataPayment() {
        // The three lists are cleared before the result is checked, so a failed call leaves the
        // method list empty. Card and bill sources use different area values and different
        // excluded payment types; only enabled, visible, named methods pass.
        sub(netClient.getPaymentTypeList()) {
            originPaymentList.clear()
            paymentList.clear()
            dataList.clear()
            if (isSuccess() && retData != null) {
                when (from) {
                    PaymentFrom.memberOpen,             //开卡流程
                    PaymentFrom.memberRecharge,         //会员充值流程
                    PaymentFrom.debtPayment -> {        //挂账清账流程
                        val filterList = listOf(6, 7, 23, 24, 40, 41, 42, 43)
                        // paymentList receives every method that passes the filter, sorted by the
                        // comparator; the click handler later reads membership in this list.
                        paymentList.addAll(retData!!.filter { data ->
                            data.isSysHide == false && isNotEmpty(getOe(data.name)) && data.isEnabled == true && (data.area == 0 || data.area == 1)
                                    && !filterList.contains(data.paymentType)
                        }.sortedWith(LoadDataPaymentComparator()))
                    }

                    PaymentFrom.consumeFIT,             // 散客消费流程
                    PaymentFrom.consumeMember,          // 会员消费流程
                    PaymentFrom.deposit -> {            // 订金流程
                        val filterList = listOf(3, 7, 12, 13, 14, 15, 16, 18, 19, 21, 26, 24, 27, 30, 40, 41, 42, 50, 70, 71, 72)
                        paymentList.addAll(retData!!.filter { data ->
                            data.isSysHide == false && isNotEmpty(getOe(data.name)) && data.isEnabled == true && (data.area == 0 || data.area == 2)
                                    && !filterList.contains(data.paymentType)
                        }.sortedWith(LoadDataPaymentAltComparator()))
                    }
                    else -> {}
                }
                // originPaymentList keeps all returned methods unfiltered; the settle code looks
                // up its fixed lines in it by paymentType.
                originPaymentList.addAll(retData!!)
            }
            // Up to four methods are shown directly, and more adds the fold row after the first
            // four. Example: six methods give four rows plus exPaymentMethod.
            if (paymentList.size <= 4) {
                dataList.addAll(paymentList)
            } else {
                dataList.addAll(paymentList.subList(0, 4))
                dataList.add(exPaymentMethod)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Fetches the bill's lines priced with the current card, member and discount scheme, then
     * rebuilds all coupon state, so callers change sDisc or pUserCard before calling it.
     */
    internal fun getConsumeList() {
        if (loading != null) {
            // The dialog is shown again if an earlier step hid it, so each refetch in the split
            // loop is covered.
            if (!loading!!.isShowing) loading?.show()
        }
        sub(netClient.getConsumeSettleList(ReqConsumeListModel(me).apply {
            this.roomCodeList = this@PaymentDetailActivity.roomCodeList
            this.handCardCodeList = this@PaymentDetailActivity.handCodeList
            cardId = pUserCard?.id
            cardNo = pUserCard?.cardNo
            cardTypeId = pUserCard?.cardTypeId
            discId = sDisc?.discId
            userId = pUser?.userId
        })) {
            // Both coupon lists are cleared even when the call fails, so a failed fetch leaves no
            // coupons to offer.
            availableFav.clear()
            availableFavWholeCoupons.clear()
            if (isSuccess() && retData != null) {
                handDepositList = retData?.handDepositList
                // userCardUseableMoney caps the card payable in getPayableCardAmount; null means
                // no cap.
                userCardUseableMoney = retData?.cardUseableMoney
                retData?.consumeList?.let { response ->
                    if (isInit) {
                        isInit = false
                        originConsumeList.addAll(response)
                    }
                    // A line is kept when it is in the current list, or when its id was not in the
                    // first fetch; lines of the first fetch that the current list dropped stay
                    // out. Example: first fetch {1,2,3}, current {1,3} and response {1,2,3,4} keep
                    // {1,3,4}.
                    val existIds = consumeList?.map { item -> getOe(item.consumeId) } ?: listOf()
                    val originIds = originConsumeList.map { item -> getOe(item.consumeId) }
                    // Per-line coupons are the cash, coupon, free and discount types plus all
                    // tickets; whole-order coupons are the deducation, fullDiscount and
                    // wholeDiscount types. Coupons of any other type end up in neither list.
                    availableFav.addAll(retData!!.availableCoupons?.filter { data -> TicketType.fromInt(data.couponType) in listOf(TicketType.cash, TicketType.coupon, TicketType.free, TicketType.discount) } ?: listOf())
                    availableFav.addAll(retData!!.availableTickets ?: listOf())
                    availableFavWholeCoupons.addAll(retData!!.availableCoupons?.filter { data -> TicketType.fromInt(data.couponType) in listOf(TicketType.deducation, TicketType.fullDiscount, TicketType.wholeDiscount) } ?: listOf())

                    // Sort order matters: the whole-order pick takes the first fitting coupon of
                    // availableFavWholeCoupons in this order.
                    availableFav = availableFav.sortedWith(GetConsumeListComparator()).toMutableList()
                    availableFavWholeCoupons = availableFavWholeCoupons
                        .sortedWith(GetConsumeListAltComparator()).toMutableList()

                    val showConsumes = mutableListOf<ResConsumeListModel.RetData.Consume>()
                    response.forEach { consume ->
                        if (consume.consumeId in existIds) {        //存在
                            // 沿用原消费的手动折扣
                            if (from == PaymentFrom.consumeFIT && sDisc == null) {
                                // For walk-in bills without a scheme, the manual discount set
                                // earlier on a line is copied onto the fresh line from the server.
                                val oldConsume = consumeList?.firstOrNull { it.consumeId == consume.consumeId }
                                if (oldConsume != null) {
                                    consume.isManualDisc = getOe(oldConsume.isManualDisc)
                                    consume.manualDiscRate = oldConsume.manualDiscRate
                                }
                            }
                            showConsumes.add(consume)
                        } else if (consume.consumeId !in originIds) {
                            showConsumes.add(consume)
                        }
                    }
                    // consumeList now holds the fresh line objects; matchAvailableCoupon then
                    // assigns coupons to those of them that carry none.
                    consumeList = showConsumes

                    matchAvailableCoupon()
                    // After a split, the list is fetched again. This repeats until a fetch
                    // leaves needSplitConsume empty, and the loading dialog stays up meanwhile; a
                    // failed split ends it.
                    if (needSplitConsume.isNotEmpty()) {
                        // 自动拆分
                        sub(netClient.splitConsume(ReqSplitConsumeModel(me).apply {
                            this.consumeList = this@PaymentDetailActivity.needSplitConsume
                        })) {
                            if (isSuccess()) getConsumeList() else loading?.dismiss()
                        }
                    } else {
                        // The whole-order pick runs after the per-line matching, and initData and
                        // loadDataPayment follow only once no split is pending.
                        matchAvailableWholeCoupon()
                        initData()
                        loadDataPayment()
                        loading?.dismiss()
                    }
                }
                // An answer without a list ends the loading too.
                if (retData?.consumeList == null) loading?.dismiss()
            } else loading?.dismiss()
        }
    }

    /**
     * Looks the member up again by phone. On a non-empty answer the frozen balance is requested,
     * its answer ignored, and handleData runs on the search result; a failed search changes
     * nothing.
     */
    private fun loadMemberData() {
        sub(netClient.searchMemberAndCard(1, getOe(pUser?.userPhone))) {
            if (isSuccess()) {
                if (!retData.isNullOrEmpty()) {
                    //指定会员卡
                    val members = this
                    sub(netClient.getUserCardFrozenBalance(retData?.firstOrNull()?.user?.userPhone)) {
                        members.handleData()
                    }
                } else handleData()
            }
        }
    }
    // endregion

    // region PaymentDetailActivity.4
    fun ResModel<List<RetMemberSearchModel>>.handleData(){
        // Takes the first search result as the member, resets the card amount and swaps pUserCard
        // for the stored or equity card with the same id and orgId; without such a card the old
        // one is kept. The lines are then refetched with it.
        val resD = retData?.firstOrNull() ?: return
        pUser = resD.user
        inputMbrAmount = 0.0
        val cards = arrayListOf<MemberCardModel>()
        cards.addAll(resD.storeds ?: emptyList())
        cards.addAll(resD.equitys ?: emptyList())
        cards.find {
            it.id == this@PaymentDetailActivity.pUserCard?.id && it.orgId == this@PaymentDetailActivity.pUserCard?.orgId
        }?.let {
            this@PaymentDetailActivity.pUserCard = it
        }

        getConsumeList()
    }

    /**
     * 会员匹配优惠券
     */
    private fun matchAvailableCoupon(){

        // needSplitConsume is rebuilt on every fetch, so an empty list after this call ends the
        // split loop in getConsumeList.
        needSplitConsume.clear()
        val unMatchConsume = getUnmatchConsumeList()
        val fav = availableFav
        // With no eligible line or no coupon, nothing is assigned and nothing is queued for
        // splitting.
        if(unMatchConsume.isEmpty() || fav.isEmpty()) return

        // Step 1: 构建top-30候选集
        val candidateFavSet = mutableSetOf<ConsumeFavModel>()
        // A coupon counts for a line only if it has no item list or lists the line's item. Each
        // line contributes its 30 best positive coupons to the candidate set, which bounds the
        // matrix size.
        for (consume in unMatchConsume) {
            val weightList = fav.map { c ->
                val itemIds = c.items?.map { it.id }
                val weight = if (itemIds.isNullOrEmpty() || itemIds.contains(consume.itemId)) {
                    getFavDeductionAmount(consume, c)
                } else 0.0
                c to weight
            }
            weightList.filter { it.second > 0 }.sortedByDescending { it.second }.take(30).forEach {
                candidateFavSet.add(it.first)
            }
        }

        val candidateFavs = candidateFavSet.toList()
        val numConsume = unMatchConsume.size
        val numFavs = candidateFavs.size
        // The matrix is made square by padding with zero rows or columns, as assignCoupons needs.
        // Example: 3 lines and 5 candidates give a 5×5 matrix whose rows 3 and 4 are all zero.
        val n = maxOf(numConsume, numFavs)
        val weights = Array(n) { DoubleArray(n) { 0.0 } }
        for (i in 0 until numConsume){
            for(j in 0 until numFavs){
                val c = candidateFavs[j]
                val itemIds = c.items?.map { it.id }
                weights[i][j] = if (itemIds.isNullOrEmpty() || itemIds.contains(unMatchConsume[i].itemId)) {
                    getFavDeductionAmount(unMatchConsume[i], c)
                } else 0.0
            }
        }

        // Step 2: KM最优匹配
        val matching = assignCoupons(weights)

        // 应用匹配结果
        for (j in 0 until numFavs) {
            // matching is indexed by coupon column and holds the assigned row; padding rows and
            // zero weights are skipped. Example: line A with X 10 and Y 15, line B with X 10 and Y
            // 0 (Y limited to A's item) give A–Y and B–X, total 25, rather than A–X with 10.
            val i = matching[j]
            // i==-1表示没分配；i < numConsume才是真实消费
            if (i in 0 until numConsume && weights[i][j] > 0) {
                unMatchConsume[i].sFav = candidateFavs[j]
            }
        }

        // Lines still without a coupon and with a count above 1 are queued for splitting; after
        // the split, the fetch and this matching run again on the new lines.
        for(consume in unMatchConsume){
            if(consume.sFav == null && getOe(consume.count) > 1){
                needSplitConsume.add(consume)
            }
        }

    }

    /**
     * 获取优惠券抵扣金额
     */
    private fun getFavDeductionAmount(consume: ResConsumeListModel.RetData.Consume,coupon: ConsumeFavModel): Double {
        // Uses the per-item deduction when the coupon lists the line's item, falling back to the
        // coupon's own amount when that item has none; a coupon without items, or one that doesn't
        // list the item, returns its own amount. Nulls go through getOe.
        if(!coupon.items.isNullOrEmpty()){
            val isInclude = coupon.items?.any { it.id == consume.itemId } ?: false
            if (isInclude) {
                return getOe(coupon.items?.find { it.id == consume.itemId }?.deductionAmount ?: coupon.deductionAmount)
            }
        }
        return getOe(coupon.deductionAmount)
    }

    /**
     * 会员匹配整单优惠
     */
    private fun matchAvailableWholeCoupon(){
        // Nothing is chosen when there are no whole-order coupons or nothing unlimited is left,
        // and then any current pick keeps its earlier deduction.
        if(availableFavWholeCoupons.isEmpty()) return

        if(getRemainingUnlimitedAmount() <= 0) return

        // The coupon already chosen is skipped, and the loop takes the first remaining coupon in
        // sorted order whose condition holds; if none holds, sWholeCoupon is left as it was.
        val availableFavWholeCoupon = availableFavWholeCoupons.toMutableList()
        //过滤掉已经选中的优惠券
        for (whole in availableFavWholeCoupons) {
            if (this.sWholeCoupon != null && this.sWholeCoupon?.id == whole.id) {
                availableFavWholeCoupon.remove(whole)
            }
        }

        for (whole in availableFavWholeCoupon) {
            val itemIds = whole.items?.map { it.id }
            val type = TicketType.fromInt(whole.couponType)
            val filter = this@PaymentDetailActivity.consumeList?.filter {
                itemIds.isNullOrEmpty() || itemIds.contains(it.itemId)
            }
            if (type == TicketType.fullDiscount || type == TicketType.wholeDiscount) {
                val total = filter?.sumOf { it.price * it.count }
                if (!filter.isNullOrEmpty() && getOe(total) >= getOe(whole.amountLimit)) {
                    this.sWholeCoupon = whole
                    break
                }
            }else if(type == TicketType.deducation){
                if(!filter.isNullOrEmpty()){
                    this.sWholeCoupon = whole
                    break
                }
            }
        }

        // A wholeDiscount coupon takes off the part of the remaining unlimited amount that its
        // rate, in tenths, removes, after DiscType.twoPoint.handleAmountPoint; a missing rate
        // counts as 10 and takes off 0. Example: 87.65 at rate 8 keeps about 70.12 and deducts
        // about 17.53. Other types deduct their fixed amount.
        val deductionOfWhole = if(TicketType.fromInt(this.sWholeCoupon?.couponType) == TicketType.fullDiscount) {
            this.sWholeCoupon?.deductionAmount ?: 0.0
        } else if(TicketType.fromInt(this.sWholeCoupon?.couponType) == TicketType.wholeDiscount) {
            getRemainingUnlimitedAmount().subtract(DiscType.twoPoint.handleAmountPoint(getRemainingUnlimitedAmount().multiply((this.sWholeCoupon?.deductionAmount ?: 10.0).divide(10.0))))
        } else {
            this.sWholeCoupon?.deductionAmount ?: 0.0
        }
        var realDeduction = deductionOfWhole

        // The deduction never exceeds what is left unlimited. Example: a fixed 30 with 25 left
        // stores 25 as wholeRealDeductionAmount, which getWholeCouponAmount then returns.
        if(realDeduction > getRemainingUnlimitedAmount()){
            realDeduction = getRemainingUnlimitedAmount()
        }
        this.sWholeCoupon?.wholeRealDeductionAmount = realDeduction

    }
    companion object {

        /**
         * 按照权重矩阵进行匈牙利算法分配优惠券，返回每个优惠券分配给了哪个消费索引
         * 权重矩阵：weights[消费索引][优惠券索引]，行列不足补0
         * 返回值：分配结果数组，数组长度为n（消费数与优惠券数的较大值），元素值表示匹配到的消费索引，未分配为-1
         */
        private fun assignCoupons(weights: Array<DoubleArray>): IntArray {
            // Kuhn-Munkres search for the largest total weight: row labels u start at each row's
            // maximum and column labels v at 0, so u[i] + v[j] is at least weights[i][j], and only
            // edges where the two meet within 1e-8 are usable.
            val n = weights.size
            val u = DoubleArray(n)
            for (i in 0 until n) u[i] = weights[i].maxOrNull() ?: 0.0
            val v = DoubleArray(n) { 0.0 }

            val matchR = IntArray(n) { -1 } // matchR[j]: 第j个优惠券分配给哪一个消费

            // 实现Kuhn-Munkres算法检查
            fun dfs(i: Int, visitedU: BooleanArray, visitedV: BooleanArray, slack: DoubleArray): Boolean {
                // Augmenting search from row i over usable edges: a free column, or one whose
                // current row can move to another column, takes row i. Unusable columns record
                // their smallest gap in slack for the label update.
                visitedU[i] = true
                for (j in 0 until n) {
                    if (visitedV[j]) continue
                    val gap = u[i] + v[j] - weights[i][j]
                    if (gap < 1e-8) {
                        visitedV[j] = true
                        if (matchR[j] == -1 || dfs(matchR[j], visitedU, visitedV, slack)) {
                            matchR[j] = i
                            return true
                        }
                    } else {
                        slack[j] = minOf(slack[j], gap)
                    }
                }
                return false
            }

            // Each outer step adds one row to the matching. When no augmenting path exists, the
            // smallest positive slack is taken off the labels of the visited rows and added to
            // those of the visited columns, which opens new usable edges, and the search runs
            // again.
            for (j in 0 until n) {
                val slack = DoubleArray(n) { Double.MAX_VALUE }
                while (true) {
                    val visitedU = BooleanArray(n)
                    val visitedV = BooleanArray(n)
                    if (dfs(j, visitedU, visitedV, slack)) break
                    // 找小的增量调整
                    val delta = slack.filter { it > 1e-8 }.minOrNull() ?: 0.0
                    for (i in 0 until n) {
                        if (visitedU[i]) u[i] -= delta
                        if (visitedV[i]) v[i] += delta
                    }
                }
            }

            // matchR[j] is the row given column j, or -1 when none is.
            return matchR
        }
    }
    // endregion

    // region PaymentDetailActivity.5
    /**
     * 获取不满足优惠条件的菜品,供选择
     */
    private fun getUnmatchConsumeList(): List<ResConsumeListModel.RetData.Consume> {
        // getMatchedCouponConsumeList applies the same conditions except that sFav must be set, so
        // together the two split the lines that can take a coupon into those with and without one.
        val list = consumeList
        return list?.filter {
            it.count >= 1 &&
                    it.price.multiply(it.count) != 0.0 &&        //非赠送菜品，数量>0，价格>0
                    getOe(it.cardIsAllowPay) &&         //可以使用会员卡
                    !getOe(it.isOnlyCash) &&       //非仅限现金支付
                    !getOe(it.isFullcut) &&     //不参与满减
                    !it.isDonate &&     //非赠送
                    isEmpty(it.couponGroupId) && isEmpty(it.mealGroupId) &&     //非优惠券可抵扣菜品，且未绑定代金券
                    it.sFav == null     //未参加任何优惠
        } ?: emptyList()
    }

    /**
     * 获取满代金券条件的菜品，供选择
     */
    private fun getMatchedCouponConsumeList(): List<ResConsumeListModel.RetData.Consume> {
        return consumeList?.filter {
            it.count >= 1 &&
                    it.price.multiply(it.count) != 0.0 &&        //非赠送菜品，数量>0，价格>0
                    getOe(it.cardIsAllowPay) &&         //可以使用会员卡
                    !getOe(it.isOnlyCash) &&       //非仅限现金支付
                    !getOe(it.isFullcut) &&     //不参与满减
                    !it.isDonate &&     //非赠送
                    isEmpty(it.couponGroupId) && isEmpty(it.mealGroupId) &&     //非优惠券可抵扣菜品
                    it.sFav != null     //参加了优惠
        } ?: emptyList()
    }

    /**
     * 代金券匹配
     */
    private fun actionTicket() {
        // Opens the match screen with the methods, card amount, lines and both coupon lists; the
        // chosen coupons come back through the bus handler registered in onCreate.
        jump(
            ConsumeSettleVoMatchActivity::class.java,
            Bundle().apply {
                putParcelableArrayList(
                    "originPaymentList",
                    (originPaymentList.toArrayList())
                )
                // The paymentList extra carries dataList, the rows as shown, not the paymentList
                // field.
                putParcelableArrayList("paymentList", (dataList.toArrayList()))
                putDouble("inputMbrAmount", inputMbrAmount)
                putParcelableArrayList(
                    "consumeList",
                    (consumeList?.toArrayList())
                )
                putParcelable("sWholeCoupon", sWholeCoupon)
                putParcelableArrayList(
                    "availableFav",
                    (availableFav.toArrayList())
                )
                putParcelableArrayList(
                    "availableFavWholeCoupons",
                    (availableFavWholeCoupons.toArrayList())
                )
            }
        )
    }

    /**
     * 优惠券匹配
     */
    private fun actionCoupon() {
        // Same screen and the same extras as actionTicket.
        jump(
            ConsumeSettleVoMatchActivity::class.java,
            Bundle().apply {
                putParcelableArrayList(
                    "originPaymentList",
                    (originPaymentList.toArrayList())
                )
                putParcelableArrayList("paymentList", (dataList.toArrayList()))
                putDouble("inputMbrAmount", inputMbrAmount)
                putParcelableArrayList(
                    "consumeList",
                    (consumeList?.toArrayList())
                )
                putParcelable("sWholeCoupon", sWholeCoupon)
                putParcelableArrayList(
                    "availableFav",
                    (availableFav.toArrayList())
                )
                putParcelableArrayList(
                    "availableFavWholeCoupons",
                    (availableFavWholeCoupons.toArrayList())
                )
            }
        )
    }

    /**
     * 优惠金额
     */
    private fun actionFavorable() {
        // The picker gets the current payable amount and the current pick. On a pick, the card
        // amount and every row amount are cleared, so the split starts again from the new payable,
        // and the views are redrawn.
        pickerFavorable(
            getPayableAmount(),
            sFavorable
        ) {
            sFavorable = it
            inputMbrAmount = 0.0
            dataList?.forEach { d -> d.inputAmount = null }
            adapter?.notifyDataSetChanged()

            initData()
        }
    }

    /**
     * 折扣方案
     */
    private fun actionDiscScheme() {
        // The scheme's discId is part of the line request, so the lines are fetched again instead
        // of only redrawn; getConsumeList redraws when it finishes.
        pickerDiscScheme(sDisc) {
            sDisc = it
            inputMbrAmount = 0.0
            dataList?.forEach { d -> d.inputAmount = null }

            getConsumeList()
        }
    }

    /**
     * 积分
     */
    private fun actionIntegral() {

        // Only cards with isIntegralCheckout set may pay with points.
        if (!getOe(pUserCard?.isIntegralCheckout)) {
            showToast("当前卡不支持积分结账")
            return
        }

        // The dialog gets the current point money, the card's points and its money and point
        // units, and returns both the points and their money; the split is reset and the views
        // redrawn without a new fetch.
        dialogMemberIntegralDeduction(
            sIntegralAmount,
            pUserCard?.integral,
            pUserCard?.checkoutAmountUnit,
            pUserCard?.checkoutIntegralUnit,
        ) { integral, integralAmount ->
            sIntegral = integral
            sIntegralAmount = integralAmount
            inputMbrAmount = 0.0
            dataList?.forEach { d -> d.inputAmount = null }
            initData()
        }
    }

    /**
     * 充值/续费
     */
    private fun actionRecharge() {
        // Without a card, or with a card whose type is null, the recharge screen gets the ticket
        // type value.
        jump(
            MemberCardRechargeActivity::class.java,
            Bundle().apply {
                putInt("sCardType",
                    pUserCard
                        ?.let { it.type?.let { type -> getOe(type) } }
                        ?: MemberCardType.ticket.value
                )
                putParcelable("sCard", pUserCard)
                putParcelable("sMember", pUser)
            }
        )
    }

    /**
     * 去支付
     */
    private fun actionPay() {
        // Card sources settle directly; member bills first ask for the password or SMS code, and
        // walk-in bills settle without them.
        when (from) {

            PaymentFrom.memberOpen,     //开卡
            PaymentFrom.memberRecharge,     //充值
            PaymentFrom.debtPayment -> {    //欠款
                cardSettle()
            }

            PaymentFrom.consumeFIT,
            PaymentFrom.consumeMember -> {  //消费

                if (from == PaymentFrom.consumeMember) {

                    dialogMemberPayVerify(
                        pUser?.userId, pUser?.userPhone
                    ) { passwordMD5, verificationCode ->
                        consumeSettle(
                            passwordMD5,
                            verificationCode
                        )
                    }
                } else {
                    consumeSettle(null, null)
                }
            }

            else -> {}
        }
    }

    //#############会员卡接口

    /**
     * 充值/开卡/欠款支付
     */
    private fun cardSettle() {

        // payments is written first, so the scan path and the direct call send the same method
        // list.
        pCard?.payments = generatePaymentParams()

        // With something left and an aggregated channel set, only the channel field matching the
        // configured type gets a request model and the rest become null; the card request is then
        // not sent here but handed to the scan screen.
        if (getRemainingAmount() != 0.0 &&
            AggPaymentType.fromInt(sysOrgSet?.payType).isAggPayment()
        ) {
            with(pCard) {
                /**银盛聚合支付*/
                this?.ys = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.ys)
                    generateParamsAggPayment() as? ReqAggPaymentYsModel else null
                this?.fy = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy)
                    generateParamsAggPayment() as? ReqAggPaymentFyModel else null
                /**随行付聚合支付*/
                this?.sxf = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.sxf)
                    generateParamsAggPayment() as? ReqAggPaymentSxfModel else null
                this?.ls = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.lsPay)
                    generateParamsAggPayment() as? ReqAggPaymentLsModel else null
            }

            jumpToQRCodeScan()
        } else {
            // Otherwise the card request goes out at once, with the recharge flag true only for
            // memberRecharge; success opens the result with no settle request, failure shows the
            // server message or a retry text.
            sub(
                getNetClient()
                    .paymentCard(
                        from == PaymentFrom.memberRecharge,       //true:充值模式
                        pCard
                    )
                    .dialogProgress(me)
            ) {
                if (isSuccess()) {
                    if (getRemainingAmount() != 0.0 &&
                        AggPaymentType.fromInt(sysOrgSet?.payType).isAggPayment()
                    ) {
                        jumpToQRCodeScan(settleId = retData?.tradeId, settleNo = retData?.snNo)
                    } else {
                        lifecycleScope.launch { JumpToResultTask(null, this@PaymentDetailActivity, dialogProgress(), RetResultModel()).run() }
                    }
                } else {
                    showToast(msg ?: "网络波动，请稍后重试")
                }
            }
        }
    }
    // endregion

    // region PaymentDetailActivity.6
    // Payment split screen. It either settles at once or sends the remaining amount to the scan screen
    // of the configured aggregated channel.
    private fun consumeSettle(password: String?, smsCode: String?) {
        // Unlike cardSettle, the settle request is always sent; with an aggregated channel and
        // money left, its returned settleId and settleNo go to the scan screen, otherwise the
        // result task gets the request and the answer.
        val settle = generateConsumeSettleParams(password, smsCode)

        // Channel fields are filled as in cardSettle: one model for the configured type and null
        // for the others, where as? turns a model of another class into null.
        if (getRemainingAmount() != 0.0) {
            if (AggPaymentType.fromInt(sysOrgSet?.payType).isAggPayment()) {
                settle.ys=if(AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.ys){
                    generateParamsAggPayment() as? ReqAggPaymentYsModel
                }else{ null }
                settle.fy=if(AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy){
                    generateParamsAggPayment() as? ReqAggPaymentFyModel
                }else{ null }
                settle.sxf=if(AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.sxf){
                    generateParamsAggPayment() as? ReqAggPaymentSxfModel
                }else{ null }
                settle.ls=if(AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.lsPay){
                    generateParamsAggPayment() as? ReqAggPaymentLsModel
                }else{ null }

            }
        }

        netClient.consumeSettle(settle)
            .dialogProgress(me)
            .sub {
                if (isSuccess()) {
                    if (getRemainingAmount() != 0.0) {
                        if (AggPaymentType.fromInt(sysOrgSet?.payType).isAggPayment()) {
                            jumpToQRCodeScan(settleId = retData?.settleId, settleNo = retData?.settleNo)
                        } else {
                            lifecycleScope.launch { JumpToResultTask(settle, this@PaymentDetailActivity, dialogProgress(), retData ?: RetResultModel()).run() }
                        }
                    } else {
                        lifecycleScope.launch { JumpToResultTask(settle, this@PaymentDetailActivity, dialogProgress(), retData ?: RetResultModel()).run() }
                    }
                } else {
                    showToast(msg ?: "网络波动，请稍后重试")
                }
            }
    }

    /**
     * Deletes any old pConsume.json on the IO dispatcher, writes the given settle request there,
     * opens the result screen with result, source, member and card, and after 100 ms on the main
     * thread closes the progress and this screen.
     */
    private fun jumToResult(result: RetResultModel? = null, pConsumeSettle: ReqConsumeSettle? = null) {
        val pd = dialogProgress()
        pd.show()
        lifecycleScope.launch(Dispatchers.IO) {
            val sourceFile = File(applicationContext.filesDir, "pConsume.json")
            if (sourceFile.exists()) {
                sourceFile.delete()
            }

            pConsumeSettle?.apply {
                sourceFile.writeText(GSON.toJson(pConsumeSettle))
            }

            Bundle().apply {
                putParcelable("retResult", result)
                putInt("from", from.value)
                putParcelable("pUser", pUser)
                putParcelable("pUserCard", pUserCard)
                jump(PaymentResultActivity::class.java, this)
            }
            launch(Dispatchers.Main) {
                delay(100)
                pd.dismiss()
                finish()
            }
        }
    }

    /**
     * Bill sources store a freshly built settle request in pConsume.json for the scan screen, with
     * password and smsCode null unless passed. Card open and recharge send pCard with its payments
     * rebuilt. Any other source does nothing.
     */
    private fun jumpToQRCodeScan(password: String? = null, smsCode: String? = null, settleId: String? = null, settleNo: String? = null) {
        when (from) {
            PaymentFrom.consumeMember, PaymentFrom.consumeFIT -> {
                val sourceFile = File(applicationContext.filesDir, "pConsume.json")
                if (sourceFile.exists()) {
                    sourceFile.delete()
                }
                val pConsumeSettle = generateConsumeSettleParams(password, smsCode)
                sourceFile.writeText(GSON.toJson(pConsumeSettle))

                Bundle().apply {
                    putInt("from", from.value)
                    putParcelable("pUser", pUser)
                    putParcelable("pUserCard", pUserCard)
                    this.putString("settleId", settleId)
                    this.putString("settleNo", settleNo)
                    jump(PaymentScanActivity::class.java, this)
                }
            }

            PaymentFrom.memberRecharge -> {
                pCard?.apply {
                    payments = generatePaymentParams()
                }
                Bundle().apply {
                    putInt("from", from.value)
                    putParcelable("pCard", pCard)
                    this.putString("settleId", settleId)
                    this.putString("settleNo", settleNo)
                    jump(PaymentScanActivity::class.java, this)
                }
            }

            PaymentFrom.memberOpen -> {
                pCard?.apply {
                    payments = generatePaymentParams()
                }

                Bundle().apply {
                    putInt("from", from.value)
                    putParcelable("pCard", pCard)
                    this.putString("settleId", settleId)
                    this.putString("settleNo", settleNo)
                    jump(PaymentScanActivity::class.java, this)
                }
            }

            else -> {

            }
        }
    }

    /**
     * Turns rows with a positive amount into payment entries in dataList order, then, while money
     * is left and an aggregated channel is set, adds one entry for the remaining amount on that
     * channel's method. Example: a cash row of 30 with 20 left gives two entries, 30 and 20.
     */
    private fun generatePaymentParams(): List<ReqPaymentModel>? {
        val paramList: MutableList<ReqPaymentModel> = mutableListOf()
        dataList!!.filter { it.inputAmount != null && it.inputAmount.oe > 0 }.let {

            // Returns null when no entry has a positive amount and no aggregated line follows.
            if (it.isEmpty() && (getRemainingAmount() == 0.0 || !AggPaymentType.fromInt(sysOrgSet?.payType).isAggPayment())) return null

            for (entry in it) {
                val payment = ReqPaymentModel().apply {
                    this.paymentId = entry.id
                    this.paymentName = entry.name
                    this.pay = entry.inputAmount
                    this.paymentType = entry.paymentType
                }

                paramList.add(payment)
            }
        }

        if (getRemainingAmount() != 0.0) {
            if (AggPaymentType.fromInt(sysOrgSet?.payType).isAggPayment()) {

                // payment type entry that matches the configured aggregated payment channel
                val lsPayment = originPaymentList!!.firstOrNull { model ->
                    when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
                        AggPaymentType.lsPay -> {
                            model.paymentType == 43
                        }
                        AggPaymentType.ys -> {
                            model.paymentType == 41
                        }
                        AggPaymentType.fy -> {
                            model.paymentType == 42
                        }
                        AggPaymentType.sxf -> {
                            model.paymentType == 24
                        }
                        else -> {
                            false
                        }
                    }
                }

                // If no returned method matches the channel, the remaining-amount entry is sent
                // with a null id, name and type.
                val payment = ReqPaymentModel().apply {
                    this.pay = getRemainingAmount()
                    this.paymentType = lsPayment?.paymentType
                    this.paymentId = lsPayment?.id
                    this.paymentName = lsPayment?.name
                }
                paramList.add(payment)
            }
        }

        return paramList
    }

    /**
     * A partnership fy setup returns its model before the general switch, with the same fields.
     * The ys model also takes the fy merchant code, sxf gets the remaining amount as three
     * strings, and ls takes the user's org id and name. Other types give null.
     */
    private fun generateParamsAggPayment(): ReqAggPaymentModel?{
        if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy) {
            if (sysOrgSet?.isFyPartnership.oe) {
                return ReqAggPaymentFyModel().apply {
                    mchCd = sysOrgSet?.fyMchCd
                    shopDate = formatDate("yyyyMMdd", Date())
                    totalAmount = getRemainingAmount()
                }
            }
        }

       return when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
            AggPaymentType.ys -> {
              ReqAggPaymentYsModel().apply {
                    mchCd = sysOrgSet?.fyMchCd
                    shopDate = formatDate("yyyyMMdd", Date())
                    totalAmount = getRemainingAmount()
                }
            }
            AggPaymentType.fy -> {
              ReqAggPaymentFyModel().apply {
                    mchCd = sysOrgSet?.fyMchCd
                    shopDate = formatDate("yyyyMMdd", Date())
                    totalAmount = getRemainingAmount()
                }
            }
            AggPaymentType.sxf -> {
              ReqAggPaymentSxfModel().apply {
                    incomeAmount = getRemainingAmount().toString()
                    tranAmount = getRemainingAmount().toString()
                    payAmount = getRemainingAmount().toString()
                }
            }
            AggPaymentType.lsPay -> {
               ReqAggPaymentLsModel().apply {
                    mchCd = sysOrgSet?.fyMchCd
                    subject = getUser(this@PaymentDetailActivity).orgId
                    extraCommonParam = getUser(this@PaymentDetailActivity).orgName
                    amount = getRemainingAmount()
                }
            }
            else -> {
               null
            }
        }
    }
    // endregion

    // region PaymentDetailActivity.7
    private fun generateConsumeSettleParams(password: String?, smsCode: String?): ReqConsumeSettle {
        // Every amount is read through the total methods at this moment, so the request matches
        // what initData last showed only if nothing changed since.
        val json = ReqConsumeSettle()
        // A copy of the list, so the loop is unaffected if consumeList is replaced meanwhile; the
        // line objects themselves are shared.
        val newConsumeList = ArrayList(consumeList ?: emptyList())
        //房牌，手牌
        if (isHandPlate()) {
            json.handCards = handCodeList
        } else {
            json.roomCodes = roomCodeList
        }
        //全单折扣
        sDisc?.let {
            // A chosen scheme is sent by id; without one, the card type id is sent as the discount
            // source instead.
            json.discId = it.discId
            json.discCardTypeId = null
        } ?: run {
            json.discId = null
            json.discCardTypeId = pUserCard?.cardTypeId
        }

        json.totalAmount = getTotalAmount()
        json.payAmount = getPayableAmount()
        json.remainAmount = getRemainingAmount()
        json.userId = pUser?.userId
        json.wholeCouponId = sWholeCoupon?.id

        // vir repeats the breakdown shown on screen, except that the group-buy figure sent is the
        // realised amount, deduction minus group price.
        val vir = ReqConsumeVirModel()
        vir.discountAmount = getDiscAmount()
        vir.favAmount = getFavorableAmount()
        vir.integralAmount = getIntegralAmount()
        vir.integralNum = sIntegral
        vir.groupbyAmount = getGroupByRealityAmount()
        vir.donateAmount = getDonateAmount()
        vir.fullcutAmount = getFullcutAmount()
        vir.ticketAmount = getTicketDeducAmount()
        vir.couponAmount = getCouponAmount()
        vir.wholeCouponAmount = getWholeCouponAmount()
        json.vir = vir

        val consumes = ArrayList<ReqConsumeModel>()
        for (consume in newConsumeList) {
            val model = ReqConsumeModel()
            model.settleId = consume.settleId
            model.consumeId = consume.consumeId
            model.itemId = consume.itemId
            model.itemCode = consume.itemCode
            model.itemName = consume.itemName
            model.price = consume.price
            model.count = consume.count
            model.payAmount = consume.realAmount()
            model.isDonate = consume.isDonate
            model.setFullcut(getOe(consume.isFullcut))
            // A manual discount sends price × count × (1 − rate) through handleAmountPoint.
            // Example: 50 × 2 at rate 0.8 gives 20. Otherwise the server discount is sent, except
            // for lines whose pick is not shareable, which send 0 with isDiscount false.
            consume.manualDiscRate?.takeIf { consume.isManualDisc }?.let {
                model.isDiscount = true
                model.discountRate = it
                model.discountAmount = DiscType.twoPoint.handleAmountPoint(
                    (consume.price * consume.count) * (1 - getOe(it))
                )
            } ?: run {
                var isDiscount = false
                model.discountAmount = consume.sFav?.let {
                    if (getOe(it.isShare)) {
                        isDiscount = getOe(consume.isDisc)
                        consume.discount
                    } else {
                        0.0
                    }
                } ?: run {
                    isDiscount = getOe(consume.isDisc)
                    consume.discount
                }
                model.isDiscount = isDiscount
            }
            if (getOe(consume.isFullcut)) {
                model.setFullcut(ReqConsumeFullcutModel())
                model.getFullcut()?.id = consume.fullcutId
                model.getFullcut()?.amount = consume.fullcutMoney
            }
            // Ticket and coupon come from the pick's isCoupon: false gives a ticket with its
            // ticket fields, true a coupon with its deduction and name, and a line without a pick
            // gets neither.
            model.setTicket(consume.sFav?.isCoupon == false)
            if (model.isTicket()) {
                model.setTicket(ReqConsumeTicketModel())
                model.getTicket()?.id = consume.sFav?.id
                model.getTicket()?.userId = pUser?.userId
                model.getTicket()?.ticketId = consume.sFav?.ticketId
                consume.sFav?.ticketType?.let { i -> model.getTicket()?.ticketType = "${i}" }
                model.getTicket()?.ticketName = consume.sFav?.ticketName
            }
            model.gruopby = consume.couponGroupId.isNotEmpty()
            model.groupDeductionAmount = consume.couponGroupDeductionAmount

            model.setCoupon(consume.sFav?.isCoupon == true)
            if (model.isCoupon()) {
                model.setCoupon(ReqConsumeCouponModel())
                model.getCoupon()?.id = consume.sFav?.id
                model.getCoupon()?.deductAmount = consume.getFavDeductionAmount()
                model.getCoupon()?.name = consume.sFav?.couponTypeName
            }
            // Every line carries the whole-order favorable amount, not a share of it.
            model.favAmount = sFavorable
            model.handCardCode = consume.handCardCode
            consumes.add(model)
        }
        json.consumes = consumes

        json.payments = ArrayList()

        // The member line pays inputMbrAmount on the payment type 3 method and carries the card,
        // password, code and points; cardCategory 3 is sent when there is no card, and points go
        // through getIntValue.
        fun generateMemberParams() {
            val paymentTypeId = originPaymentList.find { it.paymentType == 3 }
            val mPaymentModel = ReqConsumePaymentModel()
            mPaymentModel.pay = inputMbrAmount
            mPaymentModel.paymentType = paymentTypeId?.paymentType
            mPaymentModel.paymentId = paymentTypeId?.id
            mPaymentModel.cardId = pUserCard?.id
            mPaymentModel.cardNo = pUserCard?.cardNo
            mPaymentModel.cardTypeId = pUserCard?.cardTypeId
            mPaymentModel.cardTypeName = pUserCard?.cardTypeName
            mPaymentModel.cardCategory = if (pUserCard == null) 3 else pUserCard?.type
            mPaymentModel.password = password
            mPaymentModel.smsVerifCode = smsCode
            mPaymentModel.userId = pUser?.userId

            mPaymentModel.intergalAmount = getIntegralAmount()
            mPaymentModel.intergalNum = sIntegral?.let { i -> getIntValue(i) }

            json.payments?.add(mPaymentModel)
        }

        // A member line is added whenever a card is set, and without a card only when a line or
        // the whole order uses a coupon or ticket.
        pUserCard?.let {
            generateMemberParams()
        } ?: run {
            if (newConsumeList.any { it.sFav != null } || sWholeCoupon != null) {
                generateMemberParams()
            }
        }

        //满减
        if (getFullcutAmount() > 0.0) {
            // Each adjustment line takes its payment id and name from originPaymentList by type;
            // when the type is missing there, the line is sent with null id and name.
            val paymentTypeId = originPaymentList.find { it.paymentType == 18 }
            val fullcutModel = ReqConsumePaymentModel()
            fullcutModel.pay = getFullcutAmount()
            fullcutModel.paymentType = paymentTypeId?.paymentType
            fullcutModel.paymentId = paymentTypeId?.id
            fullcutModel.paymentName = paymentTypeId?.name

            json.payments?.add(fullcutModel)
        }

        //赠送
        if (getDonateAmount() > 0.0) {
            val paymentTypeId = originPaymentList.find { it.paymentType == 13 }
            val payModel = ReqConsumePaymentModel()
            payModel.pay = getDonateAmount()
            payModel.paymentType = paymentTypeId?.paymentType
            payModel.paymentId = paymentTypeId?.id
            payModel.paymentName = paymentTypeId?.name

            json.payments?.add(payModel)
        }

        //活动优惠
        if (getFavorableAmount() > 0.0) {
            val paymentTypeId = originPaymentList.find { it.paymentType == 14 }
            val payModel = ReqConsumePaymentModel()
            payModel.pay = getFavorableAmount()
            payModel.paymentType = paymentTypeId?.paymentType
            payModel.paymentId = paymentTypeId?.id
            payModel.paymentName = paymentTypeId?.name

            json.payments?.add(payModel)
        }

        // The coupon line adds per-line coupons and the whole-order coupon together; tickets
        // follow as a separate line.
        getMatchedCouponConsumeList().filter { it.sFav?.isCoupon == true }.let { coupons ->
            if (coupons.isNotEmpty() || sWholeCoupon != null) {
                val paymentTypeId = originPaymentList.find { it.paymentType == 19 }
                val payModel = ReqConsumePaymentModel()
                payModel.pay = getCouponAmount() + getWholeCouponAmount()
                payModel.paymentType = paymentTypeId?.paymentType
                payModel.paymentId = paymentTypeId?.id
                payModel.paymentName = paymentTypeId?.name

                json.payments?.add(payModel)
            }
        }
        getMatchedCouponConsumeList().filter { it.sFav?.isCoupon == false }.let { tickets ->
            if (tickets.isNotEmpty()) {
                val paymentTypeId = originPaymentList.find { it.paymentType == 15 }
                val payModel = ReqConsumePaymentModel()
                payModel.pay = getTicketDeducAmount()
                payModel.paymentType = paymentTypeId?.paymentType
                payModel.paymentId = paymentTypeId?.id
                payModel.paymentName = paymentTypeId?.name

                json.payments?.add(payModel)
            }
        }
        if (getGroupByAmount() > 0.0) {
            val paymentTypeId = originPaymentList.find { it.paymentType == 30 }
            val payModel = ReqConsumePaymentModel()
            payModel.pay = getGroupByRealityAmount()
            payModel.paymentType = paymentTypeId?.paymentType
            payModel.paymentId = paymentTypeId?.id
            payModel.paymentName = paymentTypeId?.name

            json.payments?.add(payModel)
        }

        // The rounding line always pays the negated difference. Example: if handleAmountPoint
        // turns 99.97 into 100.00, the difference 0.03 is sent as -0.03.
        if(getPayableFluctuatingAmount() != 0.0){
            val paymentTypeId = originPaymentList.find { it.paymentType == 80 } //浮动金额
            val payModel = ReqConsumePaymentModel()
            payModel.pay = if(getPayableFluctuatingAmount() > 0.0) -getPayableFluctuatingAmount() else Math.abs(
                getPayableFluctuatingAmount())
            payModel.paymentType = paymentTypeId?.paymentType
            payModel.paymentId = paymentTypeId?.id
            payModel.paymentName = paymentTypeId?.name

            json.payments?.add(payModel)
        }

        // Method rows and the aggregated remainder come last; a null result adds nothing.
        json.payments?.addAll(generatePaymentParams() ?: emptyList())
        json.setAA(isAa)
        //如果消费金额为0，增加一个现金类型
        if (json.payments?.isNotEmpty() == true || getTotalAmount() != 0.0) {

        } else {
            // Reached only with no payments and a zero total, so the request still carries one
            // zero line on payment type 1.
            val paymentTypeId = originPaymentList.find { it.paymentType == 1 }
            val payModel = ReqConsumePaymentModel()
            payModel.pay = 0.0
            payModel.paymentType = paymentTypeId?.paymentType
            payModel.paymentId = paymentTypeId?.id
            payModel.paymentName = paymentTypeId?.name ?: null

            json.payments?.add(payModel)
        }

        if (findViewById<CheckBox>(R.id.cb_remark).isChecked) { //添加整单备注
            json.remark = "${getOe(pRoomRemark)} ${getOe(pHandRemark)}"
        }

        return json
    }
    // endregion

    // region PaymentDetailActivity.8
    /**
     * 获取剩余待支付的总金额
     */
    fun getRemainingAmount(): Double {
        return getRemainingCashAmount() add getRemainingUnlimitedAmount()
    }

    /**
     * 获取现金剩余待支付的金额
     */
    private fun getRemainingCashAmount(): Double {
        // Cash-only payable minus the cash put against it; card sources have no cash-only payable
        // or cash actual, so this is 0 for them.
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment ->
                (getPayableCashPaymentAmount() subtract getCashActualAmount())
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                (getPayableCashPaymentAmount() subtract getCashActualAmount()).also {
                    Log.e("PaymentDetail", "getRemainingCashAmount=$it")
                }
            else -> 0.0
        }
    }

    /**
     * 获取非现金剩余待支付的金额
     */
    fun getRemainingUnlimitedAmount(): Double {
        // Card sources: recharge minus the sum of all row amounts. Bills: unlimited payable minus
        // unlimited actual, then the whole-order coupon, favorable amount and points are taken
        // off.
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment ->
                (getPayableUnlimitedPaymentAmount() subtract getCashUnlimitedActualAmount())
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                ((((getPayableUnlimitedPaymentAmount() subtract getCashUnlimitedActualAmount())
                        subtract getWholeCouponAmount()) subtract getFavorableAmount()) subtract getIntegralAmount()).also {
                    Log.e("PaymentDetail", "getRemainingUnlimitedAmount=$it")
                }
            else -> 0.0
        }
    }

    /**
     * 获取总金额(充值金额/消费单总金额)
     */
    private fun getTotalAmount(): Double {
        // Card sources total the recharge; bills sum each line's own total.
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment ->
                pCard?.recharge.getOe()
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                consumeList?.fold(0.0) { acc, consume ->
                    acc add consume.getTotalAmount()
                }.getOe()
            else -> 0.0
        }
    }

    /**
     * 获取应付总金额
     */
    private fun getPayableAmount(): Double {
        // Bills: cash-only payable + unlimited payable − favorable − points − whole-order coupon.
        // Card sources return the cash-only payable, which is 0 for them.
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment ->
                (getPayableCashPaymentAmount())
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                ((((getPayableCashPaymentAmount() add getPayableUnlimitedPaymentAmount()) subtract getFavorableAmount()) subtract getIntegralAmount()) subtract getWholeCouponAmount())
            else -> 0.0
        }
    }

    //参与价格浮动的金额
    private fun getPayableFluctuatingAmount(): Double {
        // The difference that the org's DiscType rule, read through getSysOrgSet, makes to the sum
        // of line amounts; positive when the rule gives more than the raw sum.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                (consumeList?.fold(0.0) { acc, consume ->
                    acc add consume.realAmount()
                }.getOe()).run {
                    DiscType.fromInt(getSysOrgSet()?.discType).handleAmountPoint(this) subtract this
                }.also {
                    Log.e("PaymentDetail", "getPayableFluctuatingAmount=$it")
                }
            else -> 0.0
        }
    }

    //应付的现金支付金额
    internal fun getPayableCashPaymentAmount(): Double {
        // Sum of the line amounts that may only be paid in cash; 0 for card sources.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (consumeList?.filter { it.isOnlyCash.getOe() }?.fold(0.0) { acc, consume ->
                    acc add consume.realAmount()
                }).getOe().also {
                    Log.e("PaymentDetail", "getPayableCashPaymentAmount=$it")
                }
            }
            else -> 0.0
        }
    }

    //获取应付的不限额度支付金额
    private fun getPayableUnlimitedPaymentAmount(): Double {
        // Bills: sum of the other lines plus the rounding difference, so the rounding always falls
        // on the unlimited part.
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment ->
                pCard?.recharge.getOe()
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                val a = ((consumeList?.filter { !it.isOnlyCash.getOe() }?.fold(0.0) { acc, consume ->
                    acc add consume.realAmount()
                }.getOe()).run {
                    getPayableFluctuatingAmount() add this
                }
                )
                a.also {
                    Log.e("PaymentDetail", "getPayableUnlimitedPaymentAmount=$it")
                }
            }
            else -> 0.0
        }
    }

    //剩余待支付会员卡
    private fun getRemainingCardAmount(): Double {
        // Each deduction is taken off only while the running figure exceeds it; otherwise the
        // figure drops to 0 and stays there. Example: card payable 100 and card amount 30 give 70;
        // whole coupon 20 gives 50; favorable 60 gives 0; points 0 keep 0.
        return ((getPayableCardAmount() subtract inputMbrAmount).run {
            if (this > getWholeCouponAmount()) subtract(getWholeCouponAmount()) else 0.0
        }.run {
            if (this > getFavorableAmount()) subtract(getFavorableAmount()) else 0.0
        }).run {
            if (this > getIntegralAmount()) subtract(getIntegralAmount()) else 0.0
        }
    }

    //会员卡应付金额
    private fun getPayableCardAmount(): Double {
        // Lines of itemCategory 4 that allow the card mark meal groups, and all lines in those
        // groups count; plain card-allowed lines outside any group are added, each at
        // realAmount(true). Then the cash-only payable is subtracted, the rounding added, and
        // cardUseableMoney caps it. Example: groups 40, plain 60, cash-only 20, usable 70 give
        // min(70, 80) = 70.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                (consumeList?.run {
                    filter { it.itemCategory == 4 && it.cardIsAllowPay.getOe() }
                } ?: emptyList())
                    .map { it.mealGroupId.getOe() }.run {
                        ((consumeList?.filter { it.mealGroupId in this }) to (consumeList?.filter {
                            it.itemCategory != 4 && it.mealGroupId.isEmpty() && it.cardIsAllowPay.getOe()
                        })).run {
                            first?.fold(0.0) { acc, consume ->
                                acc add consume.realAmount(true)
                            }.getOe() to second?.fold(0.0) { acc, consume ->
                                acc add consume.realAmount(true)
                            }
                        }.run {
                            (first add second.getOe() subtract getPayableCashPaymentAmount() add getPayableFluctuatingAmount()).run {
                                if (userCardUseableMoney == null) this else minOf(userCardUseableMoney.getOe(), this)
                            }
                        }
                    }
            else -> 0.0

        }
    }

    //获取实际支付总金额
    internal fun getActualAmount(): Double {
        // Cash actual plus unlimited actual; for card sources only the unlimited part is non-zero.
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment ->
                (getCashActualAmount() add getCashUnlimitedActualAmount())
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (getCashActualAmount() add getCashUnlimitedActualAmount()).also {
                    Log.e("PaymentDetail", "getActualAmount=$it")
                }
            }
            else -> 0.0
        }
    }

    //实际的现金支付金额
    private fun getCashActualAmount(): Double {
        // Cash rows, plus the card amount when the payment type 3 method is marked cash, capped at
        // the cash-only payable.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                dataList.filter { it.isCash.getOe() }.fold(0.0) { acc, data -> acc add data.inputAmount.getOe() }
                    .getOe().run {
                        if (originPaymentList.find {
                                it.paymentType == 3
                            }?.isCash.getOe()) {
                            this add inputMbrAmount.getOe()
                        } else this
                    }.run {
                        if (this > getPayableCashPaymentAmount()) {
                            getPayableCashPaymentAmount()
                        } else this
                    }.also {
                        Log.e("PaymentDetail", "getCashActualAmount=$it")
                    }
            }
            else -> 0.0
        }
    }

    //不限额度实际支付金额
    private fun getCashUnlimitedActualAmount(): Double {
        // Bills: whatever cash, including a cash-type card amount, exceeds the cash-only payable,
        // plus non-cash rows, plus the card amount when type 3 is not cash, plus the deposit
        // deduction. Card sources: every row amount.
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment ->
                dataList.fold(0.0) { acc, data -> acc add data.inputAmount.getOe() }.getOe()
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                //不限额的现金支付金额 + 会员卡超出现实金金额的支付金额 + 非现金支付金额
                //不限额的现金支付金额
                (dataList.filter {
                    it.isCash.getOe()
                }.fold(0.0) { acc, data ->
                    acc add data.inputAmount.getOe()
                }.getOe().run {
                    //会员卡支付
                    if (originPaymentList.find {
                            it.paymentType == 3
                        }?.isCash.getOe()) {
                        this add inputMbrAmount.getOe()
                    } else this
                }.run {
                    if (this >= getPayableCashPaymentAmount()) subtract(getPayableCashPaymentAmount()) else 0.0
                }.run {
                    //非现金支付金额
                    (dataList.filter {
                        !it.isCash.getOe()
                    }.fold(0.0) { acc, data ->
                        acc add data.inputAmount.getOe()
                    }.getOe().run {
                        if (!originPaymentList.find {
                                it.paymentType == 3
                            }?.isCash.getOe()) {
                            this add inputMbrAmount.getOe()
                        } else this
                    } add this).add(
                        //预存款扣款金额
                        getDepositDeducAmount()
                    )
                }).also {
                    Log.e("PaymentDetail", "getCashUnlimitedActualAmount=${it}")
                }
            else -> 0.0
        }
    }
    // endregion

    // region PaymentDetailActivity.9
    // Every total below is computed only when from is consumeFIT or consumeMember. Any other source
    // yields 0.0.
    //Data Sum

    //会员卡折扣消费（含手工优惠）
    private fun getDiscAmount(): Double {
        // Sums the discounts of non-fullcut lines marked isDisc, giving 0 for lines whose pick is
        // not shareable, then adds manual discount amounts of non-fullcut manual lines; a line
        // with both flags counts in both sums.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                // 不共享的优惠不计入折扣
                (consumeList?.filter { !it.isFullcut.oe }?.filter { it.isDisc.oe }?.fold(0.0) { sum, consume ->
                    sum.add(if (consume.sFav != null && !consume.sFav?.isShare.oe) 0.0 else consume.discount)
                }).add((consumeList?.filter { !it.isFullcut.oe }?.filter { it.isManualDisc.oe }
                        ?.fold(0.0) { sum, consume -> sum.add(consume.getManualDiscAmount()) }).oe)
            }
            else -> 0.0
        }
    }

    //全折商品的金额
    private fun getFullcutAmount(): Double {
        // What full-cut lines save: price × count − real amount. Example: 3 × 20 with a real
        // amount of 45 gives 15.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (consumeList?.filter { it.isFullcut.oe }
                        ?.fold(0.0) { sum, consume ->
                            sum.add(consume.price.multiply(consume.count).subtract(consume.realAmount()))
                        }).oe
            }
            else -> 0.0
        }
    }

    //赠送商品的金额
    private fun getDonateAmount(): Double {
        // Full list value of donated lines, price × count.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (consumeList?.filter { it.isDonate.oe }
                        ?.fold(0.0) { sum, consume ->
                            sum.add(consume.price.multiply(consume.count))
                        }).oe
            }
            else -> return 0.0
        }
    }

    //总参与统一价的金额
    private fun getGroupByAmount(): Double {
        // Group-buy deduction of lines with a couponGroupId; getGroupByRealityAmount subtracts the
        // group price from each. Example: deduction 100 and group price 68 give 100 here and 32
        // there.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (consumeList?.filter { it.couponGroupId.isNotEmpty() }
                        ?.fold(0.0) { sum, consume -> sum.add(consume.couponGroupDeductionAmount.oe) }).oe
            }
            else -> 0.0
        }
    }

    //总参与统一价
    private fun getGroupByRealityAmount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (consumeList?.filter { it.couponGroupId.isNotEmpty() }
                        ?.fold(0.0) { sum, consume ->
                            sum.add(consume.couponGroupDeductionAmount.subtract(consume.couponGroupPrice))
                        }).oe
            }
            else -> 0.0
        }
    }

    //非优惠券的优惠抵扣
    private fun getTicketDeducAmount(): Double {
        // Ticket deductions across all lines with a non-coupon pick, without the eligibility
        // filter used for coupons.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (consumeList?.filter { it.sFav?.isCoupon == false }?.fold(0.0) { sum, consume ->
                    sum.add(consume.getFavDeductionAmount().oe)
                }).oe
            }
            else -> 0.0
        }
    }

    //优惠券用券
    private fun getCouponAmount(): Double {
        // Coupon deductions only for lines that pass the eligibility filter and hold a coupon
        // pick.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (getMatchedCouponConsumeList().filter { it.sFav?.isCoupon.oe }
                        .fold(0.0) { sum, consume -> sum.add(consume.getFavDeductionAmount().oe) }).oe
            }
            else -> 0.0
        }
    }

    //整单使用的优惠券金额
    private fun getWholeCouponAmount(): Double {
        // The deduction stored on the chosen whole-order coupon by matchAvailableWholeCoupon; 0
        // when there is none.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                sWholeCoupon?.wholeRealDeductionAmount.oe
            }
            else -> 0.0
        }
    }

    //积分抵扣
    private fun getIntegralAmount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> sIntegralAmount.oe
            else -> 0.0
        }
    }

    //实际积分抵扣数量
    private fun getIntegralCount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> sIntegral.oe
            else -> 0.0
        }
    }

    //优惠金额
    private fun getFavorableAmount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> sFavorable.oe
            else -> 0.0
        }
    }

    //押金总额
    private fun getDepositTotalAmount(): Double {
        // All collected deposits, whatever the deduction settings.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                var amount = 0.0
                handDepositList?.forEach {
                    amount = amount.add(it.amount.oe)
                }
                amount
            }
            else -> 0.0
        }
    }

    //押金抵扣，不超过应付金额
    private fun getDepositDeducAmount(): Double {
        // Deposits are used only with both hand-deposit settings on and isAa false, and never
        // beyond the payable amount. Example: deposits 200 and payable 150 give 150.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                var amount = 0.0
                if (sysOrgSet?.isHandDeposit().oe && sysOrgSet?.isHandDepositDeduction().oe && !isAa) {
                    handDepositList?.forEach {
                        amount = amount.add(it.amount.oe)
                    }
                }
                min(amount, getPayableAmount())
            }
            else -> 0.0
        }
    }

    //押金剩余
    private fun getDepositRemainAmount(): Double {
        // Deposit handed back: total minus the part used to pay.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                getDepositTotalAmount().subtract(getDepositDeducAmount())
            }
            else -> 0.0
        }
    }
    // endregion

    /**
     * Adds the watcher in place of the one this field got when it was last bound, so a rebound row
     * or a rerun of initData leaves one watcher, writing to the current item.
     */
    private fun EditText.rebindWatcher(watcher: TextWatcher) {
        (getTag(id) as? TextWatcher)?.let { removeTextChangedListener(it) }
        addTextChangedListener(watcher)
        setTag(id, watcher)
    }
}
