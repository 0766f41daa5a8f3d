package com.torvivo.www.net

import android.content.Context
import android.text.TextUtils
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.net.model.BookingWayModel
import com.torvivo.www.net.model.ChargingRuleModel
import com.torvivo.www.net.model.ChargingTemplateModel
import com.torvivo.www.net.model.HandFrozenListModel
import com.torvivo.www.net.model.OpenHandDepositModel
import com.torvivo.www.net.model.PreCardNoModel
import com.torvivo.www.net.model.RepSmsModel
import com.torvivo.www.net.model.ReqAddSessionModel
import com.torvivo.www.net.model.ReqAppointmentAssignRoomModel
import com.torvivo.www.net.model.ReqAreaModel
import com.torvivo.www.net.model.ReqChargingRuleModel
import com.torvivo.www.net.model.ReqGroupByAssignRoomModel
import com.torvivo.www.net.model.ReqHandFrozenModel
import com.torvivo.www.net.model.ReqPaymentDepositModel
import com.torvivo.www.net.model.ReqSmsCodeModel
import com.torvivo.www.net.model.ReqUpdateChargingModel
import com.torvivo.www.net.model.RetAreaModel
import com.torvivo.www.net.model.RetAssignRoomModel
import com.torvivo.www.net.model.RetBillPaymentResultModel
import com.torvivo.www.net.model.RetPaymentDepositModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.RetUserCardFrozeModel
import com.torvivo.www.net.model.RoomAssignmentModel
import com.torvivo.www.net.model.RoomChargingInfoModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.ui.model.ClockDeviceModel
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.formatDate
import java.util.Date
import kotlinx.coroutines.flow.Flow

/**
 * Every request here carries the current user's identity, read through ctx.getUser(), next to the
 * call arguments, and is wrapped by net() from BaseClient.
 */
class NetClient(private val ctx: Context, private val service: NetItFace) : BaseClient() {
    /**
     * 预约单分配房间
     */
    fun appointmentAssignRoom(
        orderId: String?,
        customerPhone: String?,
        roomAssignList: List<RoomAssignmentModel>?
    ): Flow<ResModel<RetAssignRoomModel>> {
        val model = ReqAppointmentAssignRoomModel()
        model.bookingId = orderId
        model.customerPhone = customerPhone
        // orgId always comes from the logged-in user. orderId is sent as bookingId here, while the
        // group-buy variant sends it as subOrderId.
        model.orgId = ctx.getUser().orgId
        model.roomAssignments = roomAssignList
        return net(service.appointmentAssignRoom(model))
    }

    /**
     * 团购单分配房间
     */
    fun groupByAssignRoom(
        orderId: String?,
        customerPhone: String?,
        roomAssignList: List<RoomAssignmentModel>?
    ): Flow<ResModel<RetAssignRoomModel>> {
        val model = ReqGroupByAssignRoomModel()
        // The same orderId argument is sent here as subOrderId, not bookingId.
        model.subOrderId = orderId
        model.customerPhone = customerPhone
        model.orgId = ctx.getUser().orgId
        model.roomAssignments = roomAssignList
        return net(service.groupByAssignRoom(model))
    }

    /**
     * 获取验证码
     */
    fun getSmsCode(oemId: Int? = 1, phone: String? = null): Flow<RepSmsModel> {
        // Both branches build the same payload. Login state only decides which endpoint receives
        // it.
        return if (ctx.isLogin())
            getSmsCodeLogin(oemId, phone) else getSmsCodeNotLogin(oemId, phone)
    }

    /**
     * 获取验证码
     */
    private fun getSmsCodeLogin(oemId: Int? = 1, phone: String? = null): Flow<RepSmsModel> {
        val model = ReqSmsCodeModel(ctx)
        model.oemId = oemId
        model.phone = phone
        return net(service.getSmsCodeLogin(model))
    }

    /**
     * 获取验证码
     */
    private fun getSmsCodeNotLogin(oemId: Int? = 1, phone: String? = null): Flow<RepSmsModel> {
        val model = ReqSmsCodeModel(ctx)
        model.oemId = oemId
        model.phone = phone
        return net(service.getSmsCodeNotLogin(model))
    }

