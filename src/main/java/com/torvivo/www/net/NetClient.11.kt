package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ArriveTypeModel
import com.torvivo.www.net.model.BankModel
import com.torvivo.www.net.model.GeneraQRCodeModel
import com.torvivo.www.net.model.InviteActivityDetailModel
import com.torvivo.www.net.model.MerchantAccModel
import com.torvivo.www.net.model.RealNameInfoModel
import com.torvivo.www.net.model.RealNameResultModel
import com.torvivo.www.net.model.ReqBankModel
import com.torvivo.www.net.model.ReqGeneraQRCode
import com.torvivo.www.net.model.ReqWithrawalModel
import com.torvivo.www.net.model.ResGeneraQRCodeURIModel
import com.torvivo.www.net.model.ResQRCodeModel
import com.torvivo.www.net.model.user
import com.torvivo.www.net.model.RetIncAddressModel
import com.torvivo.www.net.model.RetIncInfoModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.RetUploadResult
import com.torvivo.www.net.model.RetWithdrawalModel
import com.torvivo.www.net.model.SplitAccInfoModel
import com.torvivo.www.net.model.SplitAccPersonModel
import com.torvivo.www.net.model.SplitAccRecordModel
import com.torvivo.www.net.model.WalletModel
import com.torvivo.www.net.model.XcxUserOrderModel
import com.torvivo.www.ui.model.InviteCashModel
import com.torvivo.www.ui.model.InviteCustomerModel
import com.torvivo.www.ui.model.RetInviteCashModel
import com.torvivo.www.ui.model.RetInviteCommModel
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.GSON
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Each call builds its request from ctx.user and wraps the service result with net from
 * BaseClient. Map-based requests always carry OrgId, SysId and OptId. SysId is converted with
 * toString, while the other ids pass through oe.
 */
