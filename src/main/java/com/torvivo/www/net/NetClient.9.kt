package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.AnalyseRechargeDetailModel
import com.torvivo.www.net.model.CardTradeRecordModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.ReqAggPaymentFyModel
import com.torvivo.www.net.model.ReqAggPaymentLsModel
import com.torvivo.www.net.model.ReqAggPaymentSxfModel
import com.torvivo.www.net.model.ReqAggPaymentYsModel
import com.torvivo.www.net.model.ReqCardBalanceOffset
import com.torvivo.www.net.model.ReqCardIntegralOffset
import com.torvivo.www.net.model.ReqCardTicketOpt
import com.torvivo.www.net.model.ReqCardTransfer
import com.torvivo.www.net.model.ReqCouponModel
import com.torvivo.www.net.model.ReqDebtRepayment
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.ReqRegisterModel
import com.torvivo.www.net.model.RetAnalyseConsumeSummaryModel
import com.torvivo.www.net.model.RetAnalyseDeductionModel
import com.torvivo.www.net.model.RetAnalyseDeductionSummaryModel
import com.torvivo.www.net.model.RetAnalyseRechargeModel
import com.torvivo.www.net.model.RetAnalyseRechargeSummaryModel
import com.torvivo.www.net.model.RetAnalyseRepaymentModel
import com.torvivo.www.net.model.RetAnalyseRepaymentSummaryModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.getOe
import kotlinx.coroutines.flow.Flow

/**
 * Each method builds a request from ctx and the caller's values and wraps the service call with
 * net, returning a Flow. Nothing is sent until that Flow is collected.
 */
class NetClient(private val ctx: Context, private val service: NetItFace):BaseClient() {
    /**
     * Only the card id is set; the remaining request fields come from ReqRegisterModel(ctx).
     */
    fun activeInAsteriaByCardId(cardId: String): Flow<ResModel<RetResultModel>> =
        net(service.activeInAsteriaByCardId(ReqRegisterModel(ctx).also { it.setCardId(cardId) }))

    /**
     * The values are passed through as given, with no checks on sign or on how total, reality and
     * donate relate. The payments list is handed over without copying, unlike in
     * cardDebtRepayment.
     */
    fun cardBalanceOffset(
        cardId: String?,
        total: Double?,
        reality: Double?,
        donate: Double?,
        payments: List<ReqPaymentModel>?,
        integral: Double?,
        remark: String?,
    ): Flow<ResModel<RetResultModel>> =
        net(
            service.cardBalanceOffset(
                ReqCardBalanceOffset(
                    ctx
                )
                    .also {
                        it.setCardId(cardId)
                        it.setTotal(total)
                        it.setReality(reality)
                        it.setDonate(donate)
                        it.setPayments(payments)
                        it.setIntegral(integral)
                        it.setRemark(remark)
                    }
            )
        )

    fun cardIntegralOffset(
        id: String?,
        integral: Double?,
        remark: String?,
    ): Flow<ResModel<RetResultModel>> =
        net(
            service.cardIntegralOffset(
                ReqCardIntegralOffset(
                    ctx
                )
                    .also {
                        it.setId(id)
                        it.setIntegral(integral)
                        it.setRemark(remark)
                    }
            )
        )

    /**
     * The id is sent as the card id. Only the sxf, fy, ys and ls objects the caller supplies are
     * set, and any of them may be null.
     */
    fun cardDebtRepayment(
        id: String?,
        amount: Double?,
        payments: List<ReqPaymentModel>?,
        sxf: ReqAggPaymentSxfModel?,
        fy: ReqAggPaymentFyModel?,
        ys: ReqAggPaymentYsModel?,
        ls: ReqAggPaymentLsModel?,
    ): Flow<ResModel<RetResultModel>> =
        net(
            service.cardDebtRepayment(
                ReqDebtRepayment(
                    ctx
                )
                    .also {
                        it.setCardId(id)
                        it.setAmount(amount)
                        // The request always gets its own copy of the list, so later changes to
                        // the caller's list don't reach it; a null list stays null.
                        it.setPayments(payments?.toMutableList())
                        it.setSxf(sxf)
                        it.setFy(fy)
                        it.setYs(ys)
                        it.setLs(ls)
                    }
            )
        )

