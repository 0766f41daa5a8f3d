package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.net.model.ReqAutomaticGPackage
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqGroupByCancel
import com.torvivo.www.net.model.ReqGroupByDyReceipt
import com.torvivo.www.net.model.ReqGroupByReceipt
import com.torvivo.www.net.model.ReqMemberCardNo
import com.torvivo.www.net.model.ReqPackageModel
import com.torvivo.www.net.model.ReqPackageModels
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqResetMemberPwd
import com.torvivo.www.net.model.ReqSplitConsumeModel
import com.torvivo.www.net.model.ReqUpdateCard
import com.torvivo.www.net.model.ReqUpdateCardExpireTime
import com.torvivo.www.net.model.ReqUpdateCardNo
import com.torvivo.www.net.model.ReqUpdateCardOPerson
import com.torvivo.www.net.model.ReqUpdateCardOverdue
import com.torvivo.www.net.model.ReqUpdateCardState
import com.torvivo.www.net.model.ReqUpdateCardType
import com.torvivo.www.net.model.ReqUpdateMemberInfo
import com.torvivo.www.net.model.ReqUpdateMemberPwd
import com.torvivo.www.net.model.ReqUpdateRemark
import com.torvivo.www.net.model.ReqVerifyEmsCode
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.net.model.RetCardResultModel
import com.torvivo.www.net.model.RetConsumeSettleResultModel
import com.torvivo.www.net.model.RetDyReceiptModel
import com.torvivo.www.net.model.RetGroupByModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.getOe
import kotlinx.coroutines.flow.Flow

/**
 * Wraps each NetItFace call in net() from BaseClient and returns it as a Flow. The operator fields
 * (OptId, OptCode, OrgId, SysId) are read from ctx.getUser() on every call, so they follow the
 * current user.
 */
