package com.torvivo.www.net

import android.content.Context
import android.text.TextUtils
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.model.AuthRolePerson
import com.torvivo.www.net.model.ReqAdviceModel
import com.torvivo.www.net.model.ReqAppointmentDetailModel
import com.torvivo.www.net.model.ReqAppointmentListModel
import com.torvivo.www.net.model.ReqAuthGrantModel
import com.torvivo.www.net.model.ReqAuthListModel
import com.torvivo.www.net.model.ReqCleanDataModel
import com.torvivo.www.net.model.ReqConsumeAddWorkChangeModel
import com.torvivo.www.net.model.ReqConsumeChangeSex
import com.torvivo.www.net.model.ReqConsumeChangeTechModel
import com.torvivo.www.net.model.ReqConsumeClockTimeChangeModel
import com.torvivo.www.net.model.ReqConsumeClockTypeChangeModel
import com.torvivo.www.net.model.ReqConsumeInviteChangeModel
import com.torvivo.www.net.model.ReqConsumeSplitHandModel
import com.torvivo.www.net.model.ReqConsumeSplitModel
import com.torvivo.www.net.model.ReqConsumeTransNotice
import com.torvivo.www.net.model.ReqGetPersonByAuthModel
import com.torvivo.www.net.model.ReqGrantAuthModel
import com.torvivo.www.net.model.ReqGrantCancelModel
import com.torvivo.www.net.model.ReqHandCardChangeModel
import com.torvivo.www.net.model.ReqHandCardLinkModel
import com.torvivo.www.net.model.ReqNoticeExtCancelModel
import com.torvivo.www.net.model.ReqNoticeServiceCancelModel
import com.torvivo.www.net.model.ReqNoticeServiceDoneModel
import com.torvivo.www.net.model.ReqNoticeServiceModel
import com.torvivo.www.net.model.ReqOptRecListModel
import com.torvivo.www.net.model.ReqPersonMsgModel
import com.torvivo.www.net.model.ReqSetHandoverModel
import com.torvivo.www.net.model.ReqSetTechRankModel
import com.torvivo.www.net.model.ReqTechOrderModel
import com.torvivo.www.net.model.RetCashDataModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.model.WaitTech
import com.torvivo.www.utils.dateBy
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.now

/**
 * Every call builds its request model from ctx, sends it through service and, with one exception
 * in consumeChangeTech, wraps the result in net(...) from BaseClient.
 */
class NetClient : BaseClient() {

