package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.CardRechargeSchemeModel
import com.torvivo.www.net.model.ConsumePaymentModel
import com.torvivo.www.net.model.CustomRechargeRuleModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.PersonRoleDiscModel
import com.torvivo.www.net.model.RechargePaymentModel
import com.torvivo.www.net.model.RechargeSalesModel
import com.torvivo.www.net.model.ReqAnalyseMemberDetailModel
import com.torvivo.www.net.model.ReqClassicModel
import com.torvivo.www.net.model.ReqConsumeAntiModel
import com.torvivo.www.net.model.ReqMangerTechModel
import com.torvivo.www.net.model.ReqMemberSearch
import com.torvivo.www.net.model.ReqMemberUserId
import com.torvivo.www.net.model.ReqPersonRoleModel
import com.torvivo.www.net.model.ReqRechargeAntiModel
import com.torvivo.www.net.model.ReqRechargeRule
import com.torvivo.www.net.model.ReqRemoveRolePerson
import com.torvivo.www.net.model.ReqSavePersonModel
import com.torvivo.www.net.model.ReqSetUserAuth
import com.torvivo.www.net.model.ReqUpdateConsumePaymentModel
import com.torvivo.www.net.model.ReqUpdateOpenRoomPerson
import com.torvivo.www.net.model.ReqUpdateRechargePaymentModel
import com.torvivo.www.net.model.ReqUpdateRechargeSalesModel
import com.torvivo.www.net.model.RetAnalyseMemberDetailModel
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.RetManagerTechModel
import com.torvivo.www.net.model.RetMemberCardModel
import com.torvivo.www.net.model.RetMemberCouponModel
import com.torvivo.www.net.model.RetMemberLoveModel
import com.torvivo.www.net.model.RetMemberSearchModel
import com.torvivo.www.net.model.RetPersonRoleModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.RoleModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.getOe
import kotlinx.coroutines.flow.Flow

/**
 * Builds request bodies for NetItFace calls and wraps each call with net(). Typed requests are
 * built from ctx; map requests fill operator fields by hand.
 */
class  NetClient(private val ctx: Context, private val service: NetItFace): BaseClient(){

    /**
     * 添加充值销售
     */
    fun updateRechargeSales(cardTradeId: String?,salesList: List<RechargeSalesModel>?): Flow<ResModel<RetResultModel>> {
        val model = ReqUpdateRechargeSalesModel(ctx)
        // Uses the selected org's id when getOrg returns one with a non-null orgId. Otherwise it
        // falls back to the logged-in user's orgId.
        model.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
        model.cardTradeId = cardTradeId
        model.rechargeSalesList = salesList
        return net(service.updateRechargeSales(model))
    }

    /**
     * 储值结算
     */
    fun updateRechargePayment(payments: List<RechargePaymentModel>? = null): Flow<ResModel<RetResultModel>> {
        val model = ReqUpdateRechargePaymentModel(ctx)
        model.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
        model.payments = payments
        // techCode and techId are nulled after construction, overriding whatever the model held
        // for them.
        model.techCode = null
        model.techId = null
        return net(service.updateRechargePayment(model))
    }


    /**
     * 消费结算
     */
    fun updateConsumePayment(settleId: String? = null,settleNo: String? = null,payments: List<ConsumePaymentModel>? = null): Flow<ResModel<RetResultModel>> {
        val model = ReqUpdateConsumePaymentModel(ctx)
        model.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
        model.settleId = settleId
        model.settleNo = settleNo
        model.payTypeList = payments
        // Same as the recharge payment: tech fields are nulled after construction.
        model.techCode = null
        model.techId = null
        return net(service.updateConsumePayment(model))
    }

    /**
     * 修改开房人
     */
    fun updateOpenRoomPerson(settleId: String? = null,code: String? = null): Flow<ResModel<RetResultModel>> {
        val model = ReqUpdateOpenRoomPerson(ctx)
        model.openRoomOptCode = code
        model.settleId = settleId
        model.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
        return net(service.updateOpenRoomPerson(model))
    }

    /**
     * Reverses a recharge identified by cardId and cardTradeId. orgId resolves with the same
     * org-then-user fallback.
     */
    fun rechargeAnti(cardId: String? = null,cardTradeId: String? = null): Flow<ResModel<RetResultModel>> {
        val model = ReqRechargeAntiModel(ctx)
        model.cardId = cardId
        model.cardTradeId = cardTradeId
        model.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
        return net(service.rechargeAnti(model))
    }
    fun consumeAnti(settleId: String? = null,roomCode: String? = null,handCode: String? = null): Flow<ResModel<RetResultModel>> {
        val model = ReqConsumeAntiModel(ctx)
        model.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
        model.settleId = settleId
        model.roomCode = roomCode
        model.handCardCode = handCode
        return net(service.consumeAnti(model))
    }

