package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.model.ReqCardPwdCheckModel
import com.torvivo.www.net.model.ReqChangeTechListModel
import com.torvivo.www.net.model.ReqChangeTechModel
import com.torvivo.www.net.model.ReqCommissionModel
import com.torvivo.www.net.model.ReqHandCardChangeRoomModel
import com.torvivo.www.net.model.ReqHandCardOpenModel
import com.torvivo.www.net.model.ReqHandCardTransRoomModel
import com.torvivo.www.net.model.ReqHolidaysModel
import com.torvivo.www.net.model.ReqOrgSetListModel
import com.torvivo.www.net.model.ReqPwdResetModel
import com.torvivo.www.net.model.ReqRemoveBlackModel
import com.torvivo.www.net.model.ReqReportAuthModel
import com.torvivo.www.net.model.ReqStopShopModel
import com.torvivo.www.net.model.ReqTechDetailModel
import com.torvivo.www.net.model.ReqTechXiuJiaCancelModel
import com.torvivo.www.net.model.getUser

/**
 * Each method builds a new request model from ctx and hands the service call to net(), so no
 * request state is kept between calls.
 */
class NetClient(
    private val ctx: Context,
    private val service: NetItFace
) :
    BaseClient() {

    /**
     * 数据重置历史记录
     */
    fun cleanDataHistory() =
        net(service.cleanDataHistory(ReqBaseModel(ctx = ctx)))

    /**
     * 停/启，营
     */
    fun stopShop() =
        net(service.stopShop(ReqStopShopModel(ctx = ctx).apply {
            // This call always sends on = false and takes no argument, so it can only send the
            // stop value, whatever the doc comment says about starting.
            on = false
        }))

    /**
     * 手牌退款
     */
    fun refundHandCard(handCardCode: String?) =
        net(service.refundHandCard(ReqHandCardOpenModel(ctx = ctx).apply {
            // The refund reuses the open-card request model and sets only handCardCode.
            this.handCardCode = handCardCode
        }))

    /**
     * 修改密码
     */
    fun pwdReset(old: String?, pwdNew: String?) =
        net(service.pwdReset(ReqPwdResetModel(ctx = ctx).apply {
            // Both passwords are passed through unchanged. Null is accepted here and sent as null.
            oldPwd = old
            newPwd = pwdNew
        }))

    /**
     * 获取 全局 / 机构 设置
     */
    fun getOrgSetList() =
        net(service.getOrgSetList(ReqOrgSetListModel(ctx = ctx).apply {
            // Only dataType carries a value. The five fields below are set to null after
            // construction, which overrides anything the constructor put there.
            dataType = 2
            optId = null
            optCode = null
            sourceType = null
            techCode = null
            techId = null
        }))

    /**
     * 验证密码和短信验证码
     */
    fun checkCardPwd(cardId: String?, pwd: String? = null, smsCode: String? = null) =
        net(service.checkCardPwd(ReqCardPwdCheckModel(ctx = ctx).apply {
            // pwd and smsCode both default to null, so a caller can send either one or both.
            this.cardId = cardId
            this.password = pwd
            this.smsVerifCode = smsCode
        }))

    /**
     * 获取用户信息
     */
    fun getPerson() =
        net(service.getPerson(ReqTechDetailModel(ctx = ctx).apply {
            // getUser(ctx) is read on each call, so the request uses whichever user is stored at
            // that time.
            personCode = getUser(ctx).code
        }))

    /**
     * 获取系统机构设置
     */
    fun getSysOrgSet() =
        net(service.getGetSysOrgSet(ReqBaseModel(ctx = ctx)))

    /**
     * 获取系统机构
     */
    fun getSysOrg() =
        net(service.getGetSysOrg(ReqBaseModel(ctx = ctx)))

    /**
     * 申请休假
     * personId	技师id
     * personCode	技师code
     * startTime	休假开始时间
     * endTime	结束时间
     * remark	备注
     */
    fun personHolidays(
        pid: String,
        code: String,
        sTime: String? = null,
        eTime: String? = null,
        mark: String? = null
    ) =
        net(service.personHolidays(ReqHolidaysModel(ctx = ctx).apply {
            // pid and code are required. Start time, end time and remark may be null, and are then
            // sent as null.
            personId = pid
            personCode = code
            startTime = sTime
            endTime = eTime
            remark = mark
        }))

    /**
     * 取消休假
     */
    fun cancelPersonHolidays(pid: String, code: String, isMax: Boolean, onWork: Boolean = true) =
        net(service.cancelPersonHolidays(ReqTechXiuJiaCancelModel(ctx = ctx).apply {
            personId = pid
            personCode = code
            // isMax is stored as maxRule. onWork defaults to true unless the caller overrides it.
            maxRule = isMax
            this.onWork = onWork
        }))

    /**
     * 推送报警信息
     */
    fun postAlarm() =
        net(service.postAlarm(ReqBaseModel(ctx = ctx)))

    /**
     * 上传考勤信息
     */
    fun attendance(map: MutableMap<String, String>) =
        net(service.attendance(map))

    /**
     * 转房
     */
    fun handCardTransRoom(
        handCardCodes: MutableList<ReqHandCardTransRoomModel.HandCardModel>? = null,
        roomCode: String? = null,
    ) =
        net(service.handCardTransRoom(ReqHandCardTransRoomModel(ctx = ctx).apply {
            this.handCardCodes = handCardCodes
            this.roomCode = roomCode
        }))

    /**
     * 转房（换房）
     */
    fun handCardChangeRoom(
        handCardCode: String? = null,
        srcRoomCode: String? = null,
        targetRoomCode: String? = null,
    ) =
        net(service.handCardChangeRoom(ReqHandCardChangeRoomModel(ctx = ctx).apply {
            this.handCardCode = handCardCode
            this.sourceRoomCode = srcRoomCode
            this.targetRoomCode = targetRoomCode
        }))

    /**
     * 查询有哪些报表数据
     */
    fun getReportAuthList(orgId: String? = getUser(ctx).orgId) =
        net(service.getReportAuthList(ReqReportAuthModel(ctx = ctx).apply {
            // Kotlin evaluates a default argument on every call, so orgId is read from the user
            // stored at that moment. If a caller passes null explicitly, null is sent and there is
            // no fallback to the stored user.
            this.orgId = orgId
        }))

    /**
     * 查询授权人员列表
     */
    fun getReportAuthPersonList(orgId: String? = getUser(ctx).orgId) =
        net(service.getReportAuthPersonList(ReqReportAuthModel(ctx = ctx).apply {
            this.orgId = orgId
            // personId is cleared on purpose, so this list query is scoped by orgId alone.
            this.personId = null
        }))

    /**
     * 删除授权
     */
    fun deleteReportAuthPerson(
        personIdList: MutableList<String>? = null,
        orgId: String? = getUser(ctx).orgId,
        personId: String? = getUser(ctx).id
    ) =
        net(service.deleteReportAuthPerson(ReqReportAuthModel(ctx = ctx).apply {
            this.orgId = orgId
            // personId defaults to the current user's id and is sent next to personIdList. The
            // single id and the list are separate fields, and both go out when set.
            this.personId = personId
            this.personIdList = personIdList
        }))

    /**
     * 设置报表权限
     */
    fun setReportAuthPerson(
        personIdList: MutableList<String>? = null,
        authCodeList: MutableList<String>? = null,
        orgId: String? = getUser(ctx).orgId,
        personId: String? = getUser(ctx).id,
    ) =
        net(service.setReportAuthPerson(ReqReportAuthModel(ctx = ctx).apply {
            this.orgId = orgId
            this.personIdList = personIdList
            this.personId = personId
            this.authCodeList = authCodeList
        }))

    /**
     * 设置授权门店列表
     */
    fun getChainOrgReportAuthList(orgId: String? = getUser(ctx).orgId, personId: String? = getUser(ctx).id) =
        net(service.getChainOrgReportAuthList(
            ReqReportAuthModel(ctx).apply {
                this.orgId = orgId
                this.personId = personId
            }
        ))

    /**
     * 获取授权人员店铺、报表列表
     */
    fun getPersonReportAuthList(orgId: String? = getUser(ctx).orgId, personId: String? = getUser(ctx).id) =
        net(service.getPersonReportAuthList(
            ReqReportAuthModel(ctx).apply {
                this.orgId = orgId
                this.personId = personId
            }
        ))

    /**
     * 个人工资页面
     */
    fun getCommissionList(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null
    ) =
        net(service.getCommissionList(
            ReqCommissionModel(ctx = ctx).apply {
                this.sTime = sTime
                this.eTime = eTime
                this.timeType = timeType
                // The person code always comes from the stored user and is not a parameter. Every
                // commission query here therefore covers only the signed-in person.
                this.code = getUser(ctx).code
            }
        ))

    /**
     * 个人工资页面 上下钟
     */
    fun getCommissionUpClockDetail(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null,
        clockType: Int = 0
    ) =
        net(service.getCommissionUpClockDetail(
            ReqCommissionModel(ctx = ctx).apply {
                this.sTime = sTime
                this.eTime = eTime
                this.timeType = timeType
                this.code = getUser(ctx).code
                // clockType is non-null and defaults to 0, so a value is always sent. sTime, eTime
                // and timeType may be sent as null.
                this.clockType = clockType
            }
        ))

    /**
     * 个人工资页面 销售卡
     */
    fun getCommissionSalesDetail(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null
    ) =
        net(service.getCommissionSalesDetail(
            ReqCommissionModel(ctx = ctx).apply {
                this.sTime = sTime
                this.eTime = eTime
                this.timeType = timeType
                this.code = getUser(ctx).code
            }
        ))

    /**
     * 个人工资页面 各类卡提成
     */
    //1、电子卡（洗浴） 2、手牌（洗浴）3、挂账（洗浴） 4、线下充值（洗浴）5、电子卡（足疗） 6、手牌（足疗）7、挂账（足疗） 8、线下充值（足疗） 9、现场开台费/加钟费（洗浴）10、现场开台费/加钟费（足疗）
    fun getCommissionCardDetail(
        cardType: Int,
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null
    ) =
        net(service.getCommissionCardDetail(
            ReqCommissionModel(ctx = ctx).apply {
                this.sTime = sTime
                this.eTime = eTime
                this.timeType = timeType
                this.code = getUser(ctx).code
                // cardType is passed through unchecked. A value outside the codes listed above is
                // sent as-is.
                this.category = cardType
            }
        ))

    /**
     * 个人工资页面 排名
     */
    fun getCommissionRankDetail(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null
    ) =
        net(service.getCommissionRankDetail(
            ReqCommissionModel(ctx = ctx).apply {
                this.sTime = sTime
                this.eTime = eTime
                this.timeType = timeType
                this.code = getUser(ctx).code
            }
        ))

    /**
     * 个人工资页面 分成
     */
    fun getCommissionShareDetail(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null
    ) =
        net(service.getCommissionShareDetail(
            ReqCommissionModel(ctx = ctx).apply {
                this.sTime = sTime
                this.eTime = eTime
                this.timeType = timeType
                this.code = getUser(ctx).code
            }
        ))

    /**
     * 个人工资页面 清洁
     */
    fun getCommissionCleanDetail(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null
    ) =
        net(service.getCommissionCleanDetail(
            ReqCommissionModel(ctx = ctx).apply {
                this.sTime = sTime
                this.eTime = eTime
                this.timeType = timeType
                this.code = getUser(ctx).code
            }
        ))

    /**
     * 获取技师当天提成
     */
    fun getTechTodayComm(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null
    ) =
        net(service.getTechTodayComm(
            ReqCommissionModel(ctx = ctx).apply {
                this.sTime = sTime
                this.eTime = eTime
                this.timeType = timeType
                this.code = getUser(ctx).code
            }
        ))

    fun getAuthList() =
        net(service.getAuthList(ReqBaseModel(ctx = ctx)))

    fun getBlackRoomList() =
        net(service.getBlackRoomList(ReqBaseModel(ctx = ctx)))

    /**
     * 技师同步
     */
    fun changeTechList(
        changeTechList: MutableList<ReqChangeTechModel>? = null
    ) =
        net(service.changeTechList(ReqChangeTechListModel(ctx = ctx).apply {
            this.changeTechList = changeTechList
        }))

    fun removeBlack(
        blackCodeList: MutableList<String>? = null,// 为空是全体
        roomId: String? = null,// 为空是全体
    ) =
        net(service.removeBlack(ReqRemoveBlackModel(ctx = ctx).apply {
            this.blackCodeList = blackCodeList
            this.roomId = roomId
        }))
}