    /**
     * ctx and service are lateinit, so calling any method before both are assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ctx: Context

    private lateinit var service: NetItFace

    // region 改钟

    fun consumeClockTypeChange(
        consumeId: String?,
        type: Int,
        itemId: String?
    ) = net(service.consumeClockTypeChange(
            ReqConsumeClockTypeChangeModel(ctx).apply {
                this.consumeId = consumeId
                clockType = type
                this.itemId = itemId
            }
        ))

    fun consumeAddWorkChange(
        consumeId: String?,
        isAddWork: Boolean
    ) = net(service.consumeAddWorkChange(
            ReqConsumeAddWorkChangeModel(ctx).apply {
                this.consumeId = consumeId
                addWork = isAddWork
            }
        ))

    fun consumeClockTimeChange(consumeId: String?, time: String) =
        net(
            service.consumeClockTimeChange(
                ReqConsumeClockTimeChangeModel(ctx).apply {
                    this.consumeId = consumeId
                    startTime = time
                }
            )
        )

    // 改邀钟
    fun consumeInviteChange(
        consumeId: String?,
        salesId: String?,
        salesCode: String?,
        salesName: String?
    ) = net(
        service.consumeInviteChange(
            ReqConsumeInviteChangeModel(ctx).apply {
                this.consumeId = consumeId
                this.salesId = salesId
                this.salesCode = salesCode
                this.salesName = salesName
            }
        )
    )

    // 合房
    fun consumeSplit(roomCode: String?, vararg consumeIds: String) =
        net(
            service.consumeSplit(
                ReqConsumeSplitModel(ctx).apply {
                    // Ids keep their vararg order; an empty call sends an empty list.
                    this.consumeIdList = consumeIds.toList()
                    this.roomCode = roomCode
                }
            )
        )

    // 并房
    fun consumeSplitHand(roomCode: String?, handCode: String?, vararg consumeIds: String) =
        net(
            service.consumeSplitHand(
                ReqConsumeSplitHandModel(ctx).apply {
                    // The room code and hand card code go into the new-prefixed fields, so they
                    // describe the destination.
                    this.consumeIdList = consumeIds.toList()
                    this.newRoomCode = roomCode
                    this.newHandCardCode = handCode
                }
            )
        )

    // 改技
    fun consumeChangeTech(
        consumeId: String?,
        sex: Int? = null,
        oldTechCode: String? = null,
        newTechCode: String? = null,
        roomCode: String? = null,
        itemCode: String? = null,
        isCircle: Boolean = false,
        isForce: Boolean = false
    ) =
        ReqConsumeChangeTechModel(ctx).apply {
            // Only a non-empty newTechCode selects the consumeChangeTech call; every other field
            // is sent identically on both paths.
            this.sex = sex
            this.consumeId = consumeId
            this.newTechCode = newTechCode
            this.techCode = oldTechCode
            this.roomCode = roomCode
            this.itemCode = itemCode
            this.isCircle = isCircle
            // techId is set to null explicitly, whatever value the model starts with;
            // consumeChangeSex, setHandover and setTechRank do the same.
            this.techId = null
            this.isForceChange = isForce
        }.let {
            // TextUtils.isEmpty treats null and "" alike, so a missing new code routes to
            // consumeChangeTechNext, and that branch returns the service call directly without
            // net. The function's return type is therefore the common supertype of both branches.
            when (TextUtils.isEmpty(newTechCode)) {
                true -> service.consumeChangeTechNext(it)
                false -> net(service.consumeChangeTech(it))
            }
        }

    // 改性别
    fun consumeChangeSex(consumeId: String?, sex: Int?) =
        net(
            service.consumeChangeSex(
                ReqConsumeChangeSex(ctx).apply {
                    this.sex = sex
                    this.consumeId = consumeId
                    this.techCode = null
                    this.techId = null
                }
            )
        )

    // 加钟的转单据和加钟的排班
    fun consumeTransNotice(
        consumeId: String? = null,
        roomId: String? = null,
    ) = net(service.consumeTransNotice(
        ReqConsumeTransNotice(ctx).apply {
            this.consumeId = consumeId
            this.roomId = roomId
        }
    ))

    // endregion

    fun authList(vararg type: Int) =
        net(
            service.authList(
                ReqAuthListModel(ctx).apply {
                    // auditStateList is sent in the order given; calling with no arguments sends
                    // an empty list.
                    auditId = getUser(ctx).id
                    auditStateList = type.toList()

                    // The window is recomputed on every call, running from dateBy(-7, 5) to the
                    // current time, both in the 24-hour "yyyy-MM-dd HH:mm:ss" pattern.
                    sTime = formatDate("yyyy-MM-dd HH:mm:ss", dateBy(-7, 5))
                    eTime = formatDate("yyyy-MM-dd HH:mm:ss", now)
                }
            )
        )

    // 获取详情
    fun authDetail(id: String) =
        net(
            service.authList(
                ReqAuthListModel(ctx).apply {
                    // The detail lookup reuses the authList endpoint, passing logOptId with the
                    // same time window and no state list.
                    auditId = getUser(ctx).id
                    logOptId = id
                    sTime = formatDate("yyyy-MM-dd HH:mm:ss", dateBy(-7, 5))
                    eTime = formatDate("yyyy-MM-dd HH:mm:ss", now)
                }
            )
        )

    // 审核授权
    fun authGrant(id: String?, grant: Boolean, remark: String? = null) =
        net(
            service.authGrant(
                ReqAuthGrantModel(ctx).apply {
                    // Approval identifies the user by code, while the list and detail queries use
                    // the user's id.
                    this.grant = grant
                    logOptId = id
                    auditCode = getUser(ctx).code
                    this.remark = remark
                }
            )
        )

    // 手牌关联
    fun handCardLink(req: ReqHandCardLinkModel) =
        net(service.handCardLink(req))

    // 获取关联类操作列表查询
    fun optRecList(type: Int) =
        net(
            service.optRecList(
                ReqOptRecListModel(ctx).apply {
                    optType = type
                }
            )
        )

    // 请求服务
    fun noticeService() =
        net(
            service.noticeService(
                ReqNoticeServiceModel(ctx).apply {
                    showNoticeDetail = true
                }
            )
        )

    // 取消服务
    fun noticeServiceCancel(vararg ids: String) =
        net(
            service.noticeServiceCancel(
                ReqNoticeServiceCancelModel(ctx).apply {
                    // ids already holds non-null Strings, so filterNotNull removes nothing and
                    // only copies the array into a List. The same applies to noticeServiceDone and
                    // noticeExtCancel.
                    consumeIdList = ids.filterNotNull()
                }
            )
        )

    // 服务完成
    fun noticeServiceDone(vararg ids: String) =
        net(
            service.noticeServiceDone(
                ReqNoticeServiceDoneModel(ctx).apply {
                    consumeIdList = ids.filterNotNull()
                    // The current user's id is sent as the server for every id in the list.
                    this.serverId = getUser(ctx).id
                }
            )
        )

    // 请求延时
    fun noticeExt() =
        net(
            service.noticeExt(
                ReqBaseModel(ctx)
            )
        )

    // 取消延时
    fun noticeExtCancel(vararg ids: String) =
        net(
            service.noticeExtCancel(
                ReqNoticeExtCancelModel(ctx).apply {
                    consumeIdList = ids.filterNotNull()
                }
            )
        )

    // 获取交班信息
    fun getHandover(sTime: String? = null, eTime: String? = null) =
        net(
            service.getHandover(mutableMapOf<String, String>().apply {
                // Keys go out exactly as written, including case. getOe turns each nullable value
                // into the non-null String the map requires.
                put("OptId", getUser(ctx).id.getOe())
                put("OptCode", getUser(ctx).code.getOe())
                put("OrgId", getOrg(ctx)?.orgId.getOe())
                // SysId is converted with toString() rather than getOe.
                put("SysId", getUser(ctx).sysId.toString())
                put("STime", sTime.getOe())
                put("ETime", eTime.getOe())
            })
        )

    // 设置交班
    fun setHandover(cashData: RetCashDataModel?, toCode: String?, tips: String?) =
        net(
            service.setHandover(
                ReqSetHandoverModel(ctx).apply {
                    this.cashData = cashData
                    this.handoverCode = toCode
                    this.remark = tips
                    this.sourceType = null
                    this.techId = null
                }
            )
        )

    // 设置技师排序
    fun setTechRank(tech: String?, nextTech: String?, type: Int?) =
        net(
            service.setTechRank(
                ReqSetTechRankModel(ctx).apply {
                    this.techId = null
                    this.currTechId = tech
                    this.nextTechId = nextTech
                    this.postType = type
                }
            )
        )

    // 查询授权人
    fun getPersonByAuth(
        authCode: String? = null,
        discId: String? = null,
        favorableMoney: Double? = null,
        singleDisCount: Double? = null,
        wholeDisCount: Double? = null,
    ) = net(
            service.getPersonByAuth(
                ReqGetPersonByAuthModel(ctx).apply {
                    this.authCode = authCode
                    this.discId = discId
                    // favorableMoney is stored under settleFavourableMoney; grantReqAuth maps it
                    // the same way.
                    settleFavourableMoney = favorableMoney
                    this.singleDisCount = singleDisCount
                    this.wholeDisCount = wholeDisCount
                }
            )
        )

    // 请求授权
    fun grantReqAuth(
        authCode: String? = null,
        discId: String? = null,
        favorableMoney: Double? = null,
        singleDisCount: Double? = null,
        wholeDisCount: Double? = null,
        person: AuthRolePerson?
    ) =
        net(
            service.grantReqAuth(
                ReqGrantAuthModel(ctx).apply {
                    this.authCode = authCode
                    this.discId = discId
                    settleFavourableMoney = favorableMoney
                    this.singleDisCount = singleDisCount
                    this.wholeDisCount = wholeDisCount
                    this.authRolePerson = person
                }
            )
        )

    // 取消授权
    fun grantCancelAuth(id: String?) =
        net(
            service.grantCancelAuth(
                ReqGrantCancelModel(ctx).apply {
                    // Cancelling identifies the user by code, as authGrant does.
                    this.auditCode = getUser(ctx).code
                    this.logOptId = id
                }
            )
        )

    // 授权动态查询
    fun getPersonMsgList(vararg types: Int?) =
        net(
            service.getPersonMsgList(
                ReqPersonMsgModel(ctx).apply {
                    // Unlike the other vararg methods, null types are dropped here; if every type
                    // is null, an empty list is sent.
                    this.msgTypeList = types.filterNotNull().toList()
                }
            )
        )

    // 个人预约排钟明细记录
    fun appointmentList(
        state: Int? = null,
        tc: String? = null,
        tid: String? = null,
        logCode: String? = null,
        qtc: String? = null
    ) =
        net(
            service.appointmentList(
                ReqAppointmentListModel(ctx, state).apply {
                    // state goes through the model constructor, while the remaining filters are
                    // set as properties afterwards.
                    this.techCode = tc
                    this.techId = tid
                    this.loginCode = logCode
                    this.query = qtc
                }
            )
        )

    // 个人预约排钟明细记录
    fun appointmentListPage(
        state: Int? = null,
        tc: String? = null,
        tid: String? = null,
    ) =
        net(
            service.appointmentListPage(
                ReqAppointmentListModel(ctx, state).apply {
                    this.techCode = tc
                    this.techId = tid
                    // Up to 2000 rows are requested in a single page, and personAppointmentState
                    // is always 1 whatever state is passed.
                    this.pageSize = 2000
                    this.personAppointmentState = 1
                }
            )
        )

    // 预约排钟明细
    fun appointmentDetail(gid: String?) =
        net(
            service.appointmentDetail(
                ReqAppointmentDetailModel(ctx).apply {
                    this.groupId = gid
                }
            )
        )

    // 提交意见
    fun adviceSet(advice: String?) =
        net(
            service.adviceSet(
                ReqAdviceModel(ctx).apply {
                    this.advice = advice
                }
            )
        )

    // 手牌统计
    fun getHandCardStatistics() =
        net(
            service.getHandCardStatistics(
                ReqBaseModel(ctx)
            )
        )

    // 改手牌
    fun changeHandCard(old: String, newCard: String) =
        net(
            service.changeHandCard(
                ReqHandCardChangeModel(ctx).apply {
                    oldHandCardCode = old
                    newHandCardCode = newCard
                }
            )
        )

    // 设置安排序列
    fun setTechPriority(req: List<WaitTech>) =
        net(
            service.setTechPriority(
                ReqTechOrderModel(ctx).apply {
                    consumePriorityList = req
                }
            )
        )

    // 手机清理历史订单
    fun cleanData(start: String?, end: String, isVipClean: Boolean) =
        net(
            service.cleanData(
                ReqCleanDataModel(ctx).apply {
                    // The start time may be null, but the end time is required by the signature.
                    this.delSTime = start
                    this.delETime = end
                    this.includeCards = isVipClean
                }
            )
        )

}
