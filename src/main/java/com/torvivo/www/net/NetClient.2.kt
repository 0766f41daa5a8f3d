package com.torvivo.www.net

import android.content.Context
import android.text.TextUtils
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ReqAppointmentAddModel
import com.torvivo.www.net.model.ReqAppointmentCancelModel
import com.torvivo.www.net.model.ReqAppointmentDoneModel
import com.torvivo.www.net.model.ReqAppointmentEditModel
import com.torvivo.www.net.model.ReqCardChargeModel
import com.torvivo.www.net.model.ReqCardTypeChargeModel
import com.torvivo.www.net.model.ReqConsumeList2Model
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ReqCouponsTicketAllModel
import com.torvivo.www.net.model.ReqDoAttCardModel
import com.torvivo.www.net.model.ReqDoSettleModel
import com.torvivo.www.net.model.ReqGetHandCodeModel
import com.torvivo.www.net.model.ReqGetPerMonAttModel
import com.torvivo.www.net.model.ReqHandCardOpenModel
import com.torvivo.www.net.model.ReqHandListModel
import com.torvivo.www.net.model.ReqNewCardModel
import com.torvivo.www.net.model.ReqPaymentTypeListModel
import com.torvivo.www.net.model.ReqPersonHolidayModel
import com.torvivo.www.net.model.ReqPersonTCModel
import com.torvivo.www.net.model.ReqPhoneChangeModel
import com.torvivo.www.net.model.ReqPostListModel
import com.torvivo.www.net.model.ReqRoomCleanModel
import com.torvivo.www.net.model.ReqRoomHandMsgModel
import com.torvivo.www.net.model.ReqRoomLinkListModel
import com.torvivo.www.net.model.ReqRoomLinkModel
import com.torvivo.www.net.model.ReqRoomListModel
import com.torvivo.www.net.model.ReqRoomModel
import com.torvivo.www.net.model.ReqRoomMsgModel
import com.torvivo.www.net.model.ReqRoomOpenModel
import com.torvivo.www.net.model.ReqRoomRepairModel
import com.torvivo.www.net.model.ReqSplitConsumeModel
import com.torvivo.www.net.model.ReqTcCardDetailModel
import com.torvivo.www.net.model.ReqTcClockDetailModel
import com.torvivo.www.net.model.ReqTcSellDetailModel
import com.torvivo.www.net.model.ReqTimeChannelModel
import com.torvivo.www.net.model.ReqVailWifiModel
import com.torvivo.www.net.model.ReqVerifyCodeModel
import com.torvivo.www.net.model.ResAppointmentCancelModel
import com.torvivo.www.net.model.ResCardTypeChargeListModel
import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.net.model.ResConsumeList2Model
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.ResCouponsTicketAllModel
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.net.model.ResDoSettleModel
import com.torvivo.www.net.model.ResGetHandCodeListModel
import com.torvivo.www.net.model.ResHandCardBasicModel
import com.torvivo.www.net.model.ResHandListModel
import com.torvivo.www.net.model.ResOrgImgListModel
import com.torvivo.www.net.model.ResOrgRoomListModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.ResPerAttModel
import com.torvivo.www.net.model.ResPerMonAttModel
import com.torvivo.www.net.model.ResPersonDetailModel
import com.torvivo.www.net.model.ResPersonTcModel
import com.torvivo.www.net.model.ResRoomCodeListModel
import com.torvivo.www.net.model.ResRoomLinkModel
import com.torvivo.www.net.model.ResRoomMsgModel
import com.torvivo.www.net.model.ResRoomTabModel
import com.torvivo.www.net.model.ResSplitConsumeModel
import com.torvivo.www.net.model.ResTcCardDetailModel
import com.torvivo.www.net.model.ResTcClockDetailModel
import com.torvivo.www.net.model.ResTcSellDetailModel
import com.torvivo.www.net.model.ResVailWifiModel
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getShp
import kotlinx.coroutines.flow.Flow