class NetClient(private val ctx: Context, private val service: NetItFace) :
    BaseClient() {


    fun getInviteActivityDetail(activityId: String?): Flow<ResModel<InviteActivityDetailModel>> {

        return net(
            service.getInviteActivityDetail(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe,
                    "OptCode" to ctx.user.code.oe,
                    "Id" to activityId.oe,
                    "EmployeeId" to ctx.user.id.oe
                )
            )
        )
    }

    fun generateQRCode(
        activityId: String? = null,
        uri:String
    ): Flow<ResQRCodeModel> {
        return net(
            service.generateQRCode(
                ReqGeneraQRCode(ctx).apply {
                    // The query is appended with a bare "?", so uri must not already carry a query
                    // of its own. With orgId 12 and uri "pay/page", this yields
                    // "pay/page?type=Recharge1&OrgId=12".
                    this.uri = "$uri?type=Recharge1&OrgId=${ctx.user.orgId}"
                    // The model is serialized to JSON and then URL-encoded as UTF-8, so the
                    // service receives it percent-escaped. For example, "{" is sent as "%7B" and a
                    // space as "+".
                    text = URLEncoder.encode(
                        GSON.toJson(
                            GeneraQRCodeModel().apply {
                                this.orgId = ctx.user.orgId
                                // employeeId and optId are both taken from ctx.user.id.
                                employeeId = ctx.user.id
                                employeeCode = ctx.user.code
                                optId = ctx.user.id
                                this.activityId = activityId
                            }
                        ), "UTF-8"
                    )
                }
            )
        )
    }
    /**
     * 生成二维码 URI
     */
    fun getGenerateQRCodeURI(companyId: String): Flow<ResGeneraQRCodeURIModel> {
        return net(
            service.getGenerateQRCodeURI(
                companyId
            )
        )
    }

    /**
     * 收益记录
     */
    fun getInviteCommList(
        sTime: String? = null,
        eTime: String? = null
    ): Flow<ResModel<RetInviteCommModel>> {

        // STime and ETime are always put in the map, even when null is passed. What oe yields for
        // null decides the value that is sent.
        return net(
            service.getInviteCommList(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe,
                    "STime" to sTime.oe,
                    "ETime" to eTime.oe
                )
            )
        )
    }
    /**
     * 邀请收益佣金
     */
    fun getInviteCashSummary(
    ): Flow<ResModel<InviteCashModel>> {

        return net(
            service.getInviteCashSummary(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe
                )
            )
        )
    }

    fun getInviteCashCommList(
        sTime: String? = null,
        eTime: String? = null
    ): Flow<ResModel<RetInviteCashModel>> {

        return net(
            service.getInviteCashCommList(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe,
                    "STime" to sTime.oe,
                    "ETime" to eTime.oe
                )
            )
        )
    }

    /**
     * 邀请客户
     */
    fun getInviteCustomer(
    ): Flow<ResModel<List<InviteCustomerModel>>> {
        return net(
            service.getInviteCustomer(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe
                )
            )
        )
    }

    /**
     * 设置实名消息已读
     */
    fun setRealNameRead(
    ): Flow<ResModel<RetResultModel>> {
        // This call and the other read-marking and opening calls send a body built from ctx
        // instead of the id map used by the query calls.
        return net(
            service.setRealNameRead(
                ReqBaseModel(ctx)
            )
        )
    }

    /**
     * 判断实名状态
     */
    fun isRealName(
    ): Flow<ResModel<RealNameResultModel>> {

        return net(
            service.isRealName(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe
                )
            )
        )
    }

    /**
     * 查询实名状态
     */
    fun queryRealName(
    ): Flow<ResModel<RealNameResultModel>> {

        return net(
            service.queryRealName(
                ReqBaseModel(ctx)
            )
        )
    }

    /**
     * 提交实名认证信息
     */
    fun postRealNameInfo(d: RealNameInfoModel): Flow<ResModel<RealNameInfoModel>> {
        return net(
            service.postRealNameInfo(
                RealNameInfoModel(ctx).apply {
                    // Only the fields listed here are copied from d. Everything else on the
                    // outgoing model comes from constructing it with ctx.
                    id= d.id
                    idCardFace= d.idCardFace
                    idCardBack= d.idCardBack
                    cardName= d.cardName
                    cardNumber= d.cardNumber
                    cardDataStart= d.cardDataStart
                    cardDataEnd= d.cardDataEnd
                    bankCard= d.bankCard
                    bankCardNumber= d.bankCardNumber
                    bankName= d.bankName
                    isForever= d.isForever
                    auditStatus= d.auditStatus
                }
            )
        )
    }

    /**
     * 获取实名认证信息
     */
    fun getRealNameInfo(
    ): Flow<ResModel<RealNameInfoModel>> {

        return net(
            service.getRealNameInfo(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe
                )
            )
        )
    }

    /**
     * 获取分账系统信息和账户余额
     */
    fun getSplitAccSummaryInfo(
    ): Flow<ResModel<MerchantAccModel>> {

        return net(
            service.getSplitAccSummaryInfo(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe
                )
            )
        )
    }

    /**
     * 获取分账系统接管流水
     */
    fun getSplitAccRecordList(
        sTime: String?,
        eTime: String?
    ): Flow<ResModel<List<SplitAccRecordModel>>> {
        // Unlike the invite lists, both bounds here are required parameters with no default. They
        // may still be null.
        return net(
            service.getSplitAccRecordList(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe,
                    "STime" to sTime.oe,
                    "ETime" to eTime.oe
                )
            )
        )
    }

    /**
     * 保存分账配置设置给人员
     */
    fun splitAccSetting(d: SplitAccInfoModel?): Flow<ResModel<RetResultModel>> {
        // The settings are rebuilt on a fresh SplitAccInfoModel(ctx), so any field of d not listed
        // below is dropped. A null d, or a null flag inside it, sends auto-audit 0,
        // person-bears-fee 0 and handover-includes-non-share 1. The share max, tax, daily limit
        // and persons go as null in that case.
        return service.splitAccSetting(
            SplitAccInfoModel(ctx).apply {
                fyShareMax = d?.fyShareMax
                fyShareTax = d?.fyShareTax
                fyHandShareDayLimit = d?.fyHandShareDayLimit
                persons = d?.persons
                isFyShareAutoAudit = d?.isFyShareAutoAudit ?: 0
                isPersonBearFyFee = d?.isPersonBearFyFee ?: 0
                handoverCalIncludeNotFyShare =
                    d?.handoverCalIncludeNotFyShare ?: 1
            }
        )
    }

    /**
     * 获取分账系统人员集合
     */
    fun getSplitAccPersonList(
    ): Flow<ResModel<List<SplitAccPersonModel>>> {
        return net(
            service.getSplitAccPersonList(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe
                )
            )
        )
    }

    /**
     * 获取设置数据
     */
    fun getSplitAccSettingInfo(
    ): Flow<ResModel<SplitAccInfoModel>> {
        return net(
            service.getSplitAccSettingInfo(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe
                )
            )
        )
    }

    /**
     * 获取钱包数据
     * */
    fun walletInfo(
    ): Flow<ResModel<WalletModel>> {

        return net(
            service.walletInfo(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe
                )
            )
        )
    }

    /**
     * 获取银行卡列表
     */
    fun bankList(
    ): Flow<ResModel<List<BankModel>>> {

        return net(
            service.bankList(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe
                )
            )
        )
    }

    /**
     * 添加银行
     * @param bankName 银行名称
     * @param bankCardNumber 卡号
     */
    fun postBankInfo(
        bankName: String? = null,
       bankCardNumber: String? = null,
    ): Flow<ResModel<BankModel>> {

        // Both values are forwarded as given. A call with no arguments sends a bank record with
        // null name and number.
        return net(
            service.postBankInfo(
                ReqBankModel(ctx).apply {
                    this.bankName = bankName
                    this.bankCardNumber = bankCardNumber
                }
            )
        )
    }

    /**
     * 设置默认银行卡
     */
    fun setDefaultBank(
        bankId: String? = null,
    ): Flow<ResModel<BankModel>> {

        // Only bankId is set on the request beyond what ReqBaseModel-style construction from ctx
        // supplies.
        return net(
            service.setDefaultBank(
                ReqBankModel(ctx).apply {
                    this.bankId = bankId
                }
            )
        )
    }

    /** 到账时间列表 */
    fun getArriveList(
    ): Flow<ResModel<List<ArriveTypeModel>>> {
        return net(
            service.getArriveList(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe
                )
            )
        )
    }

    /**
     * 申请提现
     */
    fun applyWithdrawal(bankId: String? = null, amount: Double? = null, arriveType: Int? = null): Flow<ResModel<RetResultModel>> {

        // bankId, amount and arriveType default to null and are set as given. No range check
        // happens here, so a null, zero or negative amount reaches the service unchanged.
        return net(
            service.applyWithdrawal(
                ReqWithrawalModel(ctx).apply {
                    this.bankId = bankId
                    this.amount = amount
                    this.arriveType = arriveType
                }
            )
        )
    }

    /**
     * 获取提现记录
     */
    fun getWithdrawalList(
        status: Int? = null,
        pageIndex: Int = 1,
        pageSize: Int = 50,
    ): Flow<ResModel<RetWithdrawalModel>> {
        val m = mutableMapOf(
            "OrgId" to ctx.user.orgId.oe,
            "SysId" to ctx.user.sysId.toString(),
            "OptId" to ctx.user.id.oe,
        )
        // Status is added only when given, so a null status leaves that key out of the request
        // entirely. Paging keys are always sent. The defaults ask for page 1 with 50 rows, so page
        // numbering starts at 1, not 0.
        if(status!=null)m["Status"]=status.oe.toString()
        m["PageIndex"]=pageIndex.toString()
        m["PageSize"]=pageSize.toString()
        return net(
            service.getWithdrawalList(
                m
            )
        )
    }

    /**
     * 获取收益信息
     */
    fun getIncInfo(): Flow<ResModel<RetIncInfoModel>> {
        return net(
            service.getIncInfo(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe
                )
            )
        )
    }
    /**
     * 获取收益地址
     */
    fun getIncAddress(): Flow<ResModel<RetIncAddressModel>> {
        return net(
            service.getIncAddress(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe
                )
            )
        )
    }

    /**
     * 设置收益为已读
     */
    fun setIncRead(): Flow<ResModel<RetResultModel>> {
        return net(service.setIncRead(ReqBaseModel(ctx)))
    }


    /**
     * 查询收益状态
     */
    fun queryIncStatus(): Flow<ResModel<ResBaseModel>> {
        return net(
            service.queryIncStatus(
                mutableMapOf(
                    "OrgId" to ctx.user.orgId.oe,
                    "SysId" to ctx.user.sysId.toString(),
                    "OptId" to ctx.user.id.oe
                )
            )
        )
    }

    /**
     * 开通分账
     */
    fun openFyShare(): Flow<ResModel<RetResultModel>> {
        return net(service.openFyShare(ReqBaseModel(ctx)))
    }

    /**
     * 上传图片
     */
    fun uploadImage(imagePath: String, fileName: String,isThumb: Boolean,width: Int,height: Int): Flow<ResModel<RetUploadResult>> {
        // The parts reach the service by position: the file part, then the two fixed text values,
        // then isThumb, width and height as strings. Reordering them changes what each field means
        // on the server. The file part is always labelled image/png, whatever the file's real
        // format. File(imagePath) is only read when the body is written, so the path must still
        // exist at that point.
        return net(service.uploadImage(
            MultipartBody.Part.createFormData(
                "FileData", fileName,
                RequestBody.create("image/png".toMediaTypeOrNull(), File(imagePath))
            ),
            RequestBody.create("text/plain".toMediaTypeOrNull(), "aa"),
            RequestBody.create("text/plain".toMediaTypeOrNull(), "2"),
            RequestBody.create("text/plain".toMediaTypeOrNull(), isThumb.toString()),
            RequestBody.create("text/plain".toMediaTypeOrNull(), width.toString()),
            RequestBody.create("text/plain".toMediaTypeOrNull(), height.toString())
        ))
    }

    /**
     * 小程序
     */
    fun xcxGetUserOrders(userPhone: String?): Flow<ResModel<XcxUserOrderModel>> {
        // userPhone is forwarded unchanged, including null. The organisation comes from
        // ctx.user.orgId as the second argument.
        return net(service.xcxGetUserOrders(userPhone,ctx.user.orgId))
    }
}