    /**
     * 获取用户卡冻结余额
     */
    fun getUserCardFrozenBalance(userPhone: String?, cardId: String? = null): Flow<RetUserCardFrozeModel> =
        net(service.getUserCardFrozenBalance(ctx.getUser().orgId, userPhone, cardId))


    /***
     * 获取计费模板
     */
    fun getChargingTemplate(): Flow<ResModel<List<ChargingTemplateModel>>> {
        val map = mutableMapOf<String, String>()
        // The map holds non-null Strings, so each nullable user field goes through getOe() and the
        // numeric sysId goes through toString().
        map["OrgId"] = ctx.getUser().orgId.getOe()
        map["SysId"] = ctx.getUser().sysId.toString()
        map["OptId"] = ctx.getUser().id.getOe()
        return net(service.getChargingTemplate(map))
    }

    /***
     * 获取预订入住方式
     */
    fun getBookingTemplate(templateId : String ): Flow<ResModel<List<BookingWayModel>>> {
        val map = mutableMapOf<String, String>()
        map["OrgId"] = ctx.getUser().orgId.getOe()
        map["SysId"] = ctx.getUser().sysId.toString()
        map["OptId"] = ctx.getUser().id.getOe()
        return net(service.getBookingTemplate(templateId,map))
    }

    /***
     * 设置计费规则
     */
    fun setChargingRule(req: ReqChargingRuleModel): Flow<ResModel<RetResultModel>> =
        net(service.setChargingRule(req))

    /**
     * 	计算开台后预计费用（开台前）
     */
    fun chargingPrePrice(req: ReqChargingRuleModel): Flow<ResModel<RoomChargingInfoModel>> =
        net(service.chargingPrePrice(req))

    /**
     * 结束计费
     */
    fun finishCharging(
        ruleId: String,
        roomCode: String?,
        req: ChargingRuleModel?,
    ): Flow<ResModel<RetResultModel>> {
        // If req is null, every field copied from it stays null. roomCode is taken from the
        // argument, never from req.
        val model = ReqChargingRuleModel(ctx)
        model.roomCode = roomCode
        model.handCode = req?.handCode
        model.handId = req?.handId
        model.templateId = req?.templateId
        model.type = req?.type
        model.startType = req?.startType
        model.startTime = req?.startTime
        model.endType = req?.endType
        // The stop time is always this device's clock at the moment of the call, in "yyyy-MM-dd
        // HH:mm:ss" form. req?.endTime is never read, though req's endType is kept.
        model.endTime = formatDate("yyyy-MM-dd HH:mm:ss", Date())
        model.bookingId = (req?.bookingId)
        // end is always 1 for this call.
        model.end = 1
        return net(service.finishCharging(ruleId, model))
    }

    /**
     * 	计费信息（开台中）
     */
    fun getRoomChargingInfo(
        roomCode: String,
        isPauseFree: Int = 1,
    ): Flow<ResModel<List<RoomChargingInfoModel>>> {
        val map = mutableMapOf<String, String>()
        map["OrgId"] = ctx.getUser().orgId.getOe()
        map["SysId"] = ctx.getUser().sysId.toString()
        map["OptId"] = ctx.getUser().id.getOe()
        map["RoomCode"] = roomCode
        // This key is lower-camel, unlike the other keys in this map, and it is sent exactly as
        // written. The default of 1 goes out as "1".
        map["isPauseFree"] = isPauseFree.toString()
        return net(service.getRoomChargingInfo(map))
    }

    /**
     * 添加开台计费
     */
    fun chargingAddSession(req: ReqAddSessionModel): Flow<ResModel<RetResultModel>> =
        net(service.chargingAddSession(req))

    /**
     * 修改计费开/结台时间
     * isSTime = true : 修改开台时间
     * isSTime = false : 修改结台时间
     */
    fun updateChargingTime(
        ruleId: String,
        time: String,
        isSTime: Boolean,
    ): Flow<ResModel<RetResultModel>> {
        val model = ReqUpdateChargingModel(ctx)
        model.ruleId = ruleId
        // Only one of the two times is set. The other keeps whatever ReqUpdateChargingModel(ctx)
        // gives it, and the endpoint picked below always matches the field that was set.
        if (isSTime) model.startTime = time else model.endTime = time
        return net(if (isSTime) service.updateChargingSTime(model) else service.updateChargingETime(
            model
        ))
    }