    /**
     * Passing no deptId leaves it null in the request.
     */
    fun getClassicList(deptId: Int? = null): Flow<ResModel<List<RetClassicModel>>> {
        val model = ReqClassicModel(ctx)
        model.deptId = deptId
        return net(service.getClassicList(model))
    }

    /**
     * optType is forwarded unchanged. item is optional and may be null.
     */
    fun savePerson(optType: Int,model: RetDataPerson,item: List<RetDataPerson.Item>? = null): Flow<ResModel<RetResultModel>> {
        val post = ReqSavePersonModel(ctx)
        post.optType = optType
        post.model = model
        post.item = item
        return net(service.savePerson(post))
    }

    fun getTechLeveList(dataType: Int? = null): Flow<ResModel<List<RetManagerTechModel>>> {
        val model= ReqMangerTechModel(ctx)
        model.dataType = dataType
        return net(service.getTechLeveList(model))
    }

    /**
     * Shares ReqMangerTechModel with the level list but leaves dataType unset.
     */
    fun getTechRoomList(): Flow<ResModel<List<RetManagerTechModel>>> {
        val model= ReqMangerTechModel(ctx)
        return net(service.getTechRoomList(model))
    }

    fun getRolePersonList(roleIdList: List<String>? = null,searchValue: String? = null): Flow<ResModel<RetPersonRoleModel>> {
        val model= ReqPersonRoleModel(ctx)
        model.roleIdList = roleIdList
        model.searchValue = searchValue
        return net(service.getRolePersonList(model))
    }

    fun getPersonRoleDiscList(dataType: Int? = null): Flow<ResModel<List<PersonRoleDiscModel>>> {
        val model = ReqMangerTechModel(ctx)
        model.dataType = dataType
        return net(service.getPersonRoleDiscList(model))
    }

    /**
     * Defaults dataType to 4 unless the caller passes another value. roleId is always nulled here.
     */
    fun getRoleList(dataType: Int? = 4): Flow<ResModel<List<RoleModel>>> {
        val model= ReqMangerTechModel(ctx)
        model.dataType = dataType
        model.roleId = null
        return net(service.getRoleList(model))
    }

    /**
     * The caller's model is sent as built; orgId and the other fields are not filled in here.
     */
    fun setUserAuth(model: ReqSetUserAuth): Flow<ResModel<RetResultModel>> {
        return net(service.setUserAuth(model))
    }

    fun removeRolePerson(rolePersonId: String? = null): Flow<ResModel<RetPersonRoleModel>> {
        val model = ReqRemoveRolePerson(ctx)
        model.rolePersonId = rolePersonId
        return net(service.removeRolePerson(model))
    }

    /**
     * type defaults to 1. Null sTime or eTime is sent as null.
     */
    fun getAnalyseMemberDetail(sTime: String? = null,eTime: String? = null,type: Int = 1): Flow<ResModel<RetAnalyseMemberDetailModel>> {
        val model= ReqAnalyseMemberDetailModel(ctx)
        model.sTime = sTime
        model.eTime = eTime
        model.type = type
        model.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
        return net(service.getAnalyseMemberDetail(model))
    }

    fun queryMemberStoredAndEquity(userId: String): Flow<ResModel<List<RetMemberSearchModel>>> {
        val model = ReqMemberUserId(ctx)
        model.userId = userId
        return net(service.queryMemberStoredAndEquity(model))
    }

    fun queryMemberTicket(userId: String): Flow<ResModel<List<MemberCardModel>>> {
        val model = ReqMemberUserId(ctx)
        model.userId = userId
        return net(service.queryMemberTicket(model))
    }

    /**
     * LinkedHashMap keeps keys in insertion order. getOe gives a non-null String for each operator
     * field, since the map holds only String values. getUser is read once per field.
     */
    fun queryMemberCoupon(userId: String): Flow<ResModel<RetMemberCouponModel>> {
        val post = LinkedHashMap<String, String>()
        post["OptId"] = getOe(getUser(ctx).id)
        post["OptCode"] = getOe(getUser(ctx).code)
        post["OrgId"] = getOe(getUser(ctx).orgId)
        post["SysId"] = getUser(ctx).sysId.toString()
        // userId is put in without getOe, so callers must pass a non-null id.
        post["Id"] = userId
        return net(service.queryMemberCoupon(post))
    }

    /**
     * Builds the same operator map as queryMemberCoupon, against a different endpoint.
     */
    fun queryMemberLove(userId: String): Flow<ResModel<RetMemberLoveModel>> {
        val post = LinkedHashMap<String, String>()
        post["OptId"] = getOe(getUser(ctx).id)
        post["OptCode"] = getOe(getUser(ctx).code)
        post["OrgId"] = getOe(getUser(ctx).orgId)
        post["SysId"] = getUser(ctx).sysId.toString()
        post["Id"] = userId
        return net(service.queryMemberLove(post))
    }



