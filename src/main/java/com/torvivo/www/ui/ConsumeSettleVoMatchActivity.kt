/*
 * Lets the user choose per-item coupons or count cards, plus one whole-order coupon, for the
 * consume records passed in the intent, then posts the result on the bus. onCreate reads the
 * intent extras, builds a multi-type list and wires the click handlers. Each picker callback
 * changes consumeList or sWholeFav and then calls initData and initWholeCouponUi to redraw.
 * initData rebuilds the shown rows from consumeList, and initWholeCouponUi caps the whole-order
 * deduction at the payable item total. "Not use" clears every choice, and "confirm" sends
 * consumeList and sWholeFav back and closes the screen.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.ActionSettleMemberCoupon
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.ResConsumeListModel.RetData.Consume
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.add
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.pickerMchFavCoupon
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_consume_settle_vo_match.*
import com.saas.xyu.R as XyuR

class ConsumeSettleVoMatchActivity :
    BaseActivity(R.layout.activity_consume_settle_vo_match) {

    /**
     * The source of truth for item choices. Picker callbacks replace entries in it, and
     * actionDotUse clears sFav on every entry; dataList is only derived from it.
     */
    internal var consumeList: MutableList<Consume>? = null
    /**
     * The current whole-order coupon. initWholeCouponUi writes its wholeRealDeductionAmount, and
     * actionEnsure sends it out.
     */
    internal var sWholeFav: ConsumeFavModel? = null
    /**
     * Offered only by the per-item picker; availableFavWholeCoupons is offered only by the
     * whole-order picker.
     */
    internal var availableFav: List<ConsumeFavModel>? = null
    private var availableFavWholeCoupons: List<ConsumeFavModel>? = null
    /**
     * The display rows built by initData. The adapter receives a copy of this list, so
     * dataList.clear() does not touch what is shown until setNewInstance runs.
     */
    private val dataList: MutableList<Consume> = mutableListOf()
    private var adapter: BaseQuickAdapter<Consume, EasyHolder<Consume>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 顶部留出状态栏高度
        val layoutParams = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this@ConsumeSettleVoMatchActivity)
        layoutActionBar.setLayoutParams(layoutParams)

        view_back.onClick { onBackPressedDispatcher.onBackPressed() }

        consumeList = intent.getParcelableArrayListExtra("consumeList")
        sWholeFav = intent.getParcelableExtra("sWholeCoupon")
        availableFav = intent.getParcelableArrayListExtra("availableFav")
        availableFavWholeCoupons = intent.getParcelableArrayListExtra("availableFavWholeCoupons")

        // Type -1 is the room header layout; types 0, 1 and 2 share one item layout.
        adapter = multiItemAdapterCreate<Consume>(
            -1 to R.layout.item_layout_vo_match_header,
            0 to R.layout.item_layout_vo_match,
            2 to R.layout.item_layout_vo_match,
            1 to R.layout.item_layout_vo_match,
            data = dataList,
        ) {
            onHasItem {
                val item = this
                // A header shows either the hand card code or the room code, depending on
                // isHandPlate(), and hides the other pair. initData sets both fields to the same
                // group key.
                if (item.itemType == -1) {
                    setGone(R.id.image_hand_code, isHandPlate().not())
                    setGone(R.id.text_hand_code, isHandPlate().not())
                    setGone(R.id.image_room_code, isHandPlate())
                    setGone(R.id.text_room_code, isHandPlate())

                    setText(R.id.text_room_code, item.roomCode.getOe())
                    setText(R.id.text_hand_code, item.handCardCode.getOe())
                    return@onHasItem
                }

                // Renders as "name x count", for example "Foot massage x2".
                setText(XyuR.id.text_name, "${item.itemName.getOe()}x${item.count.getOe()}")
                setText(R.id.text_tech_info, "技师：${item.techCode.getOe()} ${when (item.techSex) {
                    0 -> "女"
                    1 -> "男"
                    else -> "不限"
                }}")
                // 是否：套餐，如果可以取到，就隐藏 不限 性别信息。
                setVisible(R.id.text_tech_info, item.itemCategory != 3)

                setText(R.id.text_clock_info, "钟型：${item.clockName.getOe()}")
                // Clock info is hidden for category 3, the same rule as the tech info.
                setVisible(R.id.text_clock_info, item.itemCategory != 3)

                // cTime is parsed with the full year pattern and shown without the year.
                setText(XyuR.id.text_time, "下单时间：${formatDate("MM-dd HH:mm:ss", parseDate("yyyy-MM-dd HH:mm:ss", item.cTime))}")
                setText(R.id.text_origin_amount, "原价¥${item.price.getMoney()}")
                setText(R.id.text_reality_amount, "应付¥${item.realAmount().getMoney()}")
                setText(R.id.text_disc, "折扣：${item.discount.getMoney()}")
                // Three cases: a coupon shows its type name and deduction in red, a count card
                // shows its ticket name in red, and no choice shows "不使用" in grey with a zero
                // deduction.
                if (item.sFav != null) {
                    if (item.sFav!!.isCoupon) {
                        setText(R.id.text_vo_info, "优惠券：${item.sFav?.couponTypeName.getOe()}¥${item.getFavDeductionAmount().getMoney()}")
                        setTextColor(R.id.text_vo_info, Color.parseColor("#D0021B"))
                        setText(R.id.text_deduction, "券抵：¥${item.getFavDeductionAmount().getMoney()}")
                    } else {
                        setText(R.id.text_vo_info, "次卡：${item.sFav?.ticketName.getOe()}")
                        setTextColor(R.id.text_vo_info, Color.parseColor("#D0021B"))
                        setText(R.id.text_deduction, "券抵：¥${item.getFavDeductionAmount().getMoney()}")
                    }
                } else {
                    setText(R.id.text_vo_info, "不使用")
                    setTextColor(R.id.text_vo_info, Color.parseColor("#9B9B9B"))
                    setText(R.id.text_deduction, "暂无：0.00")
                }
            }

            // Opens the per-item picker for the tapped row, with isWholeCoupon false and no whole
            // coupon passed in.
            onItemClick {
                pickerMchFavCoupon(
                    consume = item,
                    consumeList = this@ConsumeSettleVoMatchActivity.consumeList,
                    availableFav = this@ConsumeSettleVoMatchActivity.availableFav,
                    isWholeCoupon = false,
                    wholeCoupon = null,
                    block = { onChoiceVo, consume, isWholeCoupon ->
                        val index = consumeList?.indexOfFirst { it.consumeId == consume?.consumeId }
                        if (index != null && index != -1 && consume != null) {
                            // Replaces the entry with the same consumeId with the consume the
                            // picker returns. Nothing changes if no entry matches or the returned
                            // consume is null. The whole-coupon UI is redrawn too, because its cap
                            // is summed from the items' realAmount().
                            consumeList?.set(index, consume)
                            initData()
                            initWholeCouponUi()
                        }
                    }
                )
            }
        }.withRecyclerView(rv_consume)
        // The picker gets the current sWholeFav, and its result replaces sWholeFav. Only the
        // whole-coupon area is redrawn; item rows stay as they are.
        layout_whole_coupon.onClick { // 整单券
            pickerMchFavCoupon(
                consume = null,
                consumeList = this@ConsumeSettleVoMatchActivity.consumeList,
                availableFav = this@ConsumeSettleVoMatchActivity.availableFavWholeCoupons,
                isWholeCoupon = true,
                wholeCoupon = sWholeFav,
                block = { onChoiceVo, consume, isWholeCoupon ->
                    this@ConsumeSettleVoMatchActivity.sWholeFav = onChoiceVo
                    initWholeCouponUi()
                }
            )
        }
        btn_not_user.onClick { // 不用
            actionDotUse()
        }
        btn_ensure.onClick { // 确认
            actionEnsure()
        }

        // 初始化 界面 数据
        initWholeCouponUi()
        // initWholeCouponUi reads consumeList rather than dataList, so it does not depend on
        // initData having run first.
        initData()
    }

    /**
     * 不用券
     */
    private fun actionDotUse() {
        sWholeFav = null
        // Clears the choices on the shared Consume objects themselves, so the sent list carries no
        // item coupons either.
        consumeList?.forEach { it.sFav = null }
        // 初始化界面 就是将 整单 券移除，分单 券移除
        initWholeCouponUi()
        initData()
    }

    /**
     * 确认
     */
    private fun actionEnsure() {
        val action = ActionSettleMemberCoupon()
        action.wholeCoupon = sWholeFav
        // This assigns the same list reference, so receivers get the objects this screen edited.
        action.consumeList = consumeList
        busSend(Bus.CODE_SETTLE_MEMBER_COUPON_SELECTED, action)
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * 初始化整单券
     * 抵扣金额不超过可支付的消费金额
     */
    internal fun initWholeCouponUi() {
        // Worked example: deductionAmount 50 and payable 30 give wholeRealDeductionAmount 30,
        // shown as "实际抵扣：30". The label is built before the cap, so it still shows 50.
        if (sWholeFav != null) {
            text_whole_deduction.visibility = View.VISIBLE

            // 取出整单券的抵扣金额
            var deductionAmount = sWholeFav?.deductionAmount ?: 0.0

            // A full-discount coupon reads "满{amountLimit}减{amount}"; any other type reads
            // "抵扣{amount}".
            text_whole_info.text =
                if (TicketType.fromInt(sWholeFav?.couponType) == TicketType.fullDiscount)
                    "整单券：${sWholeFav?.couponTypeName.getOe()} 满${
                        sWholeFav?.amountLimit.getOe()
                    }减${deductionAmount.getMoney()}"
                else
                    "整单券：${sWholeFav?.couponTypeName.getOe()} 抵扣${deductionAmount.getMoney()}"

            val payableUnlimitedPaymentAmount = getPayableUnlimitedPaymentAmount()

            // 限制 整单 券 的 抵扣 金额不能超过 可支付金额
            if (deductionAmount > payableUnlimitedPaymentAmount)
                deductionAmount = payableUnlimitedPaymentAmount

            sWholeFav?.wholeRealDeductionAmount = deductionAmount

            text_whole_deduction.text = "实际抵扣：${deductionAmount.getMoney()}"
            text_whole_info.setTextColor(Color.parseColor("#D0021B"))
        } else {
            sWholeFav?.wholeRealDeductionAmount = null

            text_whole_deduction.visibility = View.GONE
            text_whole_info.text = "不使用"
            text_whole_info.setTextColor(Color.parseColor("#9B9B9B"))
        }
    }

    /**
     * 确定 消费 数据
     */
    internal fun initData() {
        // groupBy keeps room codes in the order they first appear. For A(room 1), B(room 2),
        // C(room 1), the result is [header 1, A, C, header 2, B].
        val targetGroupsList = consumeList
            ?.groupBy { it.roomCode }
            ?.map { entry ->
                val item = Consume()
                item.isHeader = true
                // childSize counts every member of the group, including items the filter below
                // later removes.
                item.childSize = entry.value.size
                item.roomCode = entry.key
                item.handCardCode = entry.key

                listOf(item) + entry.value
            }
            ?.flatten()
            ?: emptyList()

        // 清空列表数据
        dataList.clear()

        // 过滤掉 满减、赠送、团购、套餐 类型的消费项目
        dataList.addAll(
            targetGroupsList.filter {
                // Headers go through this filter as well as item rows, so a header is kept only if
                // its default field values pass these checks.
                it.isFullcut.getOe() == false
                        && it.isDonate.getOe() == false
                        && it.couponGroupId.isEmpty()
                        && it.mealGroupId.isEmpty()
            }
        )

        // 更新列表数据
        adapter?.setNewInstance(dataList.toMutableList())
    }

    /**
     * 可用于支付的消费金额 全现金的不算
     */
    private fun getPayableUnlimitedPaymentAmount(): Double {
        // Sums realAmount() over items that are not cash-only. Example: items of 40 and 30 plus a
        // cash-only item of 20 give 70.
        return consumeList
            ?.filter { it.isOnlyCash.getOe().not() } // 过滤掉只能现金支付的商品
            ?.fold(0.0) { sum, consume -> sum.add(consume.realAmount()) }
            .getOe()
    }
}