    /**
     * 计费暂停/恢复
     * isPause = true : 恢复
     */
    fun updateChargingStatus(ruleId: String, isPause: Boolean): Flow<ResModel<RetResultModel>> {
        val model = ReqUpdateChargingModel(ctx)
        model.ruleId = ruleId
        // true means the rule is paused now, so chargingResume is called; false calls
        // chargingPause. The service Flow is returned as is, with no net() around it.
        return if (isPause) service.chargingResume(model) else service.chargingPause(model)
    }

    fun chargingChangeHand(
        ruleId: String,
        roomCode: String,
        handCode: String,
        source: Int = 2,
    ): Flow<ResModel<RetResultModel>> {
        val model = ReqUpdateChargingModel(ctx)
        model.ruleId = ruleId
        model.roomCode = roomCode
        model.handCode = handCode
        // The default source is 2 unless the caller passes another value.
        model.source = source
        return net(service.chargingChangeHand(model))
    }

    // -------------------------------------------- 手卡预存

    /**
     * 预存手卡
     */
    fun createHandDepositOrder(
        handCodes: String,
        isGroup: Boolean,
        amount: Double,
        paymentId: String?,
        paymentType: Int?,
        optId: String?,
        remark: String?,
        authCode: String? = null
    ): Flow<ResModel<RetPaymentDepositModel>> {
        val model = ReqPaymentDepositModel(ctx)
        model.handCodes = handCodes
        // isGroup is sent under the name openGroup.
        model.openGroup = isGroup
        // amount is sent as a Double, with no rounding done here.
        model.amount = amount
        model.paymentId = paymentId
        model.paymentType = paymentType
        model.optId = optId
        model.remark = remark
        model.authCode = authCode
        return net(service.createHandDepositOrder(model))
    }

    fun openHandDepositOrder(req: OpenHandDepositModel): Flow<ResModel<RetResultModel>> {
        // Only the fields listed below are copied into a fresh instance, so any other field on req
        // is dropped. orgId comes from req, not from the logged-in user.
        val m = OpenHandDepositModel(ctx)
        m.key = req.key
        m.mchntCd = req.mchntCd
        m.mchntOrderNo = req.mchntOrderNo
        m.orderType = req.orderType
        m.randomStr = req.randomStr
        m.sign = req.sign
        m.depositNo = req.depositNo
        m.orgId = req.orgId
        return net(service.openHandDepositOrder(m))
    }

    fun getMineAreaList(): Flow<ResModel<RetAreaModel>> =
        net(service.getMineAreaList(ReqBaseModel(ctx)))

    fun getAreaList(): Flow<ResModel<List<AreaModel>>> =
        net(service.getAreaList(ReqAreaModel(ctx)))

    /**
     * 挂失解除挂失
     */
    fun handCardFrozen(
        handCode: String?,
        remark: String?,
        isFrozen: Boolean
    ): Flow<ResModel<RetResultModel>> {
        val model = ReqHandFrozenModel(ctx)
        model.handCardCode = handCode
        model.remark = remark
        // Freezing sends optType 1 and unfreezing sends 2. No other value is ever produced here.
        model.optType = if (isFrozen) 1 else 2
        return net(service.handCardFrozen(model))
    }

    /**
     * 查看手卡挂失明细
     */
    fun getHandCardFrozenList(handCode: String?): Flow<ResModel<HandFrozenListModel>> {
        // Only handCardCode is set on this request. The other fields come from
        // ReqHandFrozenModel(ctx).
        val model = ReqHandFrozenModel(ctx)
        model.handCardCode = handCode
        return net(service.getHandCardFrozenList(model))
    }