    /**
     * 搜索会员信息-带有会员卡
     */
    fun searchMemberAndCard(filterType: Int, key: String): Flow<ResModel<List<RetMemberSearchModel>>> {
        // filterType goes into model.key and the search text goes into model.value. The parameter
        // named key is not model.key.
        val model = ReqMemberSearch(ctx)
        model.key = filterType
        model.value = key
        // Tech, person and source fields are nulled so only the filter pair identifies the search.
        model.techCode = null
        model.techId = null
        model.personId = null
        model.sourceType = null
        return net(service.searchMemberAndCard(model))
    }

    /**
     * 搜索会员信息-带有会员卡-结算
     */
    fun searchMemberAndCardSettle(filterType: Int, key: String): Flow<ResModel<List<RetMemberSearchModel>>> {
        // Built exactly like searchMemberAndCard; only the service endpoint differs.
        val model = ReqMemberSearch(ctx)
        model.key = filterType
        model.value = key
        model.techCode = null
        model.techId = null
        model.personId = null
        model.sourceType = null
        return net(service.searchMemberAndCardSettle(model))
    }

    /**
     * 搜索会员信息
     */
    fun searchMember(phone: String): Flow<ResModel<MemberModel>> {
        val post = LinkedHashMap<String, String>()
        post["OptId"] = getOe(getUser(ctx).id)
        post["OptCode"] = getOe(getUser(ctx).code)
        post["OrgId"] = getOe(getUser(ctx).orgId)
        post["SysId"] = getUser(ctx).sysId.toString()
        // The phone string is put in as given, without getOe.
        post["Phone"] = phone
        return net(service.searchMember(post))
    }


    /**
     * 获取会员卡列表
     */
    fun getMemberCardType(): Flow<ResModel<RetMemberCardModel>> {
        // Sends only the operator fields with no filter key.
        val post = LinkedHashMap<String, String>()
        post["OptId"] = getOe(getUser(ctx).id)
        post["OptCode"] = getOe(getUser(ctx).code)
        post["OrgId"] = getOe(getUser(ctx).orgId)
        post["SysId"] = getUser(ctx).sysId.toString()
        return net(service.getMemberCardType(post))
    }

    /**
     * 获取会员储值方案列表
     * @param id 会员卡类型id
     */
    fun getStoredRechargeScheme(id: String?): Flow<ResModel<List<CardRechargeSchemeModel>>> {
        val post = LinkedHashMap<String, String>()
        post["OptId"] = getOe(getUser(ctx).id)
        post["OptCode"] = getOe(getUser(ctx).code)
        post["OrgId"] = getOe(getUser(ctx).orgId)
        post["SysId"] = getUser(ctx).sysId.toString()
        // id may be null; getOe still yields a String for the map.
        post["CardTypeId"] = getOe(id)
        return net(service.getStoredRechargeScheme(post))
    }


    /**
     * 获取会员储值自定义金额列表
     */
    fun getStoredCustomRechargeRule(id: String?): Flow<ResModel<List<CustomRechargeRuleModel>>> {
        // Unlike the sibling scheme calls, this uses a typed request rather than a map.
        val post= ReqRechargeRule(ctx)
        post.id = id
        return net(service.getStoredCustomRechargeRule(post))
    }


    /**
     * 获取会员储值方案赠券列表
     */
    fun getStoredRechargeSchemeCoupon(id: String?): Flow<ResModel<List<MemberCouponModel>>> {
        val post = LinkedHashMap<String, String>()
        post["OptId"] = getOe(getUser(ctx).id)
        post["OptCode"] = getOe(getUser(ctx).code)
        post["OrgId"] = getOe(getUser(ctx).orgId)
        post["SysId"] = getUser(ctx).sysId.toString()
        // The nullable id goes through getOe, unlike the non-null userId in the member queries.
        post["Id"] = getOe(id)
        return net(service.getStoredRechargeSchemeCoupon(post))
    }


    /**
     * 查询会员权益项目券的卡券列表
     */
    fun getEquityCoupon(id: String?): Flow<ResModel<List<MemberCouponModel>>> {
        // Same map shape as getStoredRechargeSchemeCoupon; only the endpoint differs.
        val post = LinkedHashMap<String, String>()
        post["OptId"] = getOe(getUser(ctx).id)
        post["OptCode"] = getOe(getUser(ctx).code)
        post["OrgId"] = getOe(getUser(ctx).orgId)
        post["SysId"] = getUser(ctx).sysId.toString()
        post["Id"] = getOe(id)
        return net(service.getEquityCoupon(post))
    }


}
