package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.AnalyseConsumeDetailModel
import com.torvivo.www.net.model.ClassicExchangeModel
import com.torvivo.www.net.model.InviteActivityModel
import com.torvivo.www.net.model.PersonItemSkuModel
import com.torvivo.www.net.model.ReqClassicExchangeModel
import com.torvivo.www.net.model.ReqClassicModel
import com.torvivo.www.net.model.ReqClassicUpdateModel
import com.torvivo.www.net.model.ReqFYPaymentModel
import com.torvivo.www.net.model.ReqLsPaymentModel
import com.torvivo.www.net.model.ReqNewFYPaymentModel
import com.torvivo.www.net.model.ReqOrderParamsModel
import com.torvivo.www.net.model.ReqRoomCardModel
import com.torvivo.www.net.model.ReqSxfPaymentBodyModel
import com.torvivo.www.net.model.ReqSxfPaymentModel
import com.torvivo.www.net.model.ReqVerifyMemberPwdOrSmsCode
import com.torvivo.www.net.model.ReqYSPaymentModel
import com.torvivo.www.net.model.RetAnalyseConsumeModel
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.RetFYPaymentBarCardModel
import com.torvivo.www.net.model.RetFYPaymentQueryModelModel
import com.torvivo.www.net.model.RetLsPaymentBarCardModel
import com.torvivo.www.net.model.RetLsPaymentQueryModel
import com.torvivo.www.net.model.RetNewFYPaymentBarCardModel
import com.torvivo.www.net.model.RetNewFYPaymentQueryModelModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.RetSxfPaymentBarCardModel
import com.torvivo.www.net.model.RetSxfPaymentQueryModel
import com.torvivo.www.net.model.RetTheme
import com.torvivo.www.net.model.RetYSPaymentBarCardModel
import com.torvivo.www.net.model.RetYSPaymentQueryModel
import com.torvivo.www.net.model.RoomCardModel
import com.torvivo.www.net.model.VerifyMemberPwdOrSmsCodeModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.detectPaymentMethod
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.multiply
import kotlinx.coroutines.flow.Flow

/**
 * Each call reads the current user and org from ctx at call time and returns the service response
 * wrapped by net as a Flow. Instances cannot be created through the private constructor from
 * outside.
 */