    /**
     * sCardId and tCardId are set as separate fields, so swapping them reverses the direction of
     * the transfer.
     */
    fun cardTransfer(
        sCardId: String?,
        tCardId: String?,
        amount: Double?,
        integral: Double?,
        type: Int?,
        code: String?,
    ): Flow<ResModel<RetResultModel>> =
        net(
            service.cardTransfer(
                ReqCardTransfer(
                    ctx
                )
                    .also {
                        it.setSCardId(sCardId)
                        it.setTCardId(tCardId)
                        it.setAmount(amount)
                        it.setIntegral(integral)
                        it.setType(type)
                        it.setCode(code)
                    }
            )
        )


    /**
     * All three card-type endpoints receive the same map. tradeId and ticketId default to null but
     * are still sent through getOe.
     */
    fun cardTradeRecord(
        cardType: MemberCardType?,
        cardId: String?,
        sTime: String?,
        eTime: String?,
        tradeId: String? = null,
        ticketId: String? = null,
        ): Flow<ResModel<MutableList<CardTradeRecordModel>>> =
        run {
            // Unlike the analysis queries, OrgId here comes only from the user, never from getOrg,
            // so trade records follow the user's own org even when another org is selected.
            val maps = mutableMapOf(
                "OptId" to getOe(getUser(ctx).id),
                "OptCode" to getOe(getUser(ctx).code),
                "OrgId" to getOe(getUser(ctx).orgId),
                "SysId" to getUser(ctx).sysId.toString(),
                "Id" to getOe(cardId),
                "STime" to getOe(sTime),
                "ETime" to getOe(eTime),
                "TradeId" to getOe(tradeId),
                "TicketId" to getOe(ticketId),
            )
            // Stored-value records are the fallback for any other or missing card type
            when (cardType) {
                MemberCardType.EQUITY -> net(service.cardEquityTradeRecord(maps))
                MemberCardType.COUPON_TICKET -> net(service.cardTicketTradeRecord(maps))
                else -> net(service.cardStoredTradeRecord(maps))
            }
        }

    // ========== 券/券码作废、延期、恢复 ==========

    /** 作废券码 */
    fun updateCouponInvalid(id: String?): Flow<ResModel<RetResultModel>> = net(
        service.updateCouponInvalid(ReqCouponModel(ctx).also { it.setId(id) })
    )

    /** 延期券码 */
    fun updateCouponDelay(id: String?, delayTime: String?): Flow<ResModel<RetResultModel>> = net(
        service.updateCouponDelay(ReqCouponModel(ctx).also {
            it.setId(id)
            it.setDelayTime(delayTime)
        })
    )

    /** 恢复券码 */
    fun updateCouponRestore(id: String?): Flow<ResModel<RetResultModel>> = net(
        service.updateCouponRestore(ReqCouponModel(ctx).also { it.setId(id) })
    )

    /** 作废次卡 */
    fun updateTicketInvalid(ids: List<String>?): Flow<ResModel<RetResultModel>> = net(
        service.updateTicketInvalid(ReqCardTicketOpt(ctx).also { it.setIds(ids) })
    )

    /** 恢复次卡 */
    fun updateTicketRestore(ids: List<String>?): Flow<ResModel<RetResultModel>> = net(
        service.updateTicketRestore(ReqCardTicketOpt(ctx).also { it.setIds(ids) })
    )

    fun getAnalyseDeductionSummary(
        cardNo: String?,
        memberName: String?,
        memberPhone: String?,
        snNo: String?,
        sTime: String?,
        eTime: String,
    ): Flow<ResModel<RetAnalyseDeductionSummaryModel>> =
        run {
            // A selected org from getOrg takes precedence over the user's org; the user's org is
            // only the fallback when getOrg returns null. Every filter key is sent on each call,
            // with each value passed through getOe, including null ones.
            val maps = mutableMapOf(
                "OptId" to getOe(getUser(ctx).id),
                "OptCode" to getOe(getUser(ctx).code),
                "OrgId" to (getOrg(ctx)?.orgId ?: getOe(getUser(ctx).orgId)),
                "SysId" to getUser(ctx).sysId.toString(),
                "CardNo" to getOe(cardNo),
                "MemberName" to getOe(memberName),
                "MemberPhone" to getOe(memberPhone),
                "SnNo" to getOe(snNo),
                "STime" to getOe(sTime),
                "ETime" to getOe(eTime),
            )
            net(service.getAnalyseDeductionSummary(maps))
        }