class NetClient(
    private val ctx: Context,
    private val service: NetItFace
) : BaseClient() {
    // 查询优惠券详情
    fun getTicketDetail(id: String?): Flow<ResModel<MemberCouponModel>> {
        // Coupon lookup by id. A null id is passed through getOe like the operator fields.
        return net(
            service.getTicketDetail(
                mapOf(
                    "OptId" to ctx.getUser().id.getOe(),
                    "OptCode" to ctx.getUser().code.getOe(),
                    "OrgId" to ctx.getUser().orgId.getOe(),
                    "SysId" to ctx.getUser().sysId.toString(),
                    "Id" to id.getOe()
                )
            )
        )
    }

    // 获取卡券集合
    fun getCouponList(): Flow<ResModel<List<MemberCouponModel>>> {
        // Same operator fields as getTicketDetail, with no id.
        return net(
            service.getCouponList(
                mapOf(
                    "OptId" to ctx.getUser().id.getOe(),
                    "OptCode" to ctx.getUser().code.getOe(),
                    "OrgId" to ctx.getUser().orgId.getOe(),
                    "SysId" to ctx.getUser().sysId.toString()
                )
            )
        )
    }

    // 验证实体卡-是否存在相同卡号的卡
    fun isExitCardNo(cardNo: String?): Flow<ResModel<RetResultModel>> {
        // Only the card number is set on top of what the base request takes from ctx.
        val req = ReqMemberCardNo(ctx)
        req.cardNo = cardNo
        return net(service.isExitCardNo(req))
    }

    // 开卡/充值
    fun paymentCard(
        isRecharge: Boolean,
        pCard: ReqPaymentCard?
    ): Flow<ResModel<RetCardResultModel>> {
        // The card type is read from the incoming request before any copying. It alone decides
        // which open or recharge endpoint is called below.
        val decodeInt = pCard?.card?.cardType
        // A fresh request is built from ctx instead of sending pCard itself. Only the fields
        // copied below reach the server, so a new field on ReqPaymentCard must also be copied
        // here. If pCard is null, every copied field is null.
        val model = ReqPaymentCard(ctx)
        model.recharge = pCard?.recharge
        model.donate = pCard?.donate
        model.total = pCard?.total
        model.card = pCard?.card
        model.user = pCard?.user
        model.sales = pCard?.sales
        model.coupons = pCard?.coupons
        model.tickets = pCard?.tickets
        model.payments = pCard?.payments
        model.sxf = pCard?.sxf
        model.fy = pCard?.fy
        model.ys = pCard?.ys
        model.ls = pCard?.ls
        // Equity and ticket cards have their own endpoints. Every other result of fromInt,
        // including an unmatched type, uses the stored-value endpoints.
        return when (MemberCardType.fromInt(decodeInt)) {
            MemberCardType.equity -> {
                net(if (isRecharge) service.paymentCardRechargeEquity(model) else service.paymentCardOpenEquity(model))
            }
            MemberCardType.ticket -> {
                net(if (isRecharge) service.paymentCardRechargeTicket(model) else service.paymentCardOpenTicket(model))
            }
            else -> {
                net(if (isRecharge) service.paymentCardRechargeStored(model) else service.paymentCardOpenStored(model))
            }
        }
    }

    // 自动生成套餐
    fun automaticGeneratePackage(
        roomCode: String?,
        handCodeList: List<String>?
    ): Flow<ResModel<RetResultModel>> {
        // The parameter handCodeList is sent as handCardCodeList.
        val req = ReqAutomaticGPackage(ctx)
        req.roomCode = roomCode
        req.handCardCodeList = handCodeList
        return net(service.automaticGeneratePackage(req))
    }

    // 获取配置的全部套餐
    fun getConfigPackageList(): Flow<ResModel<List<PackageModel>>> {
        return net(
            service.getConfigPackageList(
                mapOf(
                    "OptId" to ctx.getUser().id.getOe(),
                    "OptCode" to ctx.getUser().code.getOe(),
                    "OrgId" to ctx.getUser().orgId.getOe(),
                    "SysId" to ctx.getUser().sysId.toString()
                )
            )
        )
    }

    // 手动创建套餐
    fun manualGeneratePackage(packages: List<ReqPackageModel>?): Flow<ResModel<RetResultModel>> {
        val model = ReqPackageModels(ctx)
        // The list is sent as setMeals. A null list is passed as null, with no check here.
        model.setMeals = packages
        return net(service.manualGeneratePackage(model))
    }

    // 查询可成团项目
    fun getGroupByItemList(
        consumeId: String?,
        itemId: String?
    ): Flow<ResModel<RetGroupByModel>> {
        // The server key is ConsumerId, while the parameter is named consumeId.
        return net(
            service.getGroupBuyItemList(
                mapOf(
                    "OptId" to ctx.getUser().id.getOe(),
                    "OptCode" to ctx.getUser().code.getOe(),
                    "OrgId" to ctx.getUser().orgId.getOe(),
                    "ConsumerId" to consumeId.getOe(),
                    "ItemId" to itemId.getOe(),
                    "SysId" to ctx.getUser().sysId.toString()
                )
            )
        )
    }

    // 团购验券
    fun groupBuyReceipt(
        dyReceiptModel: RetDyReceiptModel? = null,
        itemId: String?,
        consumeId: String?,
        clockType: Int?,
        receiptCode: String,
        receiptType: Int?,
        diffItemId: String?,
        configId: String?,
        diffPrice: Double?,
        platformId: String?
    ): Flow<ResModel<RetResultModel>> {
        val req = ReqGroupByReceipt(ctx)
        req.itemId = itemId
        req.consumeId = consumeId
        req.clockType = clockType
        req.receiptCode = receiptCode
        req.receiptType = receiptType
        req.diffItemId = diffItemId
        req.configId = configId
        req.diffPrice = diffPrice
        req.platformId = platformId
        // The type matches what groupBuyDyQRCodeVerify returns. It stays null when the caller
        // passes none.
        req.dyPrepare = dyReceiptModel
        return net(service.groupBuyReceipt(req))
    }

    // 抖音QRCode验证校验
    fun groupBuyDyQRCodeVerify(
        shortUrl: String? = null,
        platformId: String? = null
    ): Flow<ResModel<RetDyReceiptModel>> {
        // Both values default to null, and the request is sent even when they are absent.
        val req = ReqGroupByDyReceipt(ctx)
        req.shortUrl = shortUrl
        req.platformId = platformId
        return net(service.groupBuyDyQRCodeVerify(req))
    }

    // 团购确认
    fun groupBuyConfirm(
        itemId: String?,
        consumeId: String?,
        receiptCode: String,
        receiptType: Int?,
        diffItemId: String?,
        configId: String?,
        diffPrice: Double?,
        platformId: String?
    ): Flow<ResModel<RetResultModel>> {
        // Confirmation builds the same request type as groupBuyReceipt but leaves clockType and
        // dyPrepare unset.
        val req = ReqGroupByReceipt(ctx)
        req.itemId = itemId
        req.consumeId = consumeId
        req.receiptCode = receiptCode
        req.receiptType = receiptType
        req.diffItemId = diffItemId
        req.configId = configId
        req.diffPrice = diffPrice
        req.platformId = platformId
        return net(service.groupBuyConfirm(req))
    }

    // 拆分消费项目
    fun splitConsumeItem(consumeId: String?): Flow<ResModel<RetResultModel>> {
        // Only the consume id is set on the request built from ctx.
        val model = ReqSplitConsumeModel(ctx)
        model.consumeId = consumeId
        return net(service.splitConsumeItem(model))
    }

    // 取消团购
    fun groupByCancel(
        itemId: String?, consumeId: String?, couponGroupId: String?
    ): Flow<ResModel<RetResultModel>> {
        // All three ids are sent as given. A null id is not replaced.
        val req = ReqGroupByCancel(ctx)
        req.itemId = itemId
        req.consumeId = consumeId
        req.couponGroupId = couponGroupId
        return net(service.groupByCancel(req))
    }

    // 账单结算
    fun consumeSettle(pConsumeSettle: ReqConsumeSettle?): Flow<ResModel<RetConsumeSettleResultModel>> {
        // Like paymentCard, this builds a fresh request from ctx and copies only the listed
        // fields. A null pConsumeSettle sends every field as null.
        val req = ReqConsumeSettle(ctx)
        req.roomCodes = pConsumeSettle?.roomCodes
        req.handCards = pConsumeSettle?.handCards
        req.keepHandCards = pConsumeSettle?.keepHandCards
        // The flags isAA and isCheckOutRoom are sent through getOe as AA and checkOutRoom. This is
        // unlike the other fields, which are copied as they are.
        req.AA = pConsumeSettle?.isAA.getOe()
        req.discId = pConsumeSettle?.discId
        req.discCardTypeId = pConsumeSettle?.discCardTypeId
        req.totalAmount = pConsumeSettle?.totalAmount
        req.payAmount = pConsumeSettle?.payAmount
        req.userId = pConsumeSettle?.userId
        req.remark = pConsumeSettle?.remark
        req.wholeCouponId = pConsumeSettle?.wholeCouponId
        req.checkOutRoom = pConsumeSettle?.isCheckOutRoom.getOe()
        req.vir = pConsumeSettle?.vir
        req.consumes = pConsumeSettle?.consumes
        req.payments = pConsumeSettle?.payments
        req.sxf = pConsumeSettle?.sxf
        req.fy = pConsumeSettle?.fy
        req.ys = pConsumeSettle?.ys
        req.ls = pConsumeSettle?.ls
        return net(service.consumeSettle(req))
    }

    fun getDiscListByRolePerson(): Flow<ResModel<List<ResDiscListModel.RetData>>> {
        // Only the base request built from ctx is sent, with no filter of its own.
        return net(service.getDiscListByRolePerson(ReqBaseModel(ctx)))
    }

    // 验证短信验证码
    fun verifyEmsCode(phone: String?, smsCode: String?): Flow<ResModel<RetResultModel>> {
        // The SMS code is sent in the field verifyCode.
        val req = ReqVerifyEmsCode(ctx)
        req.phone = phone
        req.verifyCode = smsCode
        return net(service.verifyEmsCode(req))
    }

    // 修改会员密码
    fun updateMemberPwd(
        userId: String?,
        verifyMethod: Int?,
        newPwd: String?,
        ensurePwd: String?,
        code: String?
    ): Flow<ResModel<RetResultModel>> {
        val req = ReqUpdateMemberPwd(ctx)
        req.userId = userId
        // The verification method is sent in the request field type.
        req.type = verifyMethod
        req.newPwd = newPwd
        // The confirmation is sent to the server and is not compared with newPwd here.
        req.confirmPwd = ensurePwd
        req.code = code
        return net(service.updateMemberPwd(req))
    }

    // 重置会员密码
    fun resetMemberPwd(userId: String?): Flow<ResModel<RetResultModel>> {
        // Only the member id is set, and the new password is not chosen here.
        val req = ReqResetMemberPwd(ctx)
        req.userId = userId
        return net(service.resetMemberPwd(req))
    }

    // 修改会员信息
    fun updateMemberInfo(
        userId: String?,
        userName: String?,
        sex: Int?,
        phone: String?,
        birthday: String?,
        bindEms: Boolean?,
        remark: String?
    ): Flow<ResModel<RetResultModel>> {
        val req = ReqUpdateMemberInfo(ctx)
        // The member's id is sent in the field id, not userId.
        req.id = userId
        req.name = userName
        req.sex = sex
        req.phone = phone
        req.birthday = birthday
        // The parameter bindEms is sent as bindSMS.
        req.bindSMS = bindEms
        req.remark = remark
        return net(service.updateMemberInfo(req))
    }

    // 修改会员卡状态
    fun updateCardState(
        id: String?,
        cardState: MemberCardState?,
        orgId: String?
    ): Flow<ResModel<RetResultModel>> {
        val req = ReqUpdateCardState(ctx)
        req.id = id
        // The enum is sent as its value, and a null state sends null.
        req.cardState = cardState?.value
        // A null orgId falls back to the current user's org, so the request always carries an org
        // when the user has one.
        req.orgId = orgId ?: ctx.getUser().orgId
        return net(service.updateCardState(req))
    }

    // 修改卡透支设置
    fun updateCardOverdue(
        id: String?,
        isOverdue: Boolean?,
        overdueAmount: Double?
    ): Flow<ResModel<RetResultModel>> {
        val req = ReqUpdateCardOverdue(ctx)
        req.id = id
        // The flag and the amount are sent independently, with no check that they agree.
        req.overdue = isOverdue
        req.overdueAmount = overdueAmount
        return net(service.updateCardOverdue(req))
    }

    // 修改会员卡类型
    fun updateCardType(
        id: String?,
        cardTypeId: String?,
        orgId: String?
    ): Flow<ResModel<RetResultModel>> {
        val req = ReqUpdateCardType(ctx)
        req.id = id
        req.cardTypeId = cardTypeId
        // A null orgId falls back to the current user's org.
        req.orgId = orgId ?: ctx.getUser().orgId
        return net(service.updateCardType(req))
    }

    // 修改卡-解卡
    fun updateCardUnlock(
        id: String?,
        orgId: String?
    ): Flow<ResModel<RetResultModel>> {
        val req = ReqUpdateCard(ctx)
        req.id = id
        // A null orgId falls back to the current user's org.
        req.orgId = orgId ?: ctx.getUser().orgId
        return net(service.updateCardUnlock(req))
    }

    // 修改卡开卡人
    fun updateCardOPerson(
        id: String?,
        openId: String?,
        orgId: String?
    ): Flow<ResModel<RetResultModel>> {
        val req = ReqUpdateCardOPerson(ctx)
        req.id = id
        req.openId = openId
        // A null orgId falls back to the current user's org.
        req.orgId = orgId ?: ctx.getUser().orgId
        return net(service.updateCardOPerson(req))
    }

    // 修改卡有效期
    fun updateCardExpireTime(
        cardType: MemberCardType,
        ids: List<String>?,
        delayTime: String?
    ): Flow<ResModel<RetResultModel>> {
        // Equity and stored-value cards send a single id, while ticket cards send the whole list.
        // With a null or empty list, the single-id branches send a null id.
        return when (cardType) {
            MemberCardType.equity -> {
                val req = ReqUpdateCardExpireTime(ctx)
                // Only the first id is used, and any further ids in the list are ignored.
                req.id = ids?.firstOrNull()
                req.delayTime = delayTime
                net(service.updateCardEquityExpireTime(req))
            }
            MemberCardType.ticket -> {
                val req = ReqUpdateCardExpireTime(ctx)
                req.ids = ids
                req.delayTime = delayTime
                net(service.updateCardTicketExpireTime(req))
            }
            else -> {
                val req = ReqUpdateCardExpireTime(ctx)
                req.id = ids?.firstOrNull()
                req.delayTime = delayTime
                net(service.updateCardStoreExpireTime(req))
            }
        }
    }

    // 修改卡-卡号
    fun updateCardNo(
        id: String?,
        cardNo: String?,
        orgId: String?
    ): Flow<ResModel<RetResultModel>> {
        val req = ReqUpdateCardNo(ctx)
        req.id = id
        req.no = cardNo
        // A null orgId falls back to the current user's org. The new card number goes in the field
        // no.
        req.orgId = orgId ?: ctx.getUser().orgId
        return net(service.updateCardNo(req))
    }

    // 修改卡-备注
    fun updateCardRemark(
        cardId: String?,
        remark: String?
    ): Flow<ResModel<RetResultModel>> {
        // The card id is sent in the field id.
        val req = ReqUpdateRemark(ctx)
        req.id = cardId
        req.remark = remark
        return net(service.updateCardRemark(req))
    }
}