class NetClient private constructor(private val ctx: Context, private val service: NetItFace):
    BaseClient() {

    fun getAnalyseConsumeList(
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
        page: Int = 1,
        pageSize: Int = 20
    ):
        Flow<ResModel<RetAnalyseConsumeModel>> {

        // LinkedHashMap keeps insertion order, so parameters go out as identity fields, then
        // filters, then paging.
        val token = LinkedHashMap<String, String>()
        token["OptId"] = getUser(ctx).id.getOe()
        token["OptCode"] = getUser(ctx).code.getOe()
        // The selected org takes precedence over the user's own org; getItemSku, getRoomCardList
        // and getInviteActivities always use the user's org.
        token["OrgId"] = getOrg(ctx)?.orgId ?: getUser(ctx).orgId.getOe()
        // SysId here comes from the user, whereas getAnalyseConsumeDetail and getItemSku always
        // send "5".
        token["SysId"] = getUser(ctx).sysId.toString()

        // A null filter is left out of the map entirely rather than sent as an empty value.
        cardNo?.let { token["CardNo"] = it }
        memberPhone?.let { token["Phone"] = it }
        cName?.let { token["CName"] = it }
        optName?.let { token["OptName"] = it }
        snNo?.let { token["SettleNo"] = it }
        billState?.let { token["State"] = it.toString() }
        roomCode?.let { token["RoomCode"] = it }
        handCode?.let { token["HandCardCode"] = it }
        paymentId?.let { token["PaymentId"] = it }
        sTime?.let { token["STime"] = it }
        eTime?.let { token["ETime"] = it }

        // The defaults request the first page of 20 rows.
        token["PageIndex"] = page.toString()
        token["PageSize"] = pageSize.toString()
        return net(service.getAnalyseConsumeList(token))
    }

    fun getAnalyseConsumeDetail(
        settleId: String?,
        settleNo: String?,
        isAnti:Boolean? = null
    ):
        Flow<ResModel<MutableList<AnalyseConsumeDetailModel>>> {

        val token = LinkedHashMap<String, String>()
        token["OptId"] = getUser(ctx).id.getOe()
        token["OptCode"] = getUser(ctx).code.getOe()
        token["OrgId"] = getOrg(ctx)?.orgId ?: getUser(ctx).orgId.getOe()
        token["SysId"] = "5"

        settleId?.let { token["SettleId"] = it }
        settleNo?.let { token["SettleNo"] = it }
        // IsAnti is sent as "true" or "false" only when given; null omits it.
        isAnti?.let { token["IsAnti"] = it.toString() }

        return net(service.getAnalyseConsumeDetail(token))
    }


    fun launchPaymentYS(
        amount: Double?,
        authCode: String?,
        outTradeNo: String?,
        orderParams : ReqOrderParamsModel?,
        settleId: String? ,
        settleNo: String?,
    ): Flow<ResModel<RetYSPaymentBarCardModel>> {
        val reqBaseModel = ReqYSPaymentModel(ctx)
        reqBaseModel.amount = amount
        reqBaseModel.authCode = authCode
        reqBaseModel.outTradeNo = outTradeNo
        reqBaseModel.order= orderParams
        reqBaseModel.settleId = settleId
        reqBaseModel.settleNo = settleNo
        return net(service.launchPaymentYS(reqBaseModel))
    }

    fun queryPaymentYSResult(outTradeNo:String?,shopDate:String?,tradeNo:String?):Flow<ResModel<RetYSPaymentQueryModel>>{
        val reqBaseModel = ReqYSPaymentModel(ctx)
        reqBaseModel.outTradeNo = outTradeNo
        reqBaseModel.shopDate = shopDate
        reqBaseModel.tradeNo = tradeNo
        return net(service.queryPaymentYSResult(reqBaseModel))
    }


    fun launchPaymentFY(
        amount: Double?,
        authCode: String?,
        outTradeNo:String?,
        orderParams : ReqOrderParamsModel?=null,
        settleId: String? =null,
        settleNo: String?= null,
    ):
            Flow<ResModel<RetFYPaymentBarCardModel>>
    {

        val reqBaseModel =ReqFYPaymentModel(ctx)
        reqBaseModel.authCode = authCode
        // toInt() truncates toward zero after scaling by 100, so 12.34 becomes 1234 and any digits
        // past the second decimal are dropped; YS, Sxf and Ls receive the unscaled amount instead.
        reqBaseModel.orderAmt = (amount multiply 100.0).toInt()
        reqBaseModel.mchntOrderNo = outTradeNo
        reqBaseModel.order= orderParams
        reqBaseModel.settleId = settleId
        reqBaseModel.settleNo = settleNo
        return net(service.launchPaymentFY(reqBaseModel))
    }

    fun launchPaymentNewFY(
        amount: Double?,
        authCode: String?,
        outTradeNo: String?,
        orderParams: ReqOrderParamsModel? = null,
        settleId: String? = null,
        settleNo: String? = null,
    ): Flow<ResModel<RetNewFYPaymentBarCardModel>> {
        val reqBaseModel = ReqNewFYPaymentModel(ctx)

        reqBaseModel.authCode = authCode
        reqBaseModel.orderAmt = (amount multiply 100.0).toInt()
        reqBaseModel.mchntOrderNo = outTradeNo
        // randomStr carries the same value as mchntOrderNo.
        reqBaseModel.randomStr = outTradeNo
        // Launch always derives orderType from the scanned authCode, with no fallback value as in
        // queryPaymentNewFYResult.
        reqBaseModel.orderType = detectPaymentMethod(authCode.getOe())
        // The trade number without its last 5 characters
        reqBaseModel.txnBeginTs = if (outTradeNo.getOe().length > 5){
            // For example, "ORD1234567890" (13 characters) is sent as "ORD12345"; a value of 5
            // characters or fewer is sent unchanged.
            outTradeNo.getOe().substring(0, outTradeNo.getOe().length  - 5)
        }else{
            outTradeNo
        }
        reqBaseModel.order = orderParams
        reqBaseModel.settleId = settleId
        reqBaseModel.settleNo = settleNo
        return net(service.launchPaymentNewFY(reqBaseModel))
    }

    fun queryPaymentFYResult(outTradeNo:String?,tradeNo:String?,orderType:String?):Flow<ResModel<RetFYPaymentQueryModelModel>>{
        val reqBaseModel = ReqFYPaymentModel(ctx)
        reqBaseModel.mchntOrderNo = outTradeNo
        reqBaseModel.tradeNo = tradeNo
        reqBaseModel.orderType = orderType
        return net(service.queryPaymentFYResult(reqBaseModel))
    }
    fun queryPaymentNewFYResult(outTradeNo:String?,tradeNo:String?,orderType:String?):Flow<ResModel<RetNewFYPaymentQueryModelModel>>{
        val reqBaseModel = ReqNewFYPaymentModel(ctx)

        reqBaseModel.authCode = reqBaseModel.authCode
        reqBaseModel.mchntOrderNo = outTradeNo
        reqBaseModel.randomStr = outTradeNo
        reqBaseModel.tradeNo = tradeNo

        // orderType is detected from the authCode the new model already holds, not from any
        // argument; the orderType argument is used only when that detection comes back empty.
        reqBaseModel.orderType = detectPaymentMethod(reqBaseModel.authCode.getOe())
        if (reqBaseModel.orderType.isEmpty()){
            reqBaseModel.orderType  = orderType
        }
        // The trade number without its last 5 characters
        reqBaseModel.txnBeginTs = if (outTradeNo.getOe().length > 5){
            outTradeNo.getOe().substring(0, outTradeNo.getOe().length  - 5)
        }else{
            outTradeNo
        }

        return net(service.queryPaymentNewFYResult(reqBaseModel))
    }

    fun launchPaymentSxf(
        amount: Double?,
        authCode: String?,
        outTradeNo: String?,
        orderParams: ReqOrderParamsModel? = null,
        settleId: String? = null,
        settleNo: String? = null,
    ): Flow<ResModel<RetSxfPaymentBarCardModel>> {
        val reqBaseModel = ReqSxfPaymentModel(ctx)
        val reqModel = ReqSxfPaymentBodyModel(ctx).apply {
            // amt is the raw amount with no ×100 scaling, unlike the FY calls.
            amt = amount
            this.authCode = authCode
            orderNo = outTradeNo
        }
        reqBaseModel.reqData = reqModel
        // Launch sends these identity fields as null, while queryPaymentSxfResult keeps whatever
        // the ReqSxfPaymentModel constructor set.
        reqBaseModel.optCode = null
        reqBaseModel.optId = null
        reqBaseModel.personId = null
        reqBaseModel.roleId = null
        reqBaseModel.sourceType = null
        reqBaseModel.techCode = null
        reqBaseModel.techId = null
        reqBaseModel.orgId = null
        reqBaseModel.sysId = null
        reqBaseModel.order = orderParams
        reqBaseModel.settleId = settleId
        reqBaseModel.settleNo = settleNo
        return net(service.launchPaymentSxf(reqBaseModel))
    }

    fun queryPaymentSxfResult(outTradeNo:String?, sxfUuid: String?):Flow<ResModel<RetSxfPaymentQueryModel>>{
        val reqBaseModel = ReqSxfPaymentModel(ctx)
        val reqModel = ReqSxfPaymentBodyModel(ctx).apply {
            orderNo = outTradeNo
            this.sxfUuid = sxfUuid
        }
        reqBaseModel.reqData = reqModel
        return net(service.queryPaymentSxfResult(reqBaseModel))
    }

    fun launchPaymentLs(
        amount: Double?,
        authCode: String?,
        outTradeNo: String?,
        orderParams: ReqOrderParamsModel? = null,
        settleId: String? = null,
        settleNo: String? = null,
    ): Flow<ResModel<RetLsPaymentBarCardModel>> {
        val reqBaseModel = ReqLsPaymentModel(ctx)
        reqBaseModel.authCode = authCode
        reqBaseModel.amount = amount
        reqBaseModel.outTradeNo = outTradeNo
        reqBaseModel.order = orderParams
        reqBaseModel.settleId = settleId
        reqBaseModel.settleNo = settleNo
        return net(service.launchPaymentLs(reqBaseModel))
    }

    fun queryPaymentLsResult(outTradeNo: String?, tradeNo: String?): Flow<ResModel<RetLsPaymentQueryModel>> {
        val reqBaseModel = ReqLsPaymentModel(ctx)
        reqBaseModel.outTradeNo = outTradeNo
        reqBaseModel.tradeNo = tradeNo
        return net(service.queryPaymentLsResult(reqBaseModel))
    }

    fun verifyMemberPwdOrSmsCode(
        id: String?,
        phone: String?,
        type: Int?,
        code: String?
    ):
            Flow<ResBaseModel> {
        val reqBaseModel = ReqVerifyMemberPwdOrSmsCode(ctx)
        // The endpoint takes a list of users; this always sends exactly one entry.
        val beenList: MutableList<VerifyMemberPwdOrSmsCodeModel> = mutableListOf()
        val been = VerifyMemberPwdOrSmsCodeModel().apply {
            this.id = id
            this.phone = phone
            this.type = type
            this.code = code
        }
        beenList.add(been)
        reqBaseModel.users = beenList
        return net(service.verifyMemberPwdOrSmsCode(reqBaseModel))
    }


    fun getClassComBoxList(deptId: Int? = 2, dataType: Int = 2):
            Flow<ResModel<List<RetClassicModel>>> {
        val reqBaseModel = ReqClassicModel(ctx)
        reqBaseModel.deptId = deptId
        reqBaseModel.dataType = dataType
        return net(service.getClassComBoxList(reqBaseModel))
    }

    fun savePersonClass(classId: String?, staffs: List<RetDataPerson>?):
            Flow<ResModel<RetResultModel>> {
        val reqBaseModel = ReqClassicExchangeModel(ctx)
        reqBaseModel.classId = classId

        // A null staffs list leaves model null; an empty list sends an empty list.
        val beenList = staffs?.map {
            ClassicExchangeModel().apply {
                orgId = it.orgId
                personCode = it.code
                personId = it.id
            }
        }

        reqBaseModel.model = beenList
        return net(service.savePersonClass(reqBaseModel))
    }

    fun getItemSku(itemId: String?): Flow<ResModel<PersonItemSkuModel>> {

        val token = LinkedHashMap<String, String>()
        token["OptId"] = getUser(ctx).id.getOe()
        token["OptCode"] = getUser(ctx).code.getOe()
        token["OrgId"] = getUser(ctx).orgId.getOe()
        token["SysId"] = "5"

        // ItemId is always present in the request, unlike the optional filters in the other list
        // calls.
        token["ItemId"] = itemId.getOe()
        return net(service.getItemSku(token))
    }

    fun updateClassic(classic: RetClassicModel?, optType: Int = 1): Flow<ResModel<RetResultModel>> {
        val reqModel = ReqClassicUpdateModel(ctx)
        reqModel.optType = optType
        reqModel.model = classic
        return net(service.updateClassic(reqModel))
    }

    fun getOrgTheme(): Flow<ResModel<RetTheme>> {
        return net(service.getOrgTheme(ReqBaseModel(this.ctx)))
    }

    fun getRoomCardList(): Flow<ResModel<List<RoomCardModel>>>{
        val token = LinkedHashMap<String, String>()
        token["OptId"] = getUser(ctx).id.getOe()
        token["OptCode"] = getUser(ctx).code.getOe()
        token["OrgId"] = getUser(ctx).orgId.getOe()
        token["SysId"] = getUser(ctx).sysId.toString()

        return net(service.getRoomCardList(token))
    }

    /**
     * Either argument may be null, and it is passed through as null; no check requires a room or
     * any codes.
     */
    fun updateRoomCards(roomId: String? = null,cardFaceCodes: List<String>? = null): Flow<ResModel<RetResultModel>> {
        val reqBaseModel = ReqRoomCardModel(ctx)
        reqBaseModel.roomId = roomId
        reqBaseModel.cardFaceCodes = cardFaceCodes
        return net(service.updateRoomCards(reqBaseModel))
    }

    fun getInviteActivities(): Flow<ResModel<List<InviteActivityModel>>>{
        val token = LinkedHashMap<String, String>()
        token["OrgId"] = getUser(ctx).orgId.getOe()
        token["SysId"] = getUser(ctx).sysId.toString()
        token["OptId"] = getUser(ctx).id.getOe()
        token["OptCode"] = getUser(ctx).code.getOe()
        // EmployeeId carries the same user id as OptId.
        token["EmployeeId"] = getUser(ctx).id.getOe()

        return net(service.getInviteActivities(token))
    }

}
