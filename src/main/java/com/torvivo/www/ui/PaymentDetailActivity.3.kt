package com.torvivo.www.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.HandDepositModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ReqSplitConsumeModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.picker.DialogLifeCycle

class PaymentDetailActivity : BaseActivity() {
    private var adapter: BaseQuickAdapter<ResPaymentTypeListModel.RetData, EasyHolder<ResPaymentTypeListModel.RetData>>? = null

    internal var consumeList: MutableList<ResConsumeListModel.RetData.Consume>? = null
    private lateinit var originConsumeList: MutableList<ResConsumeListModel.RetData.Consume>
    internal lateinit var needSplitConsume: MutableList<ResConsumeListModel.RetData.Consume>
    internal var pUser: MemberModel? = null
    internal var pUserCard: MemberCardModel? = null

    // 首次加载时记录原始消费列表
    private var isInit = false

    private var handDepositList: List<HandDepositModel>? = null

    // 卡余额
    private var userCardUseableMoney: Double? = null

    private lateinit var availableFav: MutableList<ConsumeFavModel>
    private lateinit var availableFavWholeCoupons: MutableList<ConsumeFavModel>

    //折扣方案
    private var sDisc: ResDiscListModel.RetData? = null
    private var loading: DialogLifeCycle? = null

    //来源
    var from = PaymentFrom.memberOpen

    /**
     * 折叠-展开 标志
     */
    private lateinit var exPaymentMethod: ResPaymentTypeListModel.RetData

    //所有的支付方式
    private lateinit var originPaymentList: MutableList<ResPaymentTypeListModel.RetData>

    //支付方式
    internal lateinit var paymentList: MutableList<ResPaymentTypeListModel.RetData>

    //持有支付方式
    internal lateinit var dataList: MutableList<ResPaymentTypeListModel.RetData>

    //挂消费
    private lateinit var roomCodeList: MutableList<String>

    //手卡
    private lateinit var handCodeList: MutableList<String>

    private fun loadDataPayment() {
        sub(netClient.getPaymentTypeList()) {
            // The lists are cleared before the success check, so a failed request leaves no
            // payment rows.
            originPaymentList.clear()
            paymentList.clear()
            dataList.clear()
            if (isSuccess() && retData != null) {
                when (from) {
                    PaymentFrom.memberOpen,             //开卡流程
                    PaymentFrom.memberRecharge,         //会员充值流程
                    PaymentFrom.debtPayment -> {        //挂账清账流程
                        // Payment types excluded from the card-opening, recharge and debt flows.
                        // Only area 0 or 1 is kept here.
                        val filterList = listOf(6, 7, 23, 24, 40, 41, 42, 43)
                        paymentList.addAll(retData!!.filter { data ->
                            data.isSysHide == false && isNotEmpty(getOe(data.name)) && data.isEnabled == true && (data.area == 0 || data.area == 1)
                                    && !filterList.contains(data.paymentType)
                        }.sortedWith(LoadDataPaymentComparator()))
                    }

                    PaymentFrom.consumeFIT,             // 散客消费流程
                    PaymentFrom.consumeMember,          // 会员消费流程
                    PaymentFrom.deposit -> {            // 订金流程
                        // Payment types excluded from the consume and deposit flows. Only area 0
                        // or 2 is kept here.
                        val filterList = listOf(3, 7, 12, 13, 14, 15, 16, 18, 19, 21, 26, 24, 27, 30, 40, 41, 42, 50, 70, 71, 72)
                        paymentList.addAll(retData!!.filter { data ->
                            data.isSysHide == false && isNotEmpty(getOe(data.name)) && data.isEnabled == true && (data.area == 0 || data.area == 2)
                                    && !filterList.contains(data.paymentType)
                        }.sortedWith(LoadDataPaymentAltComparator()))
                    }
                    else -> {}
                }
                // originPaymentList keeps every returned type, unfiltered by flow.
                originPaymentList.addAll(retData!!)
            }
            // At most four methods are listed, and the rest sit behind the exPaymentMethod
            // fold/expand row. With 6 methods, dataList holds the first 4 plus exPaymentMethod, so
            // 5 rows.
            if (paymentList.size <= 4) {
                dataList.addAll(paymentList)
            } else {
                dataList.addAll(paymentList.subList(0, 4))
                dataList.add(exPaymentMethod)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    internal fun getConsumeList() {
        // The dialog is shown only if it is not already showing, since split reloads call back in
        // here.
        if (loading != null) {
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
            // Both coupon lists are cleared before the success check and refilled from each
            // response.
            availableFav.clear()
            availableFavWholeCoupons.clear()
            if (isSuccess() && retData != null) {
                handDepositList = retData?.handDepositList
                userCardUseableMoney = retData?.cardUseableMoney
                retData?.consumeList?.let { response ->
                    if (isInit) {
                        isInit = false
                        originConsumeList.addAll(response)
                    }
                    val existIds = consumeList?.map { item -> getOe(item.consumeId) } ?: listOf()
                    val originIds = originConsumeList.map { item -> getOe(item.consumeId) }
                    availableFav.addAll(retData!!.availableCoupons?.filter { data -> TicketType.fromInt(data.couponType) in listOf(TicketType.cash, TicketType.coupon, TicketType.free, TicketType.discount) } ?: listOf())
                    availableFav.addAll(retData!!.availableTickets ?: listOf())
                    availableFavWholeCoupons.addAll(retData!!.availableCoupons?.filter { data -> TicketType.fromInt(data.couponType) in listOf(TicketType.deducation, TicketType.fullDiscount, TicketType.wholeDiscount) } ?: listOf())

                    // Sorting replaces the list with a new instance, so earlier references still
                    // see the unsorted list.
                    availableFav = availableFav.sortedWith(GetConsumeListComparator()).toMutableList()
                    availableFavWholeCoupons = availableFavWholeCoupons
                        .sortedWith(GetConsumeListAltComparator()).toMutableList()

                    val showConsumes = mutableListOf<ResConsumeListModel.RetData.Consume>()
                    // A consume already shown is kept, and one absent from the original list is
                    // added as new. One in the original list but not shown is dropped. For
                    // example, original {A,B}, shown {A}, response {A,B,C} gives {A,C}.
                    response.forEach { consume ->
                        if (consume.consumeId in existIds) {        //存在
                            // 沿用原消费的手动折扣
                            if (from == PaymentFrom.consumeFIT && sDisc == null) {
                                val oldConsume = consumeList?.firstOrNull { it.consumeId == consume.consumeId }
                                if (oldConsume != null) {
                                    consume.manualDisc = getOe(oldConsume.isManualDisc)
                                    consume.manualDiscRate = oldConsume.manualDiscRate
                                }
                            }
                            showConsumes.add(consume)
                        } else if (consume.consumeId !in originIds) {
                            showConsumes.add(consume)
                        }
                    }
                    consumeList = showConsumes

                    matchAvailableCoupon()
                    // After splitting, the list is fetched again. This repeats until a fetch
                    // leaves needSplitConsume empty, and the loading dialog stays up meanwhile.
                    if (needSplitConsume.isNotEmpty()) {
                        // 自动拆分
                        sub(netClient.splitConsume(ReqSplitConsumeModel(me).apply {
                            this.consumeList = this@PaymentDetailActivity.needSplitConsume
                        })) {
                            getConsumeList()
                        }
                    } else {
                        matchAvailableWholeCoupon()
                        initData()
                        loadDataPayment()
                        // The loading dialog is dismissed only on this path.
                        loading?.dismiss()
                    }
                }
            }
        }
    }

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
}