/**
 * Wraps each endpoint of NetItFace. Most methods build the request from ctx, fill in fields the
 * caller need not supply, and pass the service call through net so the caller gets a Flow.
 */
class NetClient : BaseClient() {
    /**
     * service and ctx must both be assigned before any method runs. Reading an unassigned lateinit
     * property throws UninitializedPropertyAccessException.
     */
    private lateinit var service: NetItFace
    private lateinit var ctx: Context

    fun getPaymentTypeList(area: Int = 0): Flow<ResPaymentTypeListModel> =
        net(
            service.getPaymentTypeList(
                ReqPaymentTypeListModel(
                    ctx,
                    area
                ).apply { orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId }
            )
        )

    fun cardCharge(req: ReqCardChargeModel): Flow<ResBaseModel> = net(service.cardCharge(req))

    fun orgImgList(): Flow<ResOrgImgListModel> =
        net(service.orgImgList(ReqBaseModel(ctx)))

    /**
     * The time channel comes from shared preferences. It falls back to 2 when "key_channel" was
     * never stored.
     */
    fun getPersonDetailed(): Flow<ResPersonDetailModel> =
        net(
            service.getPersonDetailed(
                ReqTimeChannelModel(ctx, getShp(ctx).getInt("key_channel", 2))
            )
        )

    fun appointmentAdd(req: ReqAppointmentAddModel): Flow<ResBaseModel> =
        net(service.appointmentAdd(req))

    fun appointmentEdit(req: ReqAppointmentEditModel): Flow<ResBaseModel> =
        net(service.appointmentEdit(req))

    fun appointmentCancel(id: String? = null, gid: String? = null): Flow<ResAppointmentCancelModel> =
        net(service.appointmentCancel(ReqAppointmentCancelModel(ctx).apply { groupId = gid }))

    /**
     * The caller builds the whole cancel request here, unlike appointmentCancel, which sets only
     * groupId.
     */
    fun appointmentCancelMany(req: ReqAppointmentCancelModel): Flow<ResAppointmentCancelModel> =
        net(service.appointmentCancel(req))

    fun appointmentDone(req: ReqAppointmentDoneModel): Flow<ResBaseModel> =
        net(service.appointmentDone(req))

    fun getVerifyCode(phone: String?): Flow<ResBaseModel> =
        net(service.getVerifyCode(ReqVerifyCodeModel(ctx, phone)))

    fun phoneChange(code: String, phone: String?): Flow<ResBaseModel> =
        net(service.phoneChange(ReqPhoneChangeModel(ctx, code, phone)))

    fun personTc(start: String, end: String, pId: String = ""): Flow<ResPersonTcModel> =
        net(
            service.personTc(
                ReqPersonTCModel(ctx).apply {
                    sTime = start
                    eTime = end
                    timeChannel = getShp(ctx).getInt("key_channel", 2)
                    // Technician and operator filters are always cleared for this query.
                    techId = null
                    optId = null
                    // An empty pId keeps whatever personId the model starts with, so the default
                    // "" leaves it untouched.
                    if (!TextUtils.isEmpty(pId)) {
                        personId = pId
                    }
                }
            )
        )

    fun tcClockDetail(start: String, end: String): Flow<ResTcClockDetailModel> =
        net(service.tcClockDetail(ReqTcClockDetailModel(ctx).apply { sTime = start;eTime = end }))

    fun tcSellDetail(start: String, end: String): Flow<ResTcSellDetailModel> =
        net(service.tcSellDetail(ReqTcSellDetailModel(ctx).apply { sTime = start;eTime = end }))

    fun tcCardDetail(start: String, end: String): Flow<ResTcCardDetailModel> =
        net(service.tcCardDetail(ReqTcCardDetailModel(ctx).apply { sTime = start;eTime = end }))

    fun getCardTypeChargeList(typeId: String?): Flow<ResCardTypeChargeListModel> =
        net(service.getCardTypeChargeList(ReqCardTypeChargeModel(ctx, typeId)))

    fun getCouponsTicketAll(): Flow<ResCouponsTicketAllModel> =
        net(service.getCouponsTicketAll(ReqCouponsTicketAllModel(ctx)))