    fun getAnalyseDeductionList(
        cardNo: String?,
        memberName: String?,
        memberPhone: String?,
        snNo: String?,
        sTime: String?,
        eTime: String,
        page: Int,
        pageSize: Int = 20,
    ): Flow<ResModel<RetAnalyseDeductionModel>> =
        run {
            // Same filters as getAnalyseDeductionSummary plus paging, so a list page and its
            // summary describe the same records. Page numbers are sent as strings; pageSize
            // defaults to 20.
            val maps = mutableMapOf(
                "OptId" to getOe(getUser(ctx).id),
                "OptCode" to getOe(getUser(ctx).code),
                "OrgId" to (getOrg(ctx)?.orgId ?: getOe(getUser(ctx).orgId)),
                "SysId" to getUser(ctx).sysId.toString(),
                "CardNo" to getOe(cardNo),
                "MemberName" to getOe(memberName),
                "MemberPhone" to getOe(memberPhone),
                "SnNo" to getOe(snNo),
                "STime" to getOe(sTime),
                "ETime" to getOe(eTime),
                "PageIndex" to "$page",
                "PageSize" to "$pageSize",
            )
            net(service.getAnalyseDeductionList(maps))
        }

    fun getAnalyseRepaymentSummary(
        cardNo: String?,
        memberName: String?,
        memberPhone: String?,
        snNo: String?,
        sTime: String?,
        eTime: String,
    ): Flow<ResModel<RetAnalyseRepaymentSummaryModel>> =
        run {
            val maps = mutableMapOf(
                "OptId" to getOe(getUser(ctx).id),
                "OptCode" to getOe(getUser(ctx).code),
                "OrgId" to (getOrg(ctx)?.orgId ?: getOe(getUser(ctx).orgId)),
                "SysId" to getUser(ctx).sysId.toString(),
                "CardNo" to getOe(cardNo),
                "MemberName" to getOe(memberName),
                "MemberPhone" to getOe(memberPhone),
                "SnNo" to getOe(snNo),
                "STime" to getOe(sTime),
                "ETime" to getOe(eTime),
            )
            net(service.getAnalyseRepaymentSummary(maps))
        }

    fun getAnalyseRepaymentList(
        cardNo: String?,
        memberName: String?,
        memberPhone: String?,
        snNo: String?,
        sTime: String?,
        eTime: String,
        page: Int,
        pageSize: Int = 20,
    ): Flow<ResModel<RetAnalyseRepaymentModel>> =
        run {
            val maps = mutableMapOf(
                "OptId" to getOe(getUser(ctx).id),
                "OptCode" to getOe(getUser(ctx).code),
                "OrgId" to (getOrg(ctx)?.orgId ?: getOe(getUser(ctx).orgId)),
                "SysId" to getUser(ctx).sysId.toString(),
                "CardNo" to getOe(cardNo),
                "MemberName" to getOe(memberName),
                "MemberPhone" to getOe(memberPhone),
                "SnNo" to getOe(snNo),
                "STime" to getOe(sTime),
                "ETime" to getOe(eTime),
                "PageIndex" to "$page",
                "PageSize" to "$pageSize",
            )
            net(service.getAnalyseRepaymentList(maps))
        }
    fun getAnalyseRechargeSummary(
        cardNo: String?,
        memberName: String?,
        memberPhone: String?,
        snNo: String?,
        salesCode: String?,
        rechargeType: Int?,
        billState: Int?,
        sTime: String?,
        eTime: String?,
    ): Flow<ResModel<RetAnalyseRechargeSummaryModel>> =
        run {
            val maps = mutableMapOf(
                "OptId" to getOe(getUser(ctx).id),
                "OptCode" to getOe(getUser(ctx).code),
                "OrgId" to (getOrg(ctx)?.orgId ?: getOe(getUser(ctx).orgId)),
                "SysId" to getUser(ctx).sysId.toString(),
            )
            // Unlike the deduction and repayment queries, a null filter leaves its key out of the
            // map entirely instead of sending it through getOe. The summary and the list must
            // apply the same rule or their totals can disagree.
            cardNo?.let { maps["CardNo"] = it }
            memberName?.let { maps["MemberName"] = it }
            memberPhone?.let { maps["MemberPhone"] = it }
            snNo?.let { maps["SnNo"] = it }
            salesCode?.let { maps["SalesCode"] = it }
            // The recharge type is sent under "OptType" and the bill state under "State", not
            // under names matching the parameters.
            rechargeType?.let { maps["OptType"] = it.toString() }
            billState?.let { maps["State"] = it.toString() }
            sTime?.let { maps["STime"] = it.toString() }
            eTime?.let { maps["ETime"] = it.toString() }
            net(service.getAnalyseRechargeSummary(maps))
        }