    /**
     * 	预存获取会员卡号
     */
    fun getPreStoredCardNo(cardTypeId: String?): Flow<ResModel<PreCardNoModel>> {
        val model = mutableMapOf<String, String>()
        model["OptId"] = ctx.getUser().id.getOe()
        model["OptCode"] = ctx.getUser().code.getOe()
        model["OrgId"] = ctx.getUser().orgId.getOe()
        model["SysId"] = ctx.getUser().sysId.toString()
        // cardTypeId is nullable, so it goes through getOe() before it is placed in the String
        // map.
        model["CardTypeId"] = cardTypeId.getOe().toString()
        return net(service.getPreStoredCardNo(model))
    }

    /**
     * 	消费结算单获取已支付金额
     */
    fun getConsumeBillPaymentMoney(
        settleId: String?,
        settleNo: String?
    ): Flow<ResModel<List<RetBillPaymentResultModel>>> {
        val model = mutableMapOf<String, String>()
        model["OptId"] = ctx.getUser().id.getOe()
        model["OptCode"] = ctx.getUser().code.getOe()
        model["OrgId"] = ctx.getUser().orgId.getOe()
        model["SysId"] = ctx.getUser().sysId.toString()
        // Both settle keys are always present in the map, even when the caller passes null.
        model["SettleId"] = settleId.getOe()
        model["SettleNo"] = settleNo.getOe()
        return net(service.getConsumeBillPaymentMoney(model))
    }

    /**
     * 充值单获取已支付金额
     */
    fun getRechargeBillPaymentMoney(
        settleId: String?,
        settleNo: String?
    ): Flow<ResModel<List<RetBillPaymentResultModel>>> {
        val model = mutableMapOf<String, String>()
        model["OptId"] = ctx.getUser().id.getOe()
        model["OptCode"] = ctx.getUser().code.getOe()
        model["OrgId"] = ctx.getUser().orgId.getOe()
        model["SysId"] = ctx.getUser().sysId.toString()
        model["SettleId"] = settleId.getOe()
        model["SettleNo"] = settleNo.getOe()
        return net(service.getRechargeBillPaymentMoney(model))
    }

    /**
     * 获取护理设备列表
     */
    fun getClockDeviceList(): Flow<ResModel<List<ClockDeviceModel>>> {
        val model = mutableMapOf<String, String>()
        model["OptId"] = ctx.getUser().id.getOe()
        model["OptCode"] = ctx.getUser().code.getOe()
        model["OrgId"] = ctx.getUser().orgId.getOe()
        model["SysId"] = ctx.getUser().sysId.toString()
        return net(service.getClockDeviceList(model))
    }

    /**
     * 护理设备控制
     * RoomCode 和 Type 仅在有值时传递
     */
    fun optClockDevice(
        roomCode: String?,
        deviceId: String?,
        type: Int?
    ): Flow<ResBaseModel> {
        val model = mutableMapOf<String, String>()
        model["OptId"] = ctx.getUser().id.getOe()
        model["OptCode"] = ctx.getUser().code.getOe()
        model["OrgId"] = ctx.getUser().orgId.getOe()
        model["SysId"] = ctx.getUser().sysId.toString()
        // Equipment is always sent, unlike RoomCode and Type, which are added only when they have
        // a value.
        model["Equipment"] = deviceId.getOe()
        // TextUtils.isEmpty is true for both null and "", so RoomCode is left out of the map
        // entirely rather than sent empty.
        if (!TextUtils.isEmpty(roomCode)) {
            model["RoomCode"] = roomCode.getOe()
        }
        // Type is left out only when null. A value of 0 is still sent, as "0".
        if (type != null) {
            model["Type"] = type.getOe().toString()
        }
        return net(service.optClockDevice(model))
    }

    /**
     * 	切换领取人
     */
    fun changeHandSales(
        settleId: String?,
        salesId: String?
    ): Flow<ResBaseModel> {
        val model = mutableMapOf<String, String>()
        model["OptId"] = ctx.getUser().id.getOe()
        model["OptCode"] = ctx.getUser().code.getOe()
        model["OrgId"] = ctx.getUser().orgId.getOe()
        model["SysId"] = ctx.getUser().sysId.toString()
        model["SettleId"] = settleId.getOe()
        model["SalesId"] = salesId.getOe()
        return net(service.changeHandSales(model))
    }
}