    /**
     * A null orgId leaves the ReqBaseModel default in place rather than sending null.
     */
    fun getCardTypeList(orgId: String? = null): Flow<ResCardTypeListModel> =
        net(service.getCardTypeList(ReqBaseModel(ctx).apply { if (orgId != null) this.orgId = orgId }))

    fun newCard(req: ReqNewCardModel): Flow<ResBaseModel> = net(service.newCard(req))

    /**
     * This changes the caller's request object in place. techCode, techId and personId are always
     * sent as null, whatever the caller set.
     */
    fun doSettle(req: ReqDoSettleModel): Flow<ResDoSettleModel> =
        net(service.doSettle(req.apply { techCode = null;techId = null;personId = null }))

    fun getOrgRoomList(): Flow<ResOrgRoomListModel> = net(service.getOrgRoomList(ReqBaseModel(ctx)))

    fun getHandCardByCodes(codes: List<String>): Flow<ResGetHandCodeListModel> =
        net(
            service.getHandCardByStateList(ReqGetHandCodeModel(ctx).apply {
                // The list is sent as given; an empty list is not short-circuited and still makes
                // a request.
                handCardCodeList = codes
            })
        )

    fun getRoomList(req: ReqRoomListModel): Flow<ResModel<List<RoomModel>>> =
        net(service.getRoomList(req))

    fun getConsumeList(req: ReqConsumeListModel): Flow<ResConsumeListModel> =
        net(service.getConsumeList(req))

    fun getConsumeListPC(req: ReqConsumeListModel): Flow<ResConsumeListModel> =
        net(service.getConsumeListPC(req))

    fun getConsumeSettleList(req: ReqConsumeListModel): Flow<ResConsumeListModel> =
        net(service.getConsumeSettleList(req))


    fun getDiscList(): Flow<ResDiscListModel> =
        net(service.getDiscList(ReqBaseModel(ctx)))

    fun getConsumeList2(req: ReqConsumeList2Model): Flow<ResConsumeList2Model> =
        net(service.getConsumeList2(req))

    fun splitConsume(req: ReqSplitConsumeModel): Flow<ResSplitConsumeModel> =
        net(service.splitConsumeItemBatch(req))

    fun vailWifi(name: String, ssid: String?): Flow<ResVailWifiModel> =
        net(
            service.vailWifi(
                ReqVailWifiModel(ctx).apply { wifiName = name.replace("\"", "");sSid = ssid }
            )
        )

    fun getPerAttResponse(): Flow<ResPerAttModel> =
        net(service.getPerAttResponse(ReqBaseModel(ctx)))

    fun doAttCard(req: ReqDoAttCardModel): Flow<ResBaseModel> = net(service.doAttCard(req))

    fun getperMonAttResponse(month: String?, personId: String? = null): Flow<ResPerMonAttModel> =
        net(
            service.getperMonAttResponse(
                ReqGetPerMonAttModel(ctx, month).apply {
                    // A null personId keeps the value ReqGetPerMonAttModel was built with.
                    this.personId = personId ?: this.personId
                }
            )
        )

    fun personHoliday(req: ReqPersonHolidayModel): Flow<ResBaseModel> =
        net(service.personHoliday(req))

    fun getRoomTab(): Flow<ResRoomTabModel> = net(service.getRoomTab(ReqBaseModel(ctx)))

    /**
     * The service Flow is returned as is, not passed through net. The same holds for handMsg,
     * getRoomMsg and getHandMsg below.
     */
    fun roomMsg(code: String, remark: String): Flow<ResBaseModel> =
        service.roomMsg(ReqRoomMsgModel(ctx, code, remark))

    fun handMsg(handCode: String, remark: String): Flow<ResBaseModel> =
        service.roomHandMsg(ReqRoomHandMsgModel(ctx, handCode, remark))

    fun getRoomMsg(): Flow<ResRoomMsgModel> = service.getRoomMsg(ReqBaseModel(ctx))

