package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.DiscType
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.RetMemberSearchModel
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.divide
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.multiply
import com.torvivo.www.utils.subtract

class PaymentDetailActivity : BaseActivity() {

    private var availableFav = listOf<ConsumeFavModel>()
    private var availableFavWholeCoupons = listOf<ConsumeFavModel>()

    //消费记录
    var consumeList:List<ResConsumeListModel.RetData.Consume>? = null
    //输入会员金额
    var inputMbrAmount:Double = 0.0
    var pUser: MemberModel? = null
    var pUserCard: MemberCardModel? = null
    //选中的整单优惠券
    var sWholeCoupon:ConsumeFavModel? = null
    //需要拆分的消费
    var needSplitConsume = mutableListOf<ResConsumeListModel.RetData.Consume>()

    /**
     * Takes only the first search result, and does nothing if there is none. The selected card is
     * swapped for the fresh copy with the same id and orgId from the stored and equity cards; with
     * no match, the old pUserCard stays.
     */
    fun ResModel<List<RetMemberSearchModel>>.handleData(){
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

        // Cleared first so each run rebuilds the split list from scratch.
        needSplitConsume.clear()
        val unMatchConsume = getUnmatchConsumeList()
        val fav = availableFav
        if(unMatchConsume.isEmpty() || fav.isEmpty()) return

        // Step 1: 构建top-30候选集
        val candidateFavSet = mutableSetOf<ConsumeFavModel>()
        for (consume in unMatchConsume) {
            val weightList = fav.map { c ->
                val itemIds = c.items?.map { it.id }
                val weight = if (itemIds.isNullOrEmpty() || itemIds.contains(consume.itemId)) {
                    getFavDeductionAmount(consume, c)
                } else 0.0
                c to weight
            }
            // Per consume, only the 30 highest positive weights are kept. The union of these
            // across all consumes forms the candidate columns, which caps the matrix size.
            weightList.filter { it.second > 0 }.sortedByDescending { it.second }.take(30).forEach {
                candidateFavSet.add(it.first)
            }
        }

        val candidateFavs = candidateFavSet.toList()
        val numConsume = unMatchConsume.size
        val numFavs = candidateFavs.size
        // The matrix is made square for the assignment, and missing rows or columns stay 0. For
        // example, 3 consumes and 5 candidates give a 5x5 matrix with rows 3 and 4 all zero.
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
            // The matching is indexed by coupon column and holds a row index. Padded rows and
            // zero-weight pairs are not applied, so a consume is never given a coupon worth
            // nothing to it.
            val i = matching[j]
            // i==-1表示没分配；i < numConsume才是真实消费
            if (i in 0 until numConsume && weights[i][j] > 0) {
                unMatchConsume[i].sFav = candidateFavs[j]
            }
        }

        for(consume in unMatchConsume){
            // Consumes left without a coupon and with a count above 1 are queued for splitting.
            if(consume.sFav == null && getOe(consume.count) > 1){
                needSplitConsume.add(consume)
            }
        }

    }

    /**
     * 获取优惠券抵扣金额
     */
    private fun getFavDeductionAmount(consume: ResConsumeListModel.RetData.Consume,coupon: ConsumeFavModel): Double {
        val total = if(coupon.isCoupon) 0.0 else consume.price
        if(!coupon.items.isNullOrEmpty()){
            val isInclude = coupon.items?.any { it.id == consume.itemId } ?: false
            if (!isInclude) {
                return getOe(coupon.items?.find { it.id == consume.itemId }?.deductionAmount)
            }
        }
        return getOe(coupon.deductionAmount)
    }

    /**
     * 会员匹配整单优惠
     */
    private fun matchAvailableWholeCoupon(){
        if(availableFavWholeCoupons.isEmpty()) return

        // If no unlimited amount remains, the current sWholeCoupon and its real deduction are left
        // unchanged.
        if(getRemainingUnlimitedAmount() <= 0) return

        val availableFavWholeCoupon = availableFavWholeCoupons.toMutableList()
        //过滤掉已经选中的优惠券
        for (whole in availableFavWholeCoupons) {
            if (this.sWholeCoupon != null && this.sWholeCoupon?.id == whole.id) {
                availableFavWholeCoupon.remove(whole)
            }
        }

        // Takes the first coupon that qualifies. If none does, the previously selected
        // sWholeCoupon is kept.
        for (whole in availableFavWholeCoupon) {
            val itemIds = whole.items?.map { it.id }
            val type = TicketType.fromInt(whole.couponType)
            val filter = this@PaymentDetailActivity.consumeList?.filter {
                itemIds.isNullOrEmpty() || itemIds.contains(it.itemId)
            }
            // An empty or missing item list means the coupon applies to every consume. Discount
            // types also need the matched price×count total to reach amountLimit.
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

        val deductionOfWhole = if(TicketType.fromInt(this.sWholeCoupon?.couponType) == TicketType.fullDiscount) {
            this.sWholeCoupon?.deductionAmount ?: 0.0
        } else if(TicketType.fromInt(this.sWholeCoupon?.couponType) == TicketType.wholeDiscount) {
            // Here deductionAmount is read in tenths. With 100 remaining and a value of 8, the
            // result is 100 − 100×0.8 = 20. A missing value means 10, so the deduction is 0.
            subtract(getRemainingUnlimitedAmount(), DiscType.twoPoint.handleAmountPoint(multiply(getRemainingUnlimitedAmount(), divide(this.sWholeCoupon?.deductionAmount ?: 10.0, 10.0))))
        } else {
            this.sWholeCoupon?.deductionAmount ?: 0.0
        }
        var realDeduction = deductionOfWhole

        // The deduction is capped at the remaining unlimited amount.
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
            val n = weights.size
            val u = DoubleArray(n)
            for (i in 0 until n) u[i] = weights[i].maxOrNull() ?: 0.0
            val v = DoubleArray(n) { 0.0 }

            val matchR = IntArray(n) { -1 } // matchR[j]: 第j个优惠券分配给哪一个消费

            // 实现Kuhn-Munkres算法检查
            fun dfs(i: Int, visitedU: BooleanArray, visitedV: BooleanArray, slack: DoubleArray): Boolean {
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

            // The loop variable is used as a row index. The dfs is retried until it finds an
            // augmenting path, and each miss shifts the labels by the smallest positive slack.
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

            return matchR
        }
    }
}