    fun getAnalyseRechargeList(
        cardNo: String?,
        memberName: String?,
        memberPhone: String?,
        snNo: String?,
        salesCode: String?,
        rechargeType: Int?,
        billState: Int?,
        sTime: String?,
        eTime: String?,
        page: Int = 1,
        pageSize: Int = 20,
    ): Flow<ResModel<RetAnalyseRechargeModel>> =
        run {
            val maps = mutableMapOf(
                "OptId" to getOe(getUser(ctx).id),
                "OptCode" to getOe(getUser(ctx).code),
                "OrgId" to (getOrg(ctx)?.orgId ?: getOe(getUser(ctx).orgId)),
                "SysId" to getUser(ctx).sysId.toString(),
            )
            cardNo?.let { maps["CardNo"] = it }
            memberName?.let { maps["MemberName"] = it }
            memberPhone?.let { maps["MemberPhone"] = it }
            snNo?.let { maps["SnNo"] = it }
            salesCode?.let { maps["SalesCode"] = it }
            rechargeType?.let { maps["OptType"] = it.toString() }
            billState?.let { maps["State"] = it.toString() }
            sTime?.let { maps["STime"] = it }
            eTime?.let { maps["ETime"] = it }
            // Paging is always sent, unlike the filters. Page defaults to 1 here, while the
            // deduction and repayment lists require the caller to pass it.
            maps["PageIndex"] = page.toString()
            maps["PageSize"] = pageSize.toString()
            net(service.getAnalyseRechargeList(maps))
        }

    fun getAnalyseRechargeDetail(id: String): Flow<ResModel<AnalyseRechargeDetailModel>> =
        run {
            val maps = mutableMapOf(
                "OptId" to getOe(getUser(ctx).id),
                "OptCode" to getOe(getUser(ctx).code),
                "OrgId" to (getOrg(ctx)?.orgId ?: getOe(getUser(ctx).orgId)),
                "SysId" to getUser(ctx).sysId.toString(),
            )
            // The record id goes to the service as its own argument; the map carries only operator
            // and org context.
            net(service.getAnalyseRechargeDetail(id, maps))
        }

    fun getAnalyseConsumeSummary(
        cardNo: String?,
        memberPhone: String?,
        snNo: String?,
        billState: Int?,
        roomCode: String?,
        handCode: String?,
        cName: String?,
        optName: String?,
        paymentId: String?,
        sTime: String?,
        eTime: String?,
    ): Flow<ResModel<RetAnalyseConsumeSummaryModel>> =
        run {
            val maps = mutableMapOf(
                "OptId" to getOe(getUser(ctx).id),
                "OptCode" to getOe(getUser(ctx).code),
                "OrgId" to (getOrg(ctx)?.orgId ?: getOe(getUser(ctx).orgId)),
                "SysId" to getUser(ctx).sysId.toString(),
            )
            // Null filters are omitted, as in the recharge queries. Several key names differ from
            // the other analysis calls: the phone goes under "Phone", the serial number under
            // "SettleNo" and the hand card code under "HandCardCode".
            cardNo?.let { maps["CardNo"] = it }
            cName?.let { maps["CName"] = it }
            optName?.let { maps["OptName"] = it }
            memberPhone?.let { maps["Phone"] = it }
            snNo?.let { maps["SettleNo"] = it }
            billState?.let { maps["State"] = it.toString() }
            roomCode?.let { maps["RoomCode"] = it }
            handCode?.let { maps["HandCardCode"] = it }
            paymentId?.let { maps["PaymentId"] = it }
            sTime?.let { maps["STime"] = it.toString() }
            eTime?.let { maps["ETime"] = it.toString() }
            net(service.getAnalyseConsumeSummary(maps))
        }

}

/**
 * Progress states for a card log step. Being objects, they can be compared by identity.
 */
sealed class CardLogState{
    object LogIng: CardLogState()
    object LogDone: CardLogState()
    object LogFail: CardLogState()
}

/**
 * Filter choices for querying consume records.
 */
enum class ConsumeRecordQuery {
    ALL,
    BILL,
    VOIDED,
    REFUNDED,
}