    fun getHandMsg(): Flow<ResRoomMsgModel> = service.getRoomHandMsg(ReqBaseModel(ctx))

    fun roomClean(roomCode: String?, type: Int, optCode: String? = null): Flow<ResBaseModel> =
        net(service.roomClean(ReqRoomCleanModel(ctx).apply {
            this.roomCode = roomCode
            roomOptType = type
            // A null optCode keeps the model's default instead of clearing it.
            if (optCode != null) {
                this.optCode = optCode
            }
        }))

    fun roomRepair(roomCode: String?, type: Int): Flow<ResBaseModel> =
        net(service.roomRepair(ReqRoomRepairModel(ctx).apply {
            this.roomCode = roomCode
            roomOptType = type
        }))

    fun roomOpen(
        roomCode: String?, handCode: String? = null,
        cardFaceCodeList: List<String>? = null,
        roomCardCodeList: List<String>? = null
    ): Flow<ResBaseModel> =
        net(service.roomOpen(ReqRoomOpenModel(ctx).apply {
            this.roomCode = roomCode
            this.handCardCode = handCode
            this.cardFaceCodeList = cardFaceCodeList
            this.roomCardCodeList = roomCardCodeList
            // The opener is always recorded as the current user, not a caller-supplied person.
            personCode = getUser(ctx).code
        }))

    fun roomCardList(roomCode: String?, roomId: String?): Flow<ResRoomCodeListModel> =
        net(service.roomCardList(ReqRoomModel(ctx, roomCode, roomId)))

    /**
     * Only roomCode is set, so the query is filtered by room and not by link.
     */
    fun roomLinkListByRoomCode(roomCode: String): Flow<ResRoomLinkModel> =
        net(service.roomLinkList(ReqRoomLinkListModel(ctx).apply {
            this.roomCode = roomCode
        }))

    /**
     * Only linkId is set, so the query is filtered by link and not by room.
     */
    fun roomLinkListByLinkId(linkId: String): Flow<ResRoomLinkModel> =
        net(service.roomLinkList(ReqRoomLinkListModel(ctx).apply {
            this.linkId = linkId
        }))

    fun roomLinkList(): Flow<ResRoomLinkModel> =
        net(service.roomLinkList(ReqRoomLinkListModel(ctx)))

    fun handList(): Flow<ResHandListModel> = net(service.handList(ReqHandListModel(ctx)))

    fun getHandCardList(): Flow<ResModel<List<HandCardInfo>>> = net(service.getHandCardList(ReqHandListModel(ctx)))

    fun roomLink(req: ReqRoomLinkModel): Flow<ResBaseModel> = net(service.roomLink(req))

    fun handCardBasic(): Flow<ResModel<ResHandCardBasicModel>> =
        net(service.handCardBasic(ReqBaseModel(ctx)))

    fun handCardOpen(
        code: String?, remark: String? = null,
        optId: String? = null,
        isTeam: Boolean = false,
        salesId: String? = null
    ): Flow<ResModel<Any>> =
        net(service.handCardOpen(ReqHandCardOpenModel(ctx).apply {
            handCardCode = code
            groupOpenHandCard = isTeam
            this.remark = remark
            // With no optId given, the current user's id is sent as the operator.
            this.optId = optId ?: getUser(ctx).id
            this.salesId = salesId
        }))

    /**
     * postType is assigned even when null, so an explicit null replaces the model's value.
     * Omitting it sends -1.
     */
    fun postList(postType: Int? = -1, orgId: String? = null): Flow<ResModel<List<PostModel>>> =
        net(service.postList(ReqPostListModel(ctx).apply {
            this.postType = postType
            // A null orgId keeps the model's default org.
            if (orgId != null) this.orgId = orgId
        }))

    fun getPostComboBoxList(deptId: Int?): Flow<ResModel<List<PostModel>>> =
        net(service.getPostComboBoxList(ReqPostListModel(ctx).apply {
            this.deptId = deptId
            // dataType is always 4 for this combo-box query and cannot be chosen by the caller.
            this.dataType = 4
        }))
}
