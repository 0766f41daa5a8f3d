/*
 * Gives the app one method per server endpoint. Each method builds a request, which is either a
 * model constructed from ctx or a String map of operator fields read from getUser and getOrg. It
 * hands the request to the NetItFace service created once in the constructor and usually passes
 * the result through net() from BaseClient before returning it as a Flow. Because the request body
 * is built at call time, user, org and preference values are the ones current at that moment. The
 * only shared state besides ctx and service is the current_voice_mode preference, written by
 * clockUp and by a successful clockDown(clockInfo), and the user record saved after a successful
 * loginSwitch. A few methods return the service result without net(), and two small types after
 * the class define card-log states and consume-record query kinds.
 */
package com.torvivo.www.net

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.AnalyseConsumeDetailModel
import com.torvivo.www.net.model.AnalyseRechargeDetailModel
import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.net.model.ArriveTypeModel
import com.torvivo.www.net.model.AuthRolePerson
import com.torvivo.www.net.model.BankModel
import com.torvivo.www.net.model.BookingWayModel
import com.torvivo.www.net.model.BoxTechRoomModel
import com.torvivo.www.net.model.CardRechargeSchemeModel
import com.torvivo.www.net.model.CardTradeRecordModel
import com.torvivo.www.net.model.ChargingRuleModel
import com.torvivo.www.net.model.ChargingTemplateModel
import com.torvivo.www.net.model.ClassicExchangeModel
import com.torvivo.www.net.model.ConsumePaymentModel
import com.torvivo.www.net.model.CustomRechargeRuleModel
import com.torvivo.www.net.model.GeneraQRCodeModel
import com.torvivo.www.net.model.HandFrozenListModel
import com.torvivo.www.net.model.InviteActivityDetailModel
import com.torvivo.www.net.model.InviteActivityModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.MerchantAccModel
import com.torvivo.www.net.model.OpenHandDepositModel
import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.net.model.PersonItemSkuModel
import com.torvivo.www.net.model.PersonRoleDiscModel
import com.torvivo.www.net.model.PreCardNoModel
import com.torvivo.www.net.model.RealNameInfoModel
import com.torvivo.www.net.model.RealNameResultModel
import com.torvivo.www.net.model.RechargePaymentModel
import com.torvivo.www.net.model.RechargeSalesModel
import com.torvivo.www.net.model.RepSmsModel
import com.torvivo.www.net.model.ReqAddSessionModel
import com.torvivo.www.net.model.ReqAdviceModel
import com.torvivo.www.net.model.ReqAggPaymentFyModel
import com.torvivo.www.net.model.ReqAggPaymentLsModel
import com.torvivo.www.net.model.ReqAggPaymentSxfModel
import com.torvivo.www.net.model.ReqAggPaymentYsModel
import com.torvivo.www.net.model.ReqAnalyseMemberDetailModel
import com.torvivo.www.net.model.ReqAnalyseMemberModel
import com.torvivo.www.net.model.ReqAnalysePerformanceModel
import com.torvivo.www.net.model.ReqAppointmentAddModel
import com.torvivo.www.net.model.ReqAppointmentAssignRoomModel
import com.torvivo.www.net.model.ReqAppointmentCancelModel
import com.torvivo.www.net.model.ReqAppointmentDetailModel
import com.torvivo.www.net.model.ReqAppointmentDoneModel
import com.torvivo.www.net.model.ReqAppointmentEditModel
import com.torvivo.www.net.model.ReqAppointmentListModel
import com.torvivo.www.net.model.ReqAreaModel
import com.torvivo.www.net.model.ReqAuthGrantModel
import com.torvivo.www.net.model.ReqAuthListModel
import com.torvivo.www.net.model.ReqAutomaticGPackage
import com.torvivo.www.net.model.ReqBankModel
import com.torvivo.www.net.model.ReqBatchCancelConsumeModel
import com.torvivo.www.net.model.ReqBoxDetailModel
import com.torvivo.www.net.model.ReqBoxDeviceMacModel
import com.torvivo.www.net.model.ReqBoxUpdateModel
import com.torvivo.www.net.model.ReqCLockUpHandModel
import com.torvivo.www.net.model.ReqCallServiceModel
import com.torvivo.www.net.model.ReqCardBalanceOffset
import com.torvivo.www.net.model.ReqCardChargeModel
import com.torvivo.www.net.model.ReqCardIntegralOffset
import com.torvivo.www.net.model.ReqCardPwdCheckModel
import com.torvivo.www.net.model.ReqCardSearchModel
import com.torvivo.www.net.model.ReqCardTicketOpt
import com.torvivo.www.net.model.ReqCardTransfer
import com.torvivo.www.net.model.ReqCardTypeChargeModel
import com.torvivo.www.net.model.ReqChangeItemModel
import com.torvivo.www.net.model.ReqChangeTechListModel
import com.torvivo.www.net.model.ReqChangeTechModel
import com.torvivo.www.net.model.ReqChargeModel
import com.torvivo.www.net.model.ReqChargeQrModel
import com.torvivo.www.net.model.ReqChargingRuleModel
import com.torvivo.www.net.model.ReqClassicExchangeModel
import com.torvivo.www.net.model.ReqClassicModel
import com.torvivo.www.net.model.ReqClassicUpdateModel
import com.torvivo.www.net.model.ReqCleanDataModel
import com.torvivo.www.net.model.ReqClockAddTechModel
import com.torvivo.www.net.model.ReqClockDown
import com.torvivo.www.net.model.ReqClockUpBaseModel
import com.torvivo.www.net.model.ReqCommissionModel
import com.torvivo.www.net.model.ReqConsumeAddWorkChangeModel
import com.torvivo.www.net.model.ReqConsumeAntiModel
import com.torvivo.www.net.model.ReqConsumeCancelModel
import com.torvivo.www.net.model.ReqConsumeChangeSex
import com.torvivo.www.net.model.ReqConsumeChangeTechModel
import com.torvivo.www.net.model.ReqConsumeClockTimeChangeModel
import com.torvivo.www.net.model.ReqConsumeClockTypeChangeModel
import com.torvivo.www.net.model.ReqConsumeCountChangeModel
import com.torvivo.www.net.model.ReqConsumeDonateModel
import com.torvivo.www.net.model.ReqConsumeInviteChangeModel
import com.torvivo.www.net.model.ReqCardConsumeListModel
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ReqConsumePriceChangeModel
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqConsumeSplitHandModel
import com.torvivo.www.net.model.ReqConsumeSplitModel
import com.torvivo.www.net.model.ReqConsumeTransNotice
import com.torvivo.www.net.model.ReqCouponModel
import com.torvivo.www.net.model.ReqCouponsTicketAllModel
import com.torvivo.www.net.model.ReqDebtRepayment
import com.torvivo.www.net.model.ReqDispatchModel
import com.torvivo.www.net.model.ReqDoAttCardModel
import com.torvivo.www.net.model.ReqDoOrderModel
import com.torvivo.www.net.model.ReqDoSettleModel
import com.torvivo.www.net.model.ReqFYPaymentModel
import com.torvivo.www.net.model.ReqGeneraQRCode
import com.torvivo.www.net.model.ReqGetHandCodeModel
import com.torvivo.www.net.model.ReqGetPerMonAttModel
import com.torvivo.www.net.model.ReqGetPersonByAuthModel
import com.torvivo.www.net.model.ReqGrantAuthModel
import com.torvivo.www.net.model.ReqGrantCancelModel
import com.torvivo.www.net.model.ReqGroupByAssignRoomModel
import com.torvivo.www.net.model.ReqGroupByCancel
import com.torvivo.www.net.model.ReqGroupByDyReceipt
import com.torvivo.www.net.model.ReqGroupByReceipt
import com.torvivo.www.net.model.ReqHandCardChangeModel
import com.torvivo.www.net.model.ReqHandCardChangeRoomModel
import com.torvivo.www.net.model.ReqHandCardInOutRoomModel
import com.torvivo.www.net.model.ResHandCardInOutRoomModel
import com.torvivo.www.net.model.ReqHandCardLinkModel
import com.torvivo.www.net.model.ReqHandCardOpenModel
import com.torvivo.www.net.model.ReqHandCardTransRoomModel
import com.torvivo.www.net.model.ReqHandFrozenModel
import com.torvivo.www.net.model.ReqHandListModel
import com.torvivo.www.net.model.ReqHolidaysModel
import com.torvivo.www.net.model.ReqKqSummaryModel
import com.torvivo.www.net.model.ReqKqTodayModel
import com.torvivo.www.net.model.ReqKqWifiAddModel
import com.torvivo.www.net.model.ReqKqWifiDeleteModel
import com.torvivo.www.net.model.ReqLoginSwitchModel
import com.torvivo.www.net.model.ReqLsPaymentModel
import com.torvivo.www.net.model.ReqMangerTechModel
import com.torvivo.www.net.model.ReqMemberCardNo
import com.torvivo.www.net.model.ReqMemberSearch
import com.torvivo.www.net.model.ReqMemberUserId
import com.torvivo.www.net.model.ReqNewCardModel
import com.torvivo.www.net.model.ReqNewFYPaymentModel
import com.torvivo.www.net.model.ReqNightModel
import com.torvivo.www.net.model.ReqNoticeExtCancelModel
import com.torvivo.www.net.model.ReqNoticeServiceCancelModel
import com.torvivo.www.net.model.ReqNoticeServiceDoneModel
import com.torvivo.www.net.model.ReqNoticeServiceModel
import com.torvivo.www.net.model.ReqOptRecListModel
import com.torvivo.www.net.model.ReqOrderModel
import com.torvivo.www.net.model.ReqOrderParamsModel
import com.torvivo.www.net.model.ReqOrgSetListModel
import com.torvivo.www.net.model.ReqPackageModel
import com.torvivo.www.net.model.ReqPackageModels
import com.torvivo.www.net.model.ReqPassWordVerifyModel
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqPaymentDepositModel
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.ReqPaymentTypeListModel
import com.torvivo.www.net.model.ReqPersonHolidayModel
import com.torvivo.www.net.model.ReqPersonItemModel
import com.torvivo.www.net.model.ReqPersonModel
import com.torvivo.www.net.model.ReqPersonMsgModel
import com.torvivo.www.net.model.ReqPersonRoleModel
import com.torvivo.www.net.model.ReqPersonTCModel
import com.torvivo.www.net.model.ReqPhoneChangeModel
import com.torvivo.www.net.model.ReqPostListModel
import com.torvivo.www.net.model.ReqPwdResetModel
import com.torvivo.www.net.model.ReqRankKqModel
import com.torvivo.www.net.model.ReqRechargeAntiModel
import com.torvivo.www.net.model.ReqRechargeRule
import com.torvivo.www.net.model.ReqRegisterModel
import com.torvivo.www.net.model.ReqRemoveBlackModel
import com.torvivo.www.net.model.ReqRemoveRolePerson
import com.torvivo.www.net.model.ReqReportAuthModel
import com.torvivo.www.net.model.ReqResetMemberPwd
import com.torvivo.www.net.model.ReqRoomCardModel
import com.torvivo.www.net.model.ReqRoomChangeModel
import com.torvivo.www.net.model.ReqRoomCleanModel
import com.torvivo.www.net.model.ReqRoomHandMsgModel
import com.torvivo.www.net.model.ReqRoomLinkListModel
import com.torvivo.www.net.model.ReqRoomLinkModel
import com.torvivo.www.net.model.ReqRoomListModel
import com.torvivo.www.net.model.ReqRoomModel
import com.torvivo.www.net.model.ReqRoomMsgModel
import com.torvivo.www.net.model.ReqRoomOpenModel
import com.torvivo.www.net.model.ReqRoomRepairModel
import com.torvivo.www.net.model.ReqRoomSwitchModel
import com.torvivo.www.net.model.ReqSavePersonModel
import com.torvivo.www.net.model.ReqSetHandoverModel
import com.torvivo.www.net.model.ReqSetTechRankModel
import com.torvivo.www.net.model.ReqSetUserAuth
import com.torvivo.www.net.model.ReqSmsCodeModel
import com.torvivo.www.net.model.ReqSmsVerifyModel
import com.torvivo.www.net.model.ReqSortTimeRangeModel
import com.torvivo.www.net.model.ReqSortTimeRangeTechModel
import com.torvivo.www.net.model.ReqSplitConsumeModel
import com.torvivo.www.net.model.ReqStopShopModel
import com.torvivo.www.net.model.ReqSxfPaymentBodyModel
import com.torvivo.www.net.model.ReqSxfPaymentModel
import com.torvivo.www.net.model.ReqTcCardDetailModel
import com.torvivo.www.net.model.ReqTcClockDetailModel
import com.torvivo.www.net.model.ReqTcSellDetailModel
import com.torvivo.www.net.model.ReqTechDetailModel
import com.torvivo.www.net.model.ReqTechListModel
import com.torvivo.www.net.model.ReqTechOrderModel
import com.torvivo.www.net.model.ReqTechXiuJiaCancelModel
import com.torvivo.www.net.model.ReqTimeChannelModel
import com.torvivo.www.net.model.ReqTimeRangModel
import com.torvivo.www.net.model.ReqTimeRangeChannelModel
import com.torvivo.www.net.model.ReqUpdateCard
import com.torvivo.www.net.model.ReqUpdateCardExpireTime
import com.torvivo.www.net.model.ReqUpdateCardNo
import com.torvivo.www.net.model.ReqUpdateCardOPerson
import com.torvivo.www.net.model.ReqUpdateCardOverdue
import com.torvivo.www.net.model.ReqUpdateCardState
import com.torvivo.www.net.model.ReqUpdateCardType
import com.torvivo.www.net.model.ReqUpdateChargingModel
import com.torvivo.www.net.model.ReqUpdateConsumePaymentModel
import com.torvivo.www.net.model.ReqUpdateMemberInfo
import com.torvivo.www.net.model.ReqUpdateMemberPwd
import com.torvivo.www.net.model.ReqUpdateNoticeModel
import com.torvivo.www.net.model.ReqUpdateOpenRoomPerson
import com.torvivo.www.net.model.ReqUpdatePersonStateModel
import com.torvivo.www.net.model.ReqUpdateRechargePaymentModel
import com.torvivo.www.net.model.ReqUpdateRechargeSalesModel
import com.torvivo.www.net.model.ReqUpdateRemark
import com.torvivo.www.net.model.ReqVailWifiModel
import com.torvivo.www.net.model.ReqVerifyCodeModel
import com.torvivo.www.net.model.ReqVerifyEmsCode
import com.torvivo.www.net.model.ReqVerifyMemberPwdOrSmsCode
import com.torvivo.www.net.model.ReqWithrawalModel
import com.torvivo.www.net.model.ReqYSPaymentModel
import com.torvivo.www.net.model.ResAnalyseBusinessModel
import com.torvivo.www.net.model.ResAnalyseCardModel
import com.torvivo.www.net.model.ResAnalyseItemModel
import com.torvivo.www.net.model.ResAnalysePaymentModel
import com.torvivo.www.net.model.ResAnalysePerformanceClockModel
import com.torvivo.www.net.model.ResAppointmentCancelModel
import com.torvivo.www.net.model.ResCardModel
import com.torvivo.www.net.model.ResCardTypeChargeListModel
import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.net.model.ResChargeListModel
import com.torvivo.www.net.model.ResChargeQrModel
import com.torvivo.www.net.model.ResCardConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.ResCouponsTicketAllModel
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.net.model.ResDoSettleModel
import com.torvivo.www.net.model.ResGeneraQRCodeURIModel
import com.torvivo.www.net.model.ResGetHandCodeListModel
import com.torvivo.www.net.model.ResHandCardBasicModel
import com.torvivo.www.net.model.ResHandListModel
import com.torvivo.www.net.model.ResOrgImgListModel
import com.torvivo.www.net.model.ResOrgRoomListModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.ResPerAttModel
import com.torvivo.www.net.model.ResPerMonAttModel
import com.torvivo.www.net.model.ResPersonClockListModel
import com.torvivo.www.net.model.ResPersonDetailModel
import com.torvivo.www.net.model.ResPersonItemListModel
import com.torvivo.www.net.model.ResPersonListModel
import com.torvivo.www.net.model.ResPersonTcModel
import com.torvivo.www.net.model.ResQRCodeModel
import com.torvivo.www.net.model.ResRankChargeModel
import com.torvivo.www.net.model.ResRankCleanModel
import com.torvivo.www.net.model.ResRankClockModel
import com.torvivo.www.net.model.ResRankSaleModel
import com.torvivo.www.net.model.ResRankVipModel
import com.torvivo.www.net.model.ResRoomCodeListModel
import com.torvivo.www.net.model.ResRoomLinkModel
import com.torvivo.www.net.model.ResRoomMsgModel
import com.torvivo.www.net.model.ResRoomSalasPersonListModel
import com.torvivo.www.net.model.ResRoomTabModel
import com.torvivo.www.net.model.ResSplitConsumeModel
import com.torvivo.www.net.model.ResStatisticsSellModel
import com.torvivo.www.net.model.ResTcCardDetailModel
import com.torvivo.www.net.model.ResTcClockDetailModel
import com.torvivo.www.net.model.ResTcSellDetailModel
import com.torvivo.www.net.model.ResTechDetailModel
import com.torvivo.www.net.model.ResTechDetailSkillModel
import com.torvivo.www.net.model.ResTechListModel
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.net.model.ResVailWifiModel
import com.torvivo.www.net.model.RetAnalyseConsumeModel
import com.torvivo.www.net.model.RetAnalyseConsumeSummaryModel
import com.torvivo.www.net.model.RetAnalyseDeductionModel
import com.torvivo.www.net.model.RetAnalyseDeductionSummaryModel
import com.torvivo.www.net.model.RetAnalyseMemberDetailModel
import com.torvivo.www.net.model.RetAnalyseMemberInfoModel
import com.torvivo.www.net.model.RetAnalyseMemberInfoSummaryModel
import com.torvivo.www.net.model.RetAnalyseMemberModel
import com.torvivo.www.net.model.RetAnalyseRechargeModel
import com.torvivo.www.net.model.RetAnalyseRechargeSummaryModel
import com.torvivo.www.net.model.RetAnalyseRepaymentModel
import com.torvivo.www.net.model.RetAnalyseRepaymentSummaryModel
import com.torvivo.www.net.model.RetAreaModel
import com.torvivo.www.net.model.RetAssignRoomModel
import com.torvivo.www.net.model.RetBillPaymentResultModel
import com.torvivo.www.net.model.RetCardResultModel
import com.torvivo.www.net.model.RetCashDataModel
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.RetConsumeSettleResultModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.RetDyReceiptModel
import com.torvivo.www.net.model.RetFYPaymentBarCardModel
import com.torvivo.www.net.model.RetFYPaymentQueryModelModel
import com.torvivo.www.net.model.RetGroupByModel
import com.torvivo.www.net.model.RetIncAddressModel
import com.torvivo.www.net.model.RetIncInfoModel
import com.torvivo.www.net.model.RetLsPaymentBarCardModel
import com.torvivo.www.net.model.RetLsPaymentQueryModel
import com.torvivo.www.net.model.RetManagerTechModel
import com.torvivo.www.net.model.RetMemberCardModel
import com.torvivo.www.net.model.RetMemberCouponModel
import com.torvivo.www.net.model.RetMemberLoveModel
import com.torvivo.www.net.model.RetMemberSearchModel
import com.torvivo.www.net.model.RetNewFYPaymentBarCardModel
import com.torvivo.www.net.model.RetNewFYPaymentQueryModelModel
import com.torvivo.www.net.model.RetPaymentDepositModel
import com.torvivo.www.net.model.RetPersonRoleModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.RetSxfPaymentBarCardModel
import com.torvivo.www.net.model.RetSxfPaymentQueryModel
import com.torvivo.www.net.model.RetTheme
import com.torvivo.www.net.model.RetUploadResult
import com.torvivo.www.net.model.RetUserCardFrozeModel
import com.torvivo.www.net.model.RetWithdrawalModel
import com.torvivo.www.net.model.RetYSPaymentBarCardModel
import com.torvivo.www.net.model.RetYSPaymentQueryModel
import com.torvivo.www.net.model.RoleModel
import com.torvivo.www.net.model.RoomAssignmentModel
import com.torvivo.www.net.model.RoomCardModel
import com.torvivo.www.net.model.RoomChargingInfoModel
import com.torvivo.www.net.model.SplitAccInfoModel
import com.torvivo.www.net.model.SplitAccPersonModel
import com.torvivo.www.net.model.SplitAccRecordModel
import com.torvivo.www.net.model.VerifyMemberPwdOrSmsCodeModel
import com.torvivo.www.net.model.WalletModel
import com.torvivo.www.net.model.XcxUserOrderModel
import com.torvivo.www.net.model.bean.DeptModel
import com.torvivo.www.net.model.bean.DeviceBox
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.net.model.user
import com.torvivo.www.ui.ReqForgotBean
import com.torvivo.www.ui.ReqPlatformCancelPreModel
import com.torvivo.www.ui.ResClockTypeRet
import com.torvivo.www.ui.model.ClockDeviceModel
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.model.InviteCashModel
import com.torvivo.www.ui.model.InviteCustomerModel
import com.torvivo.www.ui.model.RetInviteCashModel
import com.torvivo.www.ui.model.RetInviteCommModel
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.ui.model.TechOrder
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.ui.model.WaitTech
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.dateBy
import com.torvivo.www.utils.detectPaymentMethod
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getNotificationManager
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.multiply
import com.torvivo.www.utils.now
import com.torvivo.www.utils.oe
import java.io.File
import java.net.URLEncoder
import java.util.Date
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onEach
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * One instance holds the ctx used to build every request model and to read user, org and
 * preferences. BaseClient receives the same ctx and supplies genIf() and net(), which almost every
 * method here depends on.
 */
class NetClient(val ctx: Context) : BaseClient(ctx) {
    /**
     * Built once from the NetItFace interface through genIf() while NetClient is constructed, and
     * shared by every method for the lifetime of this instance.
     */
    private val service = genIf(NetItFace::class.java)

    /**
     * Sends phone with either password or code in one ReqPassWordVerifyModel; both default to
     * null, so the caller supplies whichever one its login mode uses. Unlike loginSwitch, nothing
     * is stored locally when the response succeeds.
     */
    fun login(phone: String, password: String? = null, code: String? = null): Flow<ResModel<ResUserBeanModel>> {
        return net(service.login(ReqPassWordVerifyModel(phone, password, code)))
    }

    /**
     * The caller-built ReqForgotBean goes out unchanged; no ctx-derived fields are added here.
     */
    fun updatePasswordAllAfterForget(bean: ReqForgotBean): Flow<ResBaseModel> {
        return net(service.updatePasswordAllAfterForget(bean))
    }

    fun loginSmsVerify(phone: String, code: String): Flow<ResBaseModel> {
        return net(service.loginSmsVerify(ReqSmsVerifyModel(phone, code)))
    }

    /**
     * Builds ReqLoginSwitchModel from ctx, then overwrites phone, password, orgId, personId and
     * roleId with the arguments, so a null argument replaces whatever the ctx-based constructor
     * put in that field.
     */
    fun loginSwitch(phone: String, orgId: String?, personId: String?, roleId: String? = null,pwd:String? = null): Flow<ResModel<ResUserBeanModel>> {
        return net(service.loginSwitch(ReqLoginSwitchModel(ctx).apply {
            this.phone = phone
            this.password = pwd
            this.orgId = orgId
            this.personId = personId
            this.roleId = roleId
        }).onEach {
            if (it.isSuccess()) {
                it.retData?.apply {
                    // The saved user gets the roleId argument, not the value the server returned,
                    // so calling with the default null stores a null roleId.
                    this.roleId = roleId
                    // This line is reached only when retData was non-null, because of the ?.
                    // above. save() receives the password carried in the server response, not the
                    // pwd argument.
                    this.save(ctx,it.retData!!.password)
                }
            }
        })
    }

    /**
     * callbackFlow is cold, so the preference writes and the request run again on every
     * collection. Each collection emits at most one ResBaseModel. The result is not passed through
     * net(), unlike clockDown.
     */
    fun clockUp(clockInfo: TechnicianClockInfo?): Flow<ResBaseModel> {
        return callbackFlow {
            // Remember the current interruption filter, then store the "none" filter as the voice mode
            getShp(ctx).edit().putInt("current_voice_mode", getNotificationManager(ctx).currentInterruptionFilter).apply()
            getShp(ctx).edit().putInt("current_voice_mode", NotificationManager.INTERRUPTION_FILTER_NONE).apply()
            // On a hand-plate device the isNotice check is skipped and the hand-card endpoint is
            // always used; on other devices isNotice chooses between the extra and the plain tech
            // endpoint.
            when {
                isHandPlate(ctx).not() -> when (clockInfo?.isNotice) {
                    true -> {
                        // The service call runs inside the producer coroutine before
                        // trySendBlocking, and an exception it throws ends the flow with that
                        // exception. close() right after the send makes this the flow's only
                        // element.
                        trySendBlocking(service.clockUpTechExtra(ReqClockUpBaseModel(ctx, clockInfo)))
                        close()
                    }

                    false -> {
                        trySendBlocking(service.clockUpTech(ReqClockUpBaseModel(ctx, clockInfo)))
                        close()
                    }
                    // Reached when clockInfo is null or its isNotice is null on a device that is
                    // not a hand plate: the flow completes without emitting and no request is
                    // made.
                    null -> close()
                }
                else -> {
                    // clockInfo may be null on this path; it is passed to ReqCLockUpHandModel as
                    // is.
                    trySendBlocking(service.clockUpHandCard(ReqCLockUpHandModel(ctx, clockInfo)))
                    close()
                }
            }
            // callbackFlow throws if its block returns without awaitClose. Every branch above has
            // already called close(), so this returns at once.
            awaitClose()
        }
    }

    /**
     * On each success element, current_voice_mode is reset to INTERRUPTION_FILTER_ALL, the
     * counterpart of the value clockUp stores. The write sits in onEach on the service flow,
     * before net().
     */
    fun clockDown(clockInfo: TechnicianClockInfo?): Flow<ResBaseModel> {
        return net(service.clockDown(ReqClockDown(ctx, clockInfo)).onEach {
            if (it.isSuccess()) getShp(ctx).edit().putInt("current_voice_mode", NotificationManager.INTERRUPTION_FILTER_ALL).apply()
        })
    }

    /**
     * This overload builds ReqClockDown from ctx alone and never writes current_voice_mode, so
     * clocking down through it leaves the preference as clockUp left it. force is sent as
     * forceDown.
     */
    fun clockDown(roomCode: String? = null, techCode: String? = null, force: Boolean = false): Flow<ResBaseModel> {
        return net(service.clockDown(ReqClockDown(ctx).apply {
            this.roomCode = roomCode
            this.techCode = techCode
            this.forceDown = force
        }))
    }

    /**
     * The Int state goes into noticeState with no range check here.
     */
    fun noticeUpdate(noticeId: String?, state: Int): Flow<ResBaseModel> {
        return net(service.noticeUpdate(ReqUpdateNoticeModel(ctx).apply {
            this.noticeId = noticeId
            this.noticeState = state
        }))
    }

    fun callService(roomCode: String?, type: String?): Flow<ResBaseModel> {
        return net(service.callService(ReqCallServiceModel(ctx, roomCode, type)))
    }

    /**
     * category is spread into ReqPersonItemModel's vararg constructor, so an empty array passes it
     * no categories. The service flow is returned directly, without net().
     */
    fun getItemList(
        category: IntArray,
        techCode: String? = null,
        roomCode: String? = null,
        areaId: String? = null,
    ): Flow<ResPersonItemListModel> {
        return service.getItemList(ReqPersonItemModel(ctx, *category).apply {
            this.techCode = techCode
            this.areaId = areaId
            this.roomCode = roomCode
        })
    }

    /**
     * A suspend call that returns the service result itself rather than a Flow, so it must run
     * inside a coroutine. Only techCode is set on top of the ctx-built model.
     */
    suspend fun getPersonItemList(category: IntArray, techCode: String? = null) =
        service.getPersonItemList(ReqPersonItemModel(ctx, *category).apply {
            this.techCode = techCode
        })

    /**
     * Builds the same request shape as getPersonItemList without the techCode override and sends
     * it to the list-all endpoint; it also suspends and skips net().
     */
    suspend fun getItemListAll(category: IntArray) =
        service.getItemListAll(ReqPersonItemModel(ctx, *category))

    fun getRoomSalasPersonList(roomCode: String?): Flow<ResRoomSalasPersonListModel> {
        return net(service.getRoomSalasPersonList(ReqRoomModel(ctx, roomCode)))
    }

    /**
     * The default orgId is evaluated on each call, so it follows the user currently stored for
     * ctx. Passing null explicitly sends a null orgId instead of the default.
     */
    fun getPersonList(orgId: String? = getUser(ctx).orgId): Flow<ResPersonListModel> {
        return net(service.getPersonList(ReqBaseModel(ctx).apply { this.orgId = orgId }))
    }

    /**
     * Clears the person, source, operator and tech identifiers that ReqPersonModel(ctx) fills in.
     * Of the selectors, only deptId, dataType and classId are set by this call, and each stays
     * null when not given.
     */
    fun getPersonListWith(deptId: Int? = null, dataType: Int? = null, classId: String? = null): Flow<ResPersonListModel> {
        return net(service.getPersonListWith(ReqPersonModel(ctx).apply {
            this.deptId = deptId
            this.dataType = dataType
            this.classId = classId
            personId = null
            personCode = null
            sourceType = null
            optId = null
            optCode = null
            techId = null
            techCode = null
        }))
    }

    fun getOrgPersonList(): Flow<ResTechListModel> {
        return net(service.getOrgPersonList(ReqBaseModel(ctx)))
    }

    fun dispatching(req: ReqDispatchModel): Flow<ResBaseModel> {
        return net(service.dispatching(req))
    }

    fun getClockTypeList(req: ReqBaseModel): Flow<ResClockTypeRet> {
        return net(service.getClockTypeList(req))
    }

    fun getCardList(req: ReqCardSearchModel): Flow<ResCardModel> {
        return net(service.getCardList(req))
    }

    fun orderConsumer(req: ReqOrderModel): Flow<ResBaseModel> {
        return net(service.orderConsumer(req))
    }

    fun doOrder(req: ReqDoOrderModel): Flow<ResBaseModel> {
        return net(service.doOrder(req))
    }

    fun supplement(req: ReqDoOrderModel): Flow<ResBaseModel> {
        return net(service.supplement(req))
    }

    fun changeItem(req: ReqChangeItemModel): Flow<ResBaseModel> {
        return net(service.changeItem(req))
    }

    /**
     * Reuses ReqChangeItemModel but sets only consumeId, itemId and sex, and sends it to the
     * sex-change endpoint rather than to changeItem.
     */
    fun changeItemSex(consumeId: String?, itemId: String?, sex: Int?): Flow<ResBaseModel> {
        return net(service.changeItemSex(ReqChangeItemModel(ctx).apply {
            this.consumeId = consumeId
            this.itemId = itemId
            this.sex = sex
        }))
    }

    fun clockAddTech(req: ReqClockAddTechModel): Flow<ResBaseModel> {
        return net(service.clockAddTech(req))
    }

    /**
     * newRoom goes into newRoomCode and oldRoom into oldRoomCode; both may be null.
     */
    fun changeRoom(newRoom: String?, oldRoom: String?): Flow<ResBaseModel> {
        return net(service.changeRoom(ReqRoomChangeModel(ctx).apply {
            newRoomCode = newRoom
            oldRoomCode = oldRoom
        }))
    }

    /**
     * detail is always true; a null typeId sends a null cardTypeId.
     */
    fun getChargeList(typeId: String? = null): Flow<ResChargeListModel> {
        return net(service.getChargeList(ReqChargeModel(ctx).apply {
            detail = true
            this.cardTypeId = typeId
        }))
    }

    /**
     * Writes into the nested model object that ReqChargeQrModel(ctx) creates, so this depends on
     * that object existing after construction. A null total is sent as null.
     */
    fun getChargeQr(total: Double?, typePay: Int, typeOpt: Int): Flow<ResChargeQrModel> {
        return net(service.getChargeQr(ReqChargeQrModel(ctx).apply {
            this.model.totalFee = total
            this.model.payType = typePay
            this.model.optType = typeOpt
        }))
    }


    /**
     * area defaults to 0 and goes into the constructor. orgId prefers the selected org and falls
     * back to the user's orgId when there is no org or the org has no orgId.
     */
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
     * The time channel is read from the shared preference key_channel on every call, and 2 is used
     * when the key has never been written.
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

    /**
     * groupId is taken from gid; the rest of the model is as ReqAppointmentCancelModel(ctx) builds
     * it. appointmentCancelMany sends a caller-built model to the same endpoint.
     */
    fun appointmentCancel(id: String? = null, gid: String? = null): Flow<ResAppointmentCancelModel> =
        net(service.appointmentCancel(ReqAppointmentCancelModel(ctx).apply { groupId = gid }))

    fun appointmentCancelMany(req: ReqAppointmentCancelModel): Flow<ResAppointmentCancelModel> =
        net(service.appointmentCancel(req))

    fun appointmentDone(req: ReqAppointmentDoneModel): Flow<ResBaseModel> =
        net(service.appointmentDone(req))

    /** Cancels the reservation held on one room. */
    fun platformCancelPre(req: ReqPlatformCancelPreModel): Flow<ResBaseModel> =
        net(service.platformCancelPre(req))

    fun getVerifyCode(phone: String?): Flow<ResBaseModel> =
        net(service.getVerifyCode(ReqVerifyCodeModel(ctx, phone)))

    fun phoneChange(code: String, phone: String?): Flow<ResBaseModel> =
        net(service.phoneChange(ReqPhoneChangeModel(ctx, code, phone)))

    /**
     * An empty pId keeps the personId that ReqPersonTCModel(ctx) set, while any non-empty value
     * replaces it. techId and optId are always cleared, and timeChannel comes from key_channel
     * with 2 as fallback.
     */
    fun personTc(start: String, end: String, pId: String = ""): Flow<ResPersonTcModel> =
        net(
            service.personTc(
                ReqPersonTCModel(ctx).apply {
                    sTime = start
                    eTime = end
                    timeChannel = getShp(ctx).getInt("key_channel", 2)
                    techId = null
                    optId = null
                    if (!TextUtils.isEmpty(pId)) {
                        personId = pId
                    }
                }
            )
        )

    /**
     * tcClockDetail, tcSellDetail and tcCardDetail each set only sTime and eTime on a ctx-built
     * model. They differ only in endpoint and response type.
     */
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
     * A null orgId keeps the model's ctx-derived orgId rather than clearing it. Compare
     * getPersonList, where an explicit null does clear it.
     */
    fun getCardTypeList(orgId: String? = null): Flow<ResCardTypeListModel> =
        net(service.getCardTypeList(ReqBaseModel(ctx).apply { if (orgId != null) this.orgId = orgId }))

    fun newCard(req: ReqNewCardModel): Flow<ResBaseModel> = net(service.newCard(req))

    /**
     * Mutates the caller's ReqDoSettleModel in place: techCode, techId and personId are null on
     * that same object once this returns, before anything is sent.
     */
    fun doSettle(req: ReqDoSettleModel): Flow<ResDoSettleModel> =
        net(service.doSettle(req.apply { techCode = null;techId = null;personId = null }))

    fun getOrgRoomList(): Flow<ResOrgRoomListModel> = net(service.getOrgRoomList(ReqBaseModel(ctx)))

    /**
     * The codes list is stored by reference in handCardCodeList, not copied, and the request goes
     * to the getHandCardByStateList endpoint.
     */
    fun getHandCardByCodes(codes: List<String>): Flow<ResGetHandCodeListModel> =
        net(
            service.getHandCardByStateList(ReqGetHandCodeModel(ctx).apply {
                handCardCodeList = codes
            })
        )

    fun getRoomList(req: ReqRoomListModel): Flow<ResModel<List<RoomModel>>> =
        net(service.getRoomList(req))

    /**
     * getConsumeList, getConsumeListPC and getConsumeSettleList all take the same
     * ReqConsumeListModel and pass it unchanged, differing only in endpoint.
     */
    fun getConsumeList(req: ReqConsumeListModel): Flow<ResConsumeListModel> =
        net(service.getConsumeList(req))

    fun getConsumeListPC(req: ReqConsumeListModel): Flow<ResConsumeListModel> =
        net(service.getConsumeListPC(req))

    fun getConsumeSettleList(req: ReqConsumeListModel): Flow<ResConsumeListModel> =
        net(service.getConsumeSettleList(req))


    fun getDiscList(): Flow<ResDiscListModel> =
        net(service.getDiscList(ReqBaseModel(ctx)))

    fun getCardConsumeList(req: ReqCardConsumeListModel): Flow<ResCardConsumeListModel> =
        net(service.getCardConsumeList(req))

    /**
     * Sends to the batch split endpoint. splitConsumeItem further down builds its own
     * ReqSplitConsumeModel holding one consumeId.
     */
    fun splitConsume(req: ReqSplitConsumeModel): Flow<ResSplitConsumeModel> =
        net(service.splitConsumeItemBatch(req))

    /**
     * Every double-quote character is removed from name, so a value written with surrounding
     * quotes such as "Shop" is sent as Shop. ssid is passed as is and may be null.
     */
    fun vailWifi(name: String, ssid: String?): Flow<ResVailWifiModel> =
        net(
            service.vailWifi(
                ReqVailWifiModel(ctx).apply { wifiName = name.replace("\"", "");sSid = ssid }
            )
        )

    fun getPerAttResponse(): Flow<ResPerAttModel> =
        net(service.getPerAttResponse(ReqBaseModel(ctx)))

    fun doAttCard(req: ReqDoAttCardModel): Flow<ResBaseModel> = net(service.doAttCard(req))

    /**
     * A null personId keeps the personId that ReqGetPerMonAttModel(ctx, month) set; only a
     * non-null argument replaces it.
     */
    fun getperMonAttResponse(month: String?, personId: String? = null): Flow<ResPerMonAttModel> =
        net(
            service.getperMonAttResponse(
                ReqGetPerMonAttModel(ctx, month).apply {
                    this.personId = personId ?: this.personId
                }
            )
        )

    fun personHoliday(req: ReqPersonHolidayModel): Flow<ResBaseModel> =
        net(service.personHoliday(req))

    fun getRoomTab(): Flow<ResRoomTabModel> = net(service.getRoomTab(ReqBaseModel(ctx)))

    /**
     * roomMsg, handMsg, getRoomMsg and getHandMsg return the service flows directly, without
     * passing them through net().
     */
    fun roomMsg(code: String, remark: String): Flow<ResBaseModel> =
        service.roomMsg(ReqRoomMsgModel(ctx, code, remark))

    fun handMsg(handCode: String, remark: String): Flow<ResBaseModel> =
        service.roomHandMsg(ReqRoomHandMsgModel(ctx, handCode, remark))

    fun getRoomMsg(): Flow<ResRoomMsgModel> = service.getRoomMsg(ReqBaseModel(ctx))

    fun getHandMsg(): Flow<ResRoomMsgModel> = service.getRoomHandMsg(ReqBaseModel(ctx))

    /**
     * optCode replaces the ctx-built value only when non-null; type is stored as roomOptType
     * without a range check.
     */
    fun roomClean(roomCode: String?, type: Int, optCode: String? = null): Flow<ResBaseModel> =
        net(service.roomClean(ReqRoomCleanModel(ctx).apply {
            this.roomCode = roomCode
            roomOptType = type
            if (optCode != null) {
                this.optCode = optCode
            }
        }))

    /**
     * Same shape as roomClean without the optCode override, sent to the repair endpoint.
     */
    fun roomRepair(roomCode: String?, type: Int): Flow<ResBaseModel> =
        net(service.roomRepair(ReqRoomRepairModel(ctx).apply {
            this.roomCode = roomCode
            roomOptType = type
        }))

    /** Runs the room operation named by the request's model type. */
    fun roomSwitch(req: ReqRoomSwitchModel): Flow<ResBaseModel> = net(service.roomSwitch(req))

    /**
     * personCode is always the logged-in user's code, read when the request is built. The two code
     * lists are stored by reference and may be null.
     */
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
            personCode = getUser(ctx).code
        }))

    /**
     * Passes both roomCode and roomId to ReqRoomModel; getRoomSalasPersonList uses the one-code
     * form.
     */
    fun roomCardList(roomCode: String?, roomId: String?): Flow<ResRoomCodeListModel> =
        net(service.roomCardList(ReqRoomModel(ctx, roomCode, roomId)))

    /**
     * roomLinkListByRoomCode, roomLinkListByLinkId and roomLinkList share one endpoint and differ
     * only in the filter they set: roomCode, linkId, or neither.
     */
    fun roomLinkListByRoomCode(roomCode: String): Flow<ResRoomLinkModel> =
        net(service.roomLinkList(ReqRoomLinkListModel(ctx).apply {
            this.roomCode = roomCode
        }))

    fun roomLinkListByLinkId(linkId: String): Flow<ResRoomLinkModel> =
        net(service.roomLinkList(ReqRoomLinkListModel(ctx).apply {
            this.linkId = linkId
        }))

    fun roomLinkList(): Flow<ResRoomLinkModel> =
        net(service.roomLinkList(ReqRoomLinkListModel(ctx)))

    fun handList(): Flow<ResHandListModel> = net(service.handList(ReqHandListModel(ctx)))

    /**
     * Uses the same ReqHandListModel as handList but a different endpoint, with the response typed
     * as a list of HandCardInfo.
     */
    fun getHandCardList(): Flow<ResModel<List<HandCardInfo>>> = net(service.getHandCardList(ReqHandListModel(ctx)))

    fun roomLink(req: ReqRoomLinkModel): Flow<ResBaseModel> = net(service.roomLink(req))

    fun handCardBasic(): Flow<ResModel<ResHandCardBasicModel>> =
        net(service.handCardBasic(ReqBaseModel(ctx)))

    /**
     * optId falls back to the logged-in user's id when null. isTeam is sent as isGroupOpenHandCard
     * and defaults to false.
     */
    fun handCardOpen(
        code: String?, remark: String? = null,
        optId: String? = null,
        isTeam: Boolean = false,
        salesId: String? = null
    ): Flow<ResModel<Any?>> =
        net(service.handCardOpen(ReqHandCardOpenModel(ctx).apply {
            handCardCode = code
            isGroupOpenHandCard = isTeam
            this.remark = remark
            this.optId = optId ?: getUser(ctx).id
            this.salesId = salesId
        }))

    /**
     * postType defaults to -1; orgId replaces the ctx-derived one only when non-null.
     */
    fun postList(postType: Int? = -1, orgId: String? = null): Flow<ResModel<List<PostModel>>> =
        net(service.postList(ReqPostListModel(ctx).apply {
            this.postType = postType
            if (orgId != null) this.orgId = orgId
        }))

    /**
     * dataType is fixed at 4; only deptId comes from the caller.
     */
    fun getPostComboBoxList(deptId: Int?): Flow<ResModel<List<PostModel>>> =
        net(service.getPostComboBoxList(ReqPostListModel(ctx).apply {
            this.deptId = deptId
            this.dataType = 4
        }))

    // // Request builders fill a request model, falling back from the selected org
    // // to the logged-in user for org and person ids, and send it through net().
	fun getAllPostList(deptId: Int? = -1, orgId: String? = null): Flow<ResModel<List<PostModel>>> {
		// deptId defaults to -1. orgId is applied through let only when non-null, so otherwise the
		// ctx-derived orgId stays.
		return net(service.getAllPostList(ReqPostListModel(ctx).apply {
			this.deptId = deptId
			orgId?.let { this.orgId = it }
		}))
	}

	fun deptList(): Flow<ResModel<List<DeptModel>>> {
		return net(service.deptList(ReqBaseModel(ctx)))
	}

	/**
	 * remark defaults to an empty string rather than null. code is sent as techCode and isCan as
	 * cancelHolidayMaxRule.
	 */
	fun updatePersonState(
		code: String?,
		type: Int,
		remark: String = "",
		isCan: Boolean = false
	): Flow<ResModel<Any?>> {
		return net(service.updatePersonState(ReqUpdatePersonStateModel(ctx).apply {
			this.techCode = code
			this.optType = type
			this.cancelHolidayMaxRule = isCan
			this.remark = remark
		}))
	}

	/**
	 * Only personCode is set; the other ids keep their ctx-built values.
	 */
	fun getPersonClockList(code: String?): Flow<ResPersonClockListModel> {
		return net(service.getPersonClockList(ReqPersonModel(ctx).apply {
			this.personCode = code
		}))
	}

	/**
	 * isNight is sent as given; a null roomCode is sent as null.
	 */
	fun nightRoom(isNight: Boolean, roomCode: String? = null): Flow<ResBaseModel> {
		return net(service.nightRoom(ReqNightModel(ctx).apply {
			this.isNight = isNight
			this.roomCode = roomCode
		}))
	}

	fun handCardInOutRoom(
		roomCode: String?,
		handCode: String?,
		oldRoomCode: String? = null,
		isIn: Boolean
	): Flow<ResHandCardInOutRoomModel> {
		return net(service.handCardInOutRoom(ReqHandCardInOutRoomModel(ctx).apply {
			this.roomCode = roomCode
			this.handCardCode = handCode
			this.oldRoomCode = oldRoomCode
			// 1 = into the room, 2 = out of the room
			this.inOutRoomType = if (isIn) 1 else 2
		}))
	}

	fun techDetail(code: String?): Flow<ResTechDetailModel> {
		return net(service.techDetail(ReqTechDetailModel(ctx).apply {
			this.personCode = code
		}))
	}

	/**
	 * Unlike techDetail, this clears techId and personId, so personCode is the only one of those
	 * identifiers the request carries.
	 */
	fun techDetailSkill(code: String?): Flow<ResTechDetailSkillModel> {
		return net(service.techDetailSkill(ReqTechDetailModel(ctx).apply {
			this.personCode = code
			this.techId = null
			this.personId = null
		}))
	}

	/**
	 * Every analyse method below resolves orgId and personId the same way: the selected org from
	 * ctx.getOrg() first, the logged-in user second. Each field falls back on its own, so an org
	 * with an orgId but a null personId gives the org's orgId and the user's id.
	 */
	fun analyseBusiness(start: String?, end: String?): Flow<ResAnalyseBusinessModel> {
		return net(service.analyseBusiness(ReqTimeRangModel(ctx, start, end).apply {
			this.orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
			this.personId = ctx.getOrg()?.personId ?: ctx.getUser().id
		}))
	}

	fun analysePayment(start: String?, end: String?): Flow<ResAnalysePaymentModel> {
		return net(service.analysePayment(ReqTimeRangModel(ctx, start, end).apply {
			this.orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
			this.personId = ctx.getOrg()?.personId ?: ctx.getUser().id
		}))
	}

	fun analyseItem(start: String?, end: String?): Flow<ResAnalyseItemModel> {
		return net(service.analyseItem(ReqTimeRangModel(ctx, start, end).apply {
			this.orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
			this.personId = ctx.getOrg()?.personId ?: ctx.getUser().id
		}))
	}

	fun analyseCard(start: String?, end: String?): Flow<ResAnalyseCardModel> {
		return net(service.analyseCard(ReqTimeRangModel(ctx, start, end).apply {
			this.orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
			this.personId = ctx.getOrg()?.personId ?: ctx.getUser().id
		}))
	}

	/**
	 * Adds the channel through ReqTimeRangeChannelModel; org and person resolve as in
	 * analyseBusiness.
	 */
	fun analyseSell(start: String?, end: String?, channel: Int): Flow<ResStatisticsSellModel> {
		return net(service.analyseSell(ReqTimeRangeChannelModel(ctx, start, end, channel).apply {
			this.orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
			this.personId = ctx.getOrg()?.personId ?: ctx.getUser().id
		}))
	}

	/**
	 * Clears optId, personId, sourceType and techId, then sets postId, clockType and a one-element
	 * itemCategoryList, so a cate of 3 is sent as [3].
	 */
	fun rankClock(
		start: String?, end: String?, channel: Int, typePost: String?,
		typeClock: Int, cate: Int
	): Flow<ResRankClockModel> {
		return net(service.rankClock(ReqTimeRangeChannelModel(ctx, start, end, channel).apply {
			this.optId = null
			this.personId = null
			this.sourceType = null
			this.techId = null
			this.postId = typePost
			this.clockType = typeClock
			this.itemCategoryList = listOf(cate)
		}))
	}

	/**
	 * Built on the two-date ReqTimeRangModel; techCode and techId are cleared before sending.
	 */
	fun rankClean(start: String?, end: String?, channel: Int): Flow<ResRankCleanModel> {
		return net(service.rankClean(ReqTimeRangModel(ctx, start, end).apply {
			this.techCode = null
			this.techId = null
		}))
	}

	/**
	 * rankCharge and rankSale pass the ctx-built channel model unchanged, keeping the ids its
	 * constructor set, whereas rankClock clears them.
	 */
	fun rankCharge(start: String?, end: String?, channel: Int): Flow<ResRankChargeModel> {
		return net(service.rankCharge(ReqTimeRangeChannelModel(ctx, start, end, channel)))
	}

	fun rankSale(start: String?, end: String?, channel: Int): Flow<ResRankSaleModel> {
		return net(service.rankSale(ReqTimeRangeChannelModel(ctx, start, end, channel)))
	}

	/**
	 * Uses ReqSortTimeRangeModel with the three values passed by position, not the channel model
	 * used by the other rank calls.
	 */
	fun rankVip(start: String?, end: String?, channel: Int): Flow<ResRankVipModel> {
		return net(service.rankVip(ReqSortTimeRangeModel(ctx, start, end, channel)))
	}

	/**
	 * The three member ranking calls build identical ReqAnalyseMemberModel requests and differ
	 * only in endpoint. Unless given, they ask for page 1 with 20 rows and sort 0.
	 */
	fun analyseMemberRecharge(
		sTime: String?,
		eTime: String?,
		number: String? = null,
		cardTypeId: String? = null,
		pageIndex: Int = 1,
		pageSize: Int = 20,
		sort: Int = 0
	): Flow<ResModel<RetAnalyseMemberModel>> {
		return net(service.analyseMemberRecharge(ReqAnalyseMemberModel(ctx).apply {
			this.sTime = sTime
			this.eTime = eTime
			this.number = number
			this.cardTypeId = cardTypeId
			this.pageIndex = pageIndex
			this.pageSize = pageSize
			this.sort = sort
			this.orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
			this.personId = ctx.getOrg()?.personId ?: ctx.getUser().id
		}))
	}

	fun analyseMemberConsume(
		sTime: String?,
		eTime: String?,
		number: String? = null,
		cardTypeId: String? = null,
		pageIndex: Int = 1,
		pageSize: Int = 20,
		sort: Int = 0
	): Flow<ResModel<RetAnalyseMemberModel>> {
		return net(service.analyseMemberConsume(ReqAnalyseMemberModel(ctx).apply {
			this.sTime = sTime
			this.eTime = eTime
			this.number = number
			this.cardTypeId = cardTypeId
			this.pageIndex = pageIndex
			this.pageSize = pageSize
			this.sort = sort
			this.orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
			this.personId = ctx.getOrg()?.personId ?: ctx.getUser().id
		}))
	}

	fun analyseMemberFrequency(
		sTime: String?,
		eTime: String?,
		number: String? = null,
		cardTypeId: String? = null,
		pageIndex: Int = 1,
		pageSize: Int = 20,
		sort: Int = 0
	): Flow<ResModel<RetAnalyseMemberModel>> {
		return net(service.analyseMemberFrequency(ReqAnalyseMemberModel(ctx).apply {
			this.sTime = sTime
			this.eTime = eTime
			this.number = number
			this.cardTypeId = cardTypeId
			this.pageIndex = pageIndex
			this.pageSize = pageSize
			this.sort = sort
			this.orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
			this.personId = ctx.getOrg()?.personId ?: ctx.getUser().id
		}))
	}

	/**
	 * Sends key and value as a filter pair together with silentDays and cardTypeId. No paging
	 * fields are set, unlike analyseMemberInfo.
	 */
	fun analyseMemberInfoSummary(
		cardTypeId: String? = null,
		silentDays: String? = null,
		key: Int? = null,
		value: String? = null
	): Flow<ResModel<RetAnalyseMemberInfoSummaryModel>> {
		return net(service.analyseMemberInfoSummary(ReqAnalyseMemberModel(ctx).apply {
			this.silentDays = silentDays
			this.cardNoOrName = this.cardNoOrName
			this.cardTypeId = cardTypeId
			this.orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
			this.personId = ctx.getOrg()?.personId ?: ctx.getUser().id
			this.key = key
			this.value = value
		}))
	}

	/**
	 * The paged counterpart of analyseMemberInfoSummary, with the same key and value filter; it
	 * defaults to page 1 of 20 rows with sort 0.
	 */
	fun analyseMemberInfo(
		cardTypeId: String? = null,
		silentDays: String? = null,
		pageIndex: Int = 1,
		pageSize: Int = 20,
		sort: Int = 0,
		key: Int? = null,
		value: String? = null
	): Flow<ResModel<RetAnalyseMemberInfoModel>> {
		return net(service.analyseMemberInfo(ReqAnalyseMemberModel(ctx).apply {
			this.key = key
			this.value = value
			this.silentDays = silentDays
			this.cardNoOrName = this.cardNoOrName
			this.cardTypeId = cardTypeId
			this.pageIndex = pageIndex
			this.pageSize = pageSize
			this.sort = sort
			this.orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
			this.personId = ctx.getOrg()?.personId ?: ctx.getUser().id
		}))
	}

	/**
	 * timeType and postId are optional; orgId and personId resolve as in analyseBusiness.
	 */
	fun analysePerformanceClockMain(
		sTime: String? = null,
		eTime: String? = null,
		timeType: Int? = null,
		postId: String? = null
	): Flow<ResAnalysePerformanceClockModel> {
		return net(service.analysePerformanceClockMain(ReqAnalysePerformanceModel(ctx).apply {
			this.sTime = sTime
			this.eTime = eTime
			this.timeType = timeType
			this.postId = postId
			this.orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
			this.personId = ctx.getOrg()?.personId ?: ctx.getUser().id
		}))
	}

    /**
     * The return type is inferred from net(). Fields are set through it because also is used, and
     * orgId and personId fall back from the selected org to the user, each field separately.
     */
    fun analysePerformanceClockExtra(sTime: String?, eTime: String?, timeType: Int?, postId: String?) =
        net(
            service.analysePerformanceClockExtra(ReqAnalysePerformanceModel(ctx).also {
                it.sTime = sTime
                it.eTime = eTime
                it.timeType = timeType
                it.postId = postId
                it.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
                it.personId = getOrg(ctx)?.personId ?: getUser(ctx).id
            })
        )

    /**
     * The timeChannel argument is stored in timeType, as in analysePerformanceSales and
     * analysePerformanceClean; cardType is set only by this method.
     */
    fun analysePerformanceSellingCard(
        sTime: String? = null,
        eTime: String? = null,
        cardType: Int? = null,
        timeChannel: Int? = null,
    ) = net(
        service.analysePerformanceSellingCard(ReqAnalysePerformanceModel(ctx).also {
            it.sTime = sTime
            it.eTime = eTime
            it.cardType = cardType
            it.timeType = timeChannel
            it.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
            it.personId = getOrg(ctx)?.personId ?: getUser(ctx).id
        })
    )

    fun analysePerformanceSales(
        sTime: String?,
        eTime: String?,
        timeChannel: Int? = null,
    ) =
        net(service.analysePerformanceSales(ReqAnalysePerformanceModel(ctx).also {
            it.sTime = sTime
            it.eTime = eTime
            it.timeType = timeChannel
            it.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
            it.personId = getOrg(ctx)?.personId ?: getUser(ctx).id
        }))

    fun analysePerformanceClean(
        sTime: String?,
        eTime: String?,
        timeChannel: Int? = null,
    ) = net(
        service.analysePerformanceClean(ReqAnalysePerformanceModel(ctx).also {
            it.sTime = sTime
            it.eTime = eTime
            it.timeType = timeChannel
            it.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
            it.personId = getOrg(ctx)?.personId ?: getUser(ctx).id
        })
    )

    /**
     * Sends the same four fields as analysePerformanceClockMain, with the same org and person
     * fallback, to the salary endpoint.
     */
    fun analysePerformanceSalary(
        sTime: String? = null,
        eTime: String? = null,
        timeType: Int? = null,
        postId: String? = null,
    ) =
        net(
            service.analysePerformanceSalary(ReqAnalysePerformanceModel(ctx).also {
                it.sTime = sTime
                it.eTime = eTime
                it.timeType = timeType
                it.postId = postId
                it.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
                it.personId = getOrg(ctx)?.personId ?: getUser(ctx).id
            })
        )

    /**
     * ReqSortTimeRangeTechModel takes level before list, the reverse of this method's parameter
     * order, and the call follows the constructor's order.
     */
    fun techSalary(start: String?, end: String?, channel: Int, list: List<String>?, level: Int) =
        net(
            service.techSalary(
                ReqSortTimeRangeTechModel(ctx, start, end, channel, level, list)
            )
        )

    /**
     * All three values are non-null Strings, so attDate, deptId and postId are always present.
     */
    fun kqToday(day: String, depId: String, postId: String) =
        net(service.kqToday(ReqKqTodayModel(ctx).also {
            it.attDate = day
            it.deptId = depId
            it.postId = postId
        }))

    /**
     * postId defaults to an empty string rather than null.
     */
    fun kqSummary(day: String, depId: String, postId: String = "") =
        net(service.kqSummary(ReqKqSummaryModel(ctx).also {
            it.attDate = day
            it.deptId = depId
            it.postId = postId
        }))

    /**
     * dept goes into deptId and type into selType.
     */
    fun rankKq(dept: String, type: Int) = net(
        service.rankKq(ReqRankKqModel(ctx).also {
            it.deptId = dept
            it.selType = type
        })
    )

    fun kqWifiList() = net(service.kqWifiList(ReqBaseModel(ctx)))

    fun kqWifiDelete(id: String? = null) =
        net(service.kqWifiDelete(ReqKqWifiDeleteModel(ctx).also {
            it.id = id
        }))

    /**
     * Wraps the single wifi in a one-element list, so each call carries exactly one entry.
     */
    fun kqWifiAdd(wifi: ReqKqWifiAddModel.Wifis) =
        net(service.kqWifiAdd(ReqKqWifiAddModel(ctx).also {
            it.wifis = listOf(wifi)
        }))

    fun boxList() = net(service.boxList(ReqBaseModel(ctx)))

    fun boxListV2() = net(service.boxListV2(ReqBaseModel(ctx)))

    /**
     * Sends optType 3 to the v1 endpoint. The id is written only if ReqBoxUpdateModel(ctx) already
     * created a deviceBox; the ?. assignment is skipped when deviceBox is null.
     */
    fun boxDelete(id: String? = null) = net(service.boxUpdate(ReqBoxUpdateModel(ctx).also {
        it.deviceBox?.id = id
        it.optType = 3
    }))

    /**
     * Same request as boxDelete, sent through boxUpdateV2.
     */
    fun boxDeleteV2(id: String? = null) = net(service.boxUpdateV2(ReqBoxUpdateModel(ctx).also {
        it.deviceBox?.id = id
        it.optType = 3
    }))

    /**
     * boxAdd sends optType 1 and the edit calls send 2; the V2 variants send the same codes to
     * boxUpdateV2. boxAdd is the only one of the four that never sets techRoomList.
     */
    fun boxAdd(box: DeviceBox? = null) = net(
        service.boxUpdate(
            ReqBoxUpdateModel(ctx).also {
                it.deviceBox = box
                it.optType = 1
            }
        )
    )

    fun boxAddV2(box: DeviceBox? = null, techRoom: List<BoxTechRoomModel>? = null) = net(
        service.boxUpdateV2(
            ReqBoxUpdateModel(ctx).also {
                it.deviceBox = box
                it.optType = 1
                it.techRoomList = techRoom
            }
        )
    )

    fun boxEdit(box: DeviceBox? = null, techRoom: List<BoxTechRoomModel>? = null) = net(
        service.boxUpdate(
            ReqBoxUpdateModel(ctx).also {
                it.deviceBox = box
                it.optType = 2
                it.techRoomList = techRoom
            }
        )
    )

    fun boxEditV2(box: DeviceBox? = null, techRoom: List<BoxTechRoomModel>? = null) = net(
        service.boxUpdateV2(
            ReqBoxUpdateModel(ctx).also {
                it.deviceBox = box
                it.optType = 2
                it.techRoomList = techRoom
            }
        )
    )

    fun boxDetail(id: String? = null) = net(
        service.boxDetail(
            ReqBoxDetailModel(ctx).also {
                it.id = id
            }
        )
    )

    fun boxDetailV2(id: String? = null) = net(
        service.boxDetailV2(
            ReqBoxDetailModel(ctx).also {
                it.id = id
            }
        )
    )

    /**
     * nettyDeviceBox is always true; this and the V2 lookup build identical requests.
     */
    fun getDeviceBoxByMac(mac: String? = null) = net(
        service.getDeviceBoxByMac(
            ReqBoxDeviceMacModel(ctx).also {
                it.mac = mac
                it.nettyDeviceBox = true
            }
        )
    )

    fun getDeviceBoxByMacV2(mac: String? = null) = net(
        service.getDeviceBoxByMacV2(
            ReqBoxDeviceMacModel(ctx).also {
                it.mac = mac
                it.nettyDeviceBox = true
            }
        )
    )

    fun getRoomTypeList() = net(
        service.getRoomTypeList(
            ReqBaseModel(ctx)
        )
    )

    fun getRoomTechTypeList() = net(
        service.getRoomTechTypeList(
            ReqBaseModel(ctx)
        )
    )

    /**
     * The empty also block leaves ReqTechListModel exactly as constructed.
     */
    fun getTechList() = net(
        service.getTechList(
            ReqTechListModel(ctx).also {
            }
        )
    )

    /**
     * searchType defaults to 0.
     */
    fun getEqualityOrderList(type: Int = 0): Flow<ResModel<TechOrder>> = net(
        service.getEqualityOrderList(
            ReqTechListModel(ctx).also {
                it.searchType = type
            }
        )
    )

    /**
     * The platform value is the fixed literal android.
     */
    fun fetchUpdate() = net(service.fetchUpdate("android"))

    /**
     * listOfNotNull turns a null consumeId into an empty list and a non-null one into a
     * one-element list. settleId is a Boolean in this model and is always set to true.
     */
    fun consumeDonate(consumeId: String?, isDonate: Boolean = true, reason: String = "") = net(
        service.consumeDonate(
            ReqConsumeDonateModel(ctx).also {
                it.consumeIdList = listOfNotNull(consumeId)
                it.isDonate = isDonate
                it.settleId = true
            }
        )
    )

    /**
     * consumeIds is passed as is, so null stays null rather than becoming empty as in
     * consumeDonate.
     */
    fun batchDonateConsume(
        consumeIds: List<String>?,
        isDonate: Boolean = true,
        reason: String = ""
    ) = net(
        service.consumeDonate(
            ReqConsumeDonateModel(ctx).also {
                it.consumeIdList = consumeIds
                it.isDonate = isDonate
                it.settleId = true
            }
        )
    )

    /**
     * All three values may be null; reason is sent as cancelReason.
     */
    fun consumeCancel(consumeId: String?, settleId: String?, reason: String?) = net(
        service.consumeCancel(
            ReqConsumeCancelModel(ctx).also {
                it.consumeId = consumeId
                it.cancelReason = reason
                it.settleId = settleId
            }
        )
    )

    fun batchCancelConsume(
        consumeIds: List<String>?,
        reason: String?
    ) = net(
        service.batchCancelConsume(
            ReqBatchCancelConsumeModel(ctx).also {
                it.consumeIds = consumeIds
                it.cancelReason = reason
            }
        )
    )

    /**
     * count is a Double sent without checks; consumePriceChange below does the same with price.
     */
    fun consumeCountChange(consumeId: String?, count: Double) = net(
        service.consumeCountChange(
            ReqConsumeCountChangeModel(ctx).also {
                it.consumeId = consumeId
                it.count = count
            }
        )
    )

    fun consumePriceChange(consumeId: String?, price: Double) = net(
        service.consumePriceChange(
            ReqConsumePriceChangeModel(ctx).also {
                it.consumeId = consumeId
                it.price = price
            }
        )
    )

    // Every call builds its request model from ctx, sends it through service and, with one exception
    // in consumeChangeTech, wraps the result in net(...) from BaseClient.
    // region 改钟

    fun consumeClockTypeChange(
        consumeId: String?,
        type: Int,
        itemId: String?
    ) = net(service.consumeClockTypeChange(
            ReqConsumeClockTypeChangeModel(ctx).apply {
                // type is stored as clockType next to consumeId and itemId.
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
                    // time is sent as the new startTime string without format checks.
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
                    // The vararg ids are copied into a new list in call order; calling with no ids
                    // sends an empty list.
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
                    // roomCode goes to newRoomCode and handCode to newHandCardCode; the vararg ids
                    // become consumeIdList.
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
            // oldTechCode is stored in techCode and newTechCode in newTechCode; techId is cleared.
            this.sex = sex
            this.consumeId = consumeId
            this.newTechCode = newTechCode
            this.techCode = oldTechCode
            this.roomCode = roomCode
            this.itemCode = itemCode
            this.isCircle = isCircle
            this.techId = null
            this.isForceChange = isForce
        }.let {
            // A null or empty newTechCode sends the request to consumeChangeTechNext and returns
            // that result without net(); otherwise consumeChangeTech is wrapped in net(). The
            // inferred return type is the common supertype of both branches.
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
                    // techCode and techId are cleared; sex and consumeId are the only values set.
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
                    // auditId is the user's id, and auditStateList holds the vararg types in call
                    // order; with no types the list is empty.
                    auditId = getUser(ctx).id
                    auditStateList = type.toList()

                    // The window ends at now and starts at dateBy(-7, 5), both formatted as
                    // yyyy-MM-dd HH:mm:ss, and both are recomputed on every call.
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
                    auditId = getUser(ctx).id
                    // Same endpoint and time window as authList, narrowed by logOptId instead of
                    // audit states.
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
                    // auditCode is the user's code, whereas authList sends the user's id as
                    // auditId.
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
                    // showNoticeDetail is always true.
                    showNoticeDetail = true
                }
            )
        )

    // 取消服务
    fun noticeServiceCancel(vararg ids: String) =
        net(
            service.noticeServiceCancel(
                ReqNoticeServiceCancelModel(ctx).apply {
                    // The vararg ids become consumeIdList in order; a call with no ids sends an
                    // empty list.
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
                    // serverId is always the logged-in user's id.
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
                // Builds a String map instead of a model. getOe() turns each nullable value into
                // the String the map needs, and OrgId is taken from the selected org only, with no
                // fallback to the user.
                put("OptId", getUser(ctx).id.getOe())
                put("OptCode", getUser(ctx).code.getOe())
                put("OrgId", getOrg(ctx)?.orgId.getOe())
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
                    // sourceType and techId are cleared; cashData may be null.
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
                    // techId is cleared; tech goes to currTechId and nextTech to nextTechId.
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
                    // favorableMoney is stored as settleFavourableMoney. grantReqAuth below sends
                    // the same five fields plus authRolePerson.
                    this.authCode = authCode
                    this.discId = discId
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
                    // Null entries are dropped and order is kept, so (1, null, 3) sends [1, 3].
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
                    // state goes into the constructor; tc, tid, logCode and qtc set techCode,
                    // techId, loginCode and query.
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
                    // pageSize is fixed at 2000 and personAppointmentState at 1.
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
                    // The caller's list is stored by reference as consumePriorityList.
                    consumePriorityList = req
                }
            )
        )

    // 手机清理历史订单
    fun cleanData(start: String?, end: String, isVipClean: Boolean) =
        net(
            service.cleanData(
                ReqCleanDataModel(ctx).apply {
                    // start may be null but end is required; isVipClean is sent as includeCards.
                    this.delSTime = start
                    this.delETime = end
                    this.includeCards = isVipClean
                }
            )
        )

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
            // on is always false.
            on = false
        }))

    /**
     * 手牌退款
     */
    fun refundHandCard(handCardCode: String?) =
        net(service.refundHandCard(ReqHandCardOpenModel(ctx = ctx).apply {
            // Reuses ReqHandCardOpenModel with only handCardCode set.
            this.handCardCode = handCardCode
        }))

    /**
     * 修改密码
     */
    fun pwdReset(old: String?, pwdNew: String?) =
        net(service.pwdReset(ReqPwdResetModel(ctx = ctx).apply {
            oldPwd = old
            newPwd = pwdNew
        }))

    /**
     * 获取 全局 / 机构 设置
     */
    fun getOrgSetList() =
        net(service.getOrgSetList(ReqOrgSetListModel(ctx = ctx).apply {
            // dataType is fixed at 2, and the operator, source and tech ids that
            // ReqOrgSetListModel(ctx) fills in are cleared.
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
            // pwd and smsCode are both optional; smsCode is sent as smsVerifCode.
            this.cardId = cardId
            this.password = pwd
            this.smsVerifCode = smsCode
        }))

    /**
     * 获取用户信息
     */
    fun getPerson() =
        net(service.getPerson(ReqTechDetailModel(ctx = ctx).apply {
            // personCode is the logged-in user's own code, so the request always names the current
            // user.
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
            // isMax is sent as maxRule, and onWork defaults to true.
            personId = pid
            personCode = code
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
            // srcRoomCode is stored as sourceRoomCode.
            this.handCardCode = handCardCode
            this.sourceRoomCode = srcRoomCode
            this.targetRoomCode = targetRoomCode
        }))

    /**
     * 查询有哪些报表数据
     */
    fun getReportAuthList(orgId: String? = getUser(ctx).orgId) =
        net(service.getReportAuthList(ReqReportAuthModel(ctx = ctx).apply {
            // The orgId default reads getUser(ctx) on each call; an explicit null sends null.
            this.orgId = orgId
        }))

    /**
     * 查询授权人员列表
     */
    fun getReportAuthPersonList(orgId: String? = getUser(ctx).orgId) =
        net(service.getReportAuthPersonList(ReqReportAuthModel(ctx = ctx).apply {
            this.orgId = orgId
            // personId is cleared, leaving orgId as the caller-chosen scope.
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
            // The orgId and personId defaults are read from the current user on each call;
            // personIdList is stored by reference.
            this.orgId = orgId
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
                // Every commission call sets code to the logged-in user's code, so the request
                // always carries that user. The dates and timeType are optional.
                this.sTime = sTime
                this.eTime = eTime
                this.timeType = timeType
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
                // clockType defaults to 0.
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
                // cardType is sent as category.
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

    /**
     * 添加充值销售
     */
    fun updateRechargeSales(cardTradeId: String?,salesList: List<RechargeSalesModel>?): Flow<ResModel<RetResultModel>> {
        // orgId prefers the selected org, then the user's orgId.
        val model = ReqUpdateRechargeSalesModel(ctx)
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
        // techCode and techId are cleared; payments may be null.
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
        // settleId and settleNo are both optional; payments are sent as payTypeList.
        model.settleId = settleId
        model.settleNo = settleNo
        model.payTypeList = payments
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
     * orgId falls back to the user's orgId when no org is selected.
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

    fun getClassicList(deptId: Int? = null): Flow<ResModel<List<RetClassicModel>>> {
        val model = ReqClassicModel(ctx)
        model.deptId = deptId
        return net(service.getClassicList(model))
    }

    /**
     * optType, model and item are copied onto a fresh ReqSavePersonModel; item may be null.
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
     * Sends ReqMangerTechModel without setting dataType.
     */
    fun getTechRoomList(): Flow<ResModel<List<RetManagerTechModel>>> {
        return net(service.getTechRoomList(ReqMangerTechModel(ctx)))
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
     * dataType defaults to 4 and roleId is cleared.
     */
    fun getRoleList(dataType: Int? = 4): Flow<ResModel<List<RoleModel>>> {
        val model= ReqMangerTechModel(ctx)
        model.dataType = dataType
        model.roleId = null
        return net(service.getRoleList(model))
    }

    fun setUserAuth(model: ReqSetUserAuth): Flow<ResModel<RetResultModel>> {
        return net(service.setUserAuth(model))
    }

    fun removeRolePerson(rolePersonId: String? = null): Flow<ResModel<RetPersonRoleModel>> {
        val model = ReqRemoveRolePerson(ctx)
        model.rolePersonId = rolePersonId
        return net(service.removeRolePerson(model))
    }

    /**
     * type defaults to 1; orgId resolves from the org and then the user, while personId is left as
     * built.
     */
    fun getAnalyseMemberDetail(sTime: String? = null,eTime: String? = null,type: Int = 1): Flow<ResModel<RetAnalyseMemberDetailModel>> {
        val model= ReqAnalyseMemberDetailModel(ctx)
        model.sTime = sTime
        model.eTime = eTime
        model.type = type
        model.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
        return net(service.getAnalyseMemberDetail(model))
    }

    /**
     * queryMemberStoredAndEquity and queryMemberTicket both send ReqMemberUserId with userId set
     * and differ only in endpoint and result type.
     */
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

    fun queryMemberCoupon(userId: String): Flow<ResModel<RetMemberCouponModel>> {
        // LinkedHashMap keeps insertion order. OrgId here is the user's orgId, not the selected
        // org's, and Id is the raw userId.
        val post = LinkedHashMap<String, String>()
        post["OptId"] = getOe(getUser(ctx).id)
        post["OptCode"] = getOe(getUser(ctx).code)
        post["OrgId"] = getOe(getUser(ctx).orgId)
        post["SysId"] = getUser(ctx).sysId.toString()
        post["Id"] = userId
        return net(service.queryMemberCoupon(post))
    }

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
        // filterType is stored in the model's key field and the search text in value; tech ids,
        // personId and sourceType are cleared.
        val model = ReqMemberSearch(ctx)
        model.key = filterType
        model.value = key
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
        // Same request as searchMemberAndCard, sent to the settle variant.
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
        // Phone is the raw argument; the four operator fields follow the same pattern as
        // queryMemberCoupon.
        val post = LinkedHashMap<String, String>()
        post["OptId"] = getOe(getUser(ctx).id)
        post["OptCode"] = getOe(getUser(ctx).code)
        post["OrgId"] = getOe(getUser(ctx).orgId)
        post["SysId"] = getUser(ctx).sysId.toString()
        post["Phone"] = phone
        return net(service.searchMember(post))
    }


    /**
     * 获取会员卡列表
     */
    fun getMemberCardType(): Flow<ResModel<RetMemberCardModel>> {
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
        // CardTypeId is always put, passed through getOe(), so the key is present even when id is
        // null.
        val post = LinkedHashMap<String, String>()
        post["OptId"] = getOe(getUser(ctx).id)
        post["OptCode"] = getOe(getUser(ctx).code)
        post["OrgId"] = getOe(getUser(ctx).orgId)
        post["SysId"] = getUser(ctx).sysId.toString()
        post["CardTypeId"] = getOe(id)
        return net(service.getStoredRechargeScheme(post))
    }


    /**
     * 获取会员储值自定义金额列表
     */
    fun getStoredCustomRechargeRule(id: String?): Flow<ResModel<List<CustomRechargeRuleModel>>> {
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
        post["Id"] = getOe(id)
        return net(service.getStoredRechargeSchemeCoupon(post))
    }


    /**
     * 查询会员权益项目券的卡券列表
     */
    fun getEquityCoupon(id: String?): Flow<ResModel<List<MemberCouponModel>>> {
        val post = LinkedHashMap<String, String>()
        post["OptId"] = getOe(getUser(ctx).id)
        post["OptCode"] = getOe(getUser(ctx).code)
        post["OrgId"] = getOe(getUser(ctx).orgId)
        post["SysId"] = getUser(ctx).sysId.toString()
        post["Id"] = getOe(id)
        return net(service.getEquityCoupon(post))
    }

    // Wraps each NetItFace call in net() from BaseClient and returns it as a Flow. The operator fields
    // (OptId, OptCode, OrgId, SysId) are read from ctx.getUser() on every call, so they follow the
    // current user.
    // 查询优惠券详情
    fun getTicketDetail(id: String?): Flow<ResModel<MemberCouponModel>> {
        // mapOf builds a read-only map; Id goes through getOe(), so the key is always present.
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
    fun isExistCardNo(cardNo: String?): Flow<ResModel<RetResultModel>> {
        val req = ReqMemberCardNo(ctx)
        req.cardNo = cardNo
        return net(service.isExistCardNo(req))
    }

    // 开卡/充值
    fun paymentCard(
        isRecharge: Boolean,
        pCard: ReqPaymentCard?
    ): Flow<ResModel<RetCardResultModel>> {
        // cardType is read from the argument before copying. With a null pCard or card it is null,
        // and the endpoint then depends on what MemberCardType.fromInt returns for null.
        val cardType = pCard?.card?.cardType
        // A fresh ReqPaymentCard(ctx) is filled field by field from pCard, so the ctx-derived
        // fields come from this client and any field of pCard not copied here is dropped.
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
        // Two choices select the endpoint: the card type picks equity, ticket or the stored-value
        // pair, and isRecharge picks recharge or open within that pair. Every type other than
        // equity or ticket uses the stored-value pair.
        return when (MemberCardType.fromInt(cardType)) {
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
        // packages is sent as setMeals.
        val model = ReqPackageModels(ctx)
        model.setMeals = packages
        return net(service.manualGeneratePackage(model))
    }

    // 查询可成团项目
    fun getGroupByItemList(
        consumeId: String?,
        itemId: String?
    ): Flow<ResModel<RetGroupByModel>> {
        // ConsumerId carries consumeId; both ids go through getOe(), so their keys are always
        // present.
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
        // dyReceiptModel is stored as dyPrepare and may be null. groupBuyConfirm below builds the
        // same request without clockType or dyPrepare.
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
        req.dyPrepare = dyReceiptModel
        return net(service.groupBuyReceipt(req))
    }

    // 抖音QRCode验证校验
    fun groupBuyDyQRCodeVerify(
        shortUrl: String? = null,
        platformId: String? = null
    ): Flow<ResModel<RetDyReceiptModel>> {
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
        val model = ReqSplitConsumeModel(ctx)
        model.consumeId = consumeId
        return net(service.splitConsumeItem(model))
    }

    // 取消团购
    fun groupByCancel(
        itemId: String?, consumeId: String?, couponGroupId: String?
    ): Flow<ResModel<RetResultModel>> {
        val req = ReqGroupByCancel(ctx)
        req.itemId = itemId
        req.consumeId = consumeId
        req.couponGroupId = couponGroupId
        return net(service.groupByCancel(req))
    }

    // 账单结算
    fun consumeSettle(pConsumeSettle: ReqConsumeSettle?): Flow<ResModel<RetConsumeSettleResultModel>> {
        // A fresh ReqConsumeSettle(ctx) receives each field of pConsumeSettle, so a null argument
        // yields a request with every copied field null. isAA and isCheckOutRoom go through
        // getOe() into AA and checkOutRoom.
        val req = ReqConsumeSettle(ctx)
        req.roomCodes = pConsumeSettle?.roomCodes
        req.handCards = pConsumeSettle?.handCards
        req.keepHandCards = pConsumeSettle?.keepHandCards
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
        return net(service.getDiscListByRolePerson(ReqBaseModel(ctx)))
    }

    // 验证短信验证码
    fun verifyEmsCode(phone: String?, smsCode: String?): Flow<ResModel<RetResultModel>> {
        // smsCode is sent as verifyCode.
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
        // verifyMethod is stored in type and ensurePwd in confirmPwd.
        val req = ReqUpdateMemberPwd(ctx)
        req.userId = userId
        req.type = verifyMethod
        req.newPwd = newPwd
        req.confirmPwd = ensurePwd
        req.code = code
        return net(service.updateMemberPwd(req))
    }

    // 重置会员密码
    fun resetMemberPwd(userId: String?): Flow<ResModel<RetResultModel>> {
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
        // userId is sent as id and bindEms as bindSMS.
        val req = ReqUpdateMemberInfo(ctx)
        req.id = userId
        req.name = userName
        req.sex = sex
        req.phone = phone
        req.birthday = birthday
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
        // cardState is reduced to its value, with null staying null. orgId falls back to the
        // user's orgId, not to the selected org.
        val req = ReqUpdateCardState(ctx)
        req.id = id
        req.cardState = cardState?.value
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
        // orgId falls back to the user's orgId here and in the unlock, open-person and card-number
        // updates below.
        val req = ReqUpdateCardType(ctx)
        req.id = id
        req.cardTypeId = cardTypeId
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
        req.orgId = orgId ?: ctx.getUser().orgId
        return net(service.updateCardOPerson(req))
    }

    // 修改卡有效期
    fun updateCardExpireTime(
        cardType: MemberCardType,
        ids: List<String>?,
        delayTime: String?
    ): Flow<ResModel<RetResultModel>> {
        // Equity and stored-value cards send only the first id, so a list of two ids sends just
        // the first and an empty or null list sends a null id. Ticket cards send the whole list as
        // ids.
        return when (cardType) {
            MemberCardType.equity -> {
                val req = ReqUpdateCardExpireTime(ctx)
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
        // cardNo is stored in the model's no field.
        val req = ReqUpdateCardNo(ctx)
        req.id = id
        req.no = cardNo
        req.orgId = orgId ?: ctx.getUser().orgId
        return net(service.updateCardNo(req))
    }

    // 修改卡-备注
    fun updateCardRemark(
        cardId: String?,
        remark: String?
    ): Flow<ResModel<RetResultModel>> {
        val req = ReqUpdateRemark(ctx)
        req.id = cardId
        req.remark = remark
        return net(service.updateCardRemark(req))
    }

    fun activeInAsteriaByCardId(cardId: String): Flow<ResModel<RetResultModel>> =
        net(service.activeInAsteriaByCardId(ReqRegisterModel(ctx).also { it.setCardId(cardId) }))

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
                        // toMutableList copies payments into a new list; null stays null.
                        it.setPayments(payments?.toMutableList())
                        it.setSxf(sxf)
                        it.setFy(fy)
                        it.setYs(ys)
                        it.setLs(ls)
                    }
            )
        )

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


    fun cardTradeRecord(
        cardType: MemberCardType?,
        cardId: String?,
        sTime: String?,
        eTime: String?,
        tradeId: String? = null,
        ticketId: String? = null,
        ): Flow<ResModel<MutableList<CardTradeRecordModel>>> =
        run {
            // Every key is present, with nullable values passed through getOe(). OrgId is the
            // user's orgId, not the selected org's.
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
                MemberCardType.equity -> net(service.cardEquityTradeRecord(maps))
                MemberCardType.ticket -> net(service.cardTicketTradeRecord(maps))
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

    /**
     * The deduction and repayment queries share one map shape. OrgId prefers the selected org with
     * the user's orgId as fallback, and every filter key is always sent, each value passed through
     * getOe().
     */
    fun getAnalyseDeductionSummary(
        cardNo: String?,
        memberName: String?,
        memberPhone: String?,
        snNo: String?,
        paymentId: String?,
        sTime: String?,
        eTime: String,
    ): Flow<ResModel<RetAnalyseDeductionSummaryModel>> =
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
                "PaymentId" to getOe(paymentId),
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
        paymentId: String?,
        sTime: String?,
        eTime: String,
        page: Int,
        pageSize: Int = 20,
    ): Flow<ResModel<RetAnalyseDeductionModel>> =
        run {
            // The list variant adds PageIndex and PageSize as decimal strings; page has no default
            // and pageSize defaults to 20.
            val maps = mutableMapOf(
                "OptId" to getOe(getUser(ctx).id),
                "OptCode" to getOe(getUser(ctx).code),
                "OrgId" to (getOrg(ctx)?.orgId ?: getOe(getUser(ctx).orgId)),
                "SysId" to getUser(ctx).sysId.toString(),
                "CardNo" to getOe(cardNo),
                "MemberName" to getOe(memberName),
                "MemberPhone" to getOe(memberPhone),
                "SnNo" to getOe(snNo),
                "PaymentId" to getOe(paymentId),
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
        paymentId: String?,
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
                "PaymentId" to getOe(paymentId),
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
        paymentId: String?,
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
                "PaymentId" to getOe(paymentId),
                "STime" to getOe(sTime),
                "ETime" to getOe(eTime),
                "PageIndex" to "$page",
                "PageSize" to "$pageSize",
            )
            net(service.getAnalyseRepaymentList(maps))
        }
    /**
     * Unlike the deduction queries, each filter key is added only when its argument is non-null,
     * so a missing filter is absent from the map.
     */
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
            cardNo?.let { maps["CardNo"] = it }
            memberName?.let { maps["MemberName"] = it }
            memberPhone?.let { maps["MemberPhone"] = it }
            snNo?.let { maps["SnNo"] = it }
            salesCode?.let { maps["SalesCode"] = it }
            // rechargeType is sent under OptType and billState under State.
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
            // The page fields are always added, page 1 of 20 by default.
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
            // id is passed to the service apart from the map, which carries only the four operator
            // fields.
            net(service.getAnalyseRechargeDetail(id, maps))
        }

    /**
     * Uses the same optional-key pattern as the recharge queries; memberPhone is sent as Phone and
     * snNo as SettleNo.
     */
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

    // Each call reads the current user and org from ctx at call time and returns the service response
    // wrapped by net as a Flow.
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

        // LinkedHashMap keeps the operator fields first, then the filters that are present in the
        // order below, then the paging fields.
        val params = LinkedHashMap<String, String>()
        params["OptId"] = getUser(ctx).id.getOe()
        params["OptCode"] = getUser(ctx).code.getOe()
        // The elvis binds looser than the call chain, so getOe() applies only to the user's orgId;
        // an orgId from the selected org takes precedence.
        params["OrgId"] = getOrg(ctx)?.orgId ?: getUser(ctx).orgId.getOe()
        params["SysId"] = getUser(ctx).sysId.toString()

        cardNo?.let { params["CardNo"] = it }
        memberPhone?.let { params["Phone"] = it }
        cName?.let { params["CName"] = it }
        optName?.let { params["OptName"] = it }
        snNo?.let { params["SettleNo"] = it }
        billState?.let { params["State"] = it.toString() }
        roomCode?.let { params["RoomCode"] = it }
        handCode?.let { params["HandCardCode"] = it }
        paymentId?.let { params["PaymentId"] = it }
        sTime?.let { params["STime"] = it }
        eTime?.let { params["ETime"] = it }

        params["PageIndex"] = page.toString()
        params["PageSize"] = pageSize.toString()
        return net(service.getAnalyseConsumeList(params))
    }

    fun getAnalyseConsumeDetail(
        settleId: String?,
        settleNo: String?,
        isAnti:Boolean? = null
    ):
        Flow<ResModel<MutableList<AnalyseConsumeDetailModel>>> {

        val params = LinkedHashMap<String, String>()
        params["OptId"] = getUser(ctx).id.getOe()
        params["OptCode"] = getUser(ctx).code.getOe()
        params["OrgId"] = getOrg(ctx)?.orgId ?: getUser(ctx).orgId.getOe()
        // SysId here is the fixed string 5, not the user's sysId as in the other analyse queries.
        params["SysId"] = "5"

        settleId?.let { params["SettleId"] = it }
        settleNo?.let { params["SettleNo"] = it }
        // IsAnti is present only when isAnti is non-null, written as true or false.
        isAnti?.let { params["IsAnti"] = it.toString() }

        return net(service.getAnalyseConsumeDetail(params))
    }


    fun launchPaymentYS(
        amount: Double?,
        authCode: String?,
        outTradeNo: String?,
        orderParams : ReqOrderParamsModel?,
        settleId: String? ,
        settleNo: String?,
    ): Flow<ResModel<RetYSPaymentBarCardModel>> {
        // amount is stored as the Double given, unscaled, whereas the FY launches convert it to an
        // integer.
        val reqBaseModel = ReqYSPaymentModel(ctx)
        reqBaseModel.amount = amount
        reqBaseModel.authCode = authCode
        reqBaseModel.outTradeNo = outTradeNo
        reqBaseModel.order= orderParams
        reqBaseModel.settleId = settleId
        reqBaseModel.settleNo = settleNo
        return net(service.launchPaymentYS(reqBaseModel))
    }

    /**
     * Only outTradeNo, shopDate and tradeNo are set; the other payment fields keep their
     * constructed values.
     */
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
        // orderAmt is the multiply helper's result for amount and 100.0, truncated toward zero by
        // toInt(), so a product of 1999.9999 becomes 1999.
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
        // Same scaling and truncation as launchPaymentFY.
        reqBaseModel.orderAmt = (amount multiply 100.0).toInt()
        reqBaseModel.mchntOrderNo = outTradeNo
        // randomStr reuses the trade number.
        reqBaseModel.randomStr = outTradeNo
        // orderType is derived from the auth code through detectPaymentMethod.
        reqBaseModel.orderType = detectPaymentMethod(authCode.getOe())
        // The trade number without its last 5 characters
        reqBaseModel.txnBeginTs = if (outTradeNo.getOe().length > 5){
            // With a trade number of ABCDEFGHIJKL (12 characters) this keeps ABCDEFG. With five or
            // fewer characters the else branch sends the raw outTradeNo, which may be null.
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

        // orderType comes from detectPaymentMethod applied to the model's own authCode, and the
        // orderType argument is used when that result is empty.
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
        // The payment fields go into a nested ReqSxfPaymentBodyModel that is assigned to reqData.
        val reqBaseModel = ReqSxfPaymentModel(ctx)
        val reqModel = ReqSxfPaymentBodyModel(ctx).apply {
            amt = amount
            this.authCode = authCode
            orderNo = outTradeNo
        }
        reqBaseModel.reqData = reqModel
        // For the launch, the outer model's operator, person, role, source, tech, org and sys
        // fields are cleared. queryPaymentSxfResult leaves them as constructed.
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

    /**
     * Only orderNo and sxfUuid go into the body, and the outer model is sent as
     * ReqSxfPaymentModel(ctx) built it.
     */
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

    /**
     * Only outTradeNo and tradeNo are set on the fresh ReqLsPaymentModel.
     */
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
        // The single member check is wrapped in a one-element users list.
        val reqBaseModel = ReqVerifyMemberPwdOrSmsCode(ctx)
        val users: MutableList<VerifyMemberPwdOrSmsCodeModel> = mutableListOf()
        users.add(VerifyMemberPwdOrSmsCodeModel().apply {
            this.id = id
            this.phone = phone
            this.type = type
            this.code = code
        })
        reqBaseModel.users = users
        return net(service.verifyMemberPwdOrSmsCode(reqBaseModel))
    }


    /**
     * deptId and dataType both default to 2.
     */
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

        // Each staff entry maps to a ClassicExchangeModel: orgId is copied, code becomes
        // personCode and id becomes personId. A null staffs gives a null model, and an empty list
        // an empty one.
        val staffModels = staffs?.map {
            ClassicExchangeModel().apply {
                orgId = it.orgId
                personCode = it.code
                personId = it.id
            }
        }

        reqBaseModel.model = staffModels
        return net(service.savePersonClass(reqBaseModel))
    }

    fun getItemSku(itemId: String?): Flow<ResModel<PersonItemSkuModel>> {

        val params = LinkedHashMap<String, String>()
        params["OptId"] = getUser(ctx).id.getOe()
        params["OptCode"] = getUser(ctx).code.getOe()
        params["OrgId"] = getUser(ctx).orgId.getOe()
        // SysId is the fixed string 5, and OrgId is the user's orgId rather than the selected
        // org's.
        params["SysId"] = "5"

        params["ItemId"] = itemId.getOe()
        return net(service.getItemSku(params))
    }

    fun updateClassic(classic: RetClassicModel?, optType: Int = 1): Flow<ResModel<RetResultModel>> {
        // optType defaults to 1.
        val reqModel = ReqClassicUpdateModel(ctx)
        reqModel.optType = optType
        reqModel.model = classic
        return net(service.updateClassic(reqModel))
    }

    fun getOrgTheme(): Flow<ResModel<RetTheme>> {
        return net(service.getOrgTheme(ReqBaseModel(this.ctx)))
    }

    fun getRoomCardList(): Flow<ResModel<List<RoomCardModel>>>{
        val params = LinkedHashMap<String, String>()
        params["OptId"] = getUser(ctx).id.getOe()
        params["OptCode"] = getUser(ctx).code.getOe()
        params["OrgId"] = getUser(ctx).orgId.getOe()
        params["SysId"] = getUser(ctx).sysId.toString()

        return net(service.getRoomCardList(params))
    }

    fun updateRoomCards(roomId: String? = null,cardFaceCodes: List<String>? = null): Flow<ResModel<RetResultModel>> {
        val reqBaseModel = ReqRoomCardModel(ctx)
        reqBaseModel.roomId = roomId
        reqBaseModel.cardFaceCodes = cardFaceCodes
        return net(service.updateRoomCards(reqBaseModel))
    }

    fun getInviteActivities(): Flow<ResModel<List<InviteActivityModel>>>{
        val params = LinkedHashMap<String, String>()
        // EmployeeId repeats the user's id alongside OptId.
        params["OrgId"] = getUser(ctx).orgId.getOe()
        params["SysId"] = getUser(ctx).sysId.toString()
        params["OptId"] = getUser(ctx).id.getOe()
        params["OptCode"] = getUser(ctx).code.getOe()
        params["EmployeeId"] = getUser(ctx).id.getOe()

        return net(service.getInviteActivities(params))
    }

    fun getInviteActivityDetail(activityId: String?): Flow<ResModel<InviteActivityDetailModel>> {

        // Uses the user and oe extension properties instead of getUser and getOe; the values are
        // read from ctx when the map is built.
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
                    // The query string is appended after a ?. The org id is interpolated by the
                    // string template, so a null orgId is written as the text null.
                    this.uri = "$uri?type=Recharge1&OrgId=${ctx.user.orgId}"
                    // The payload is serialized to JSON by GSON and then URL-encoded as UTF-8, so
                    // spaces become + and quotes and braces become percent escapes.
                    text = URLEncoder.encode(
                        GSON.toJson(
                            GeneraQRCodeModel().apply {
                                this.orgId = ctx.user.orgId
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
    fun postRealNameInfo(realNameInfo: RealNameInfoModel): Flow<ResModel<RealNameInfoModel>> {
        return net(
            service.postRealNameInfo(
                RealNameInfoModel(ctx).apply {
                    // Only the fields listed here are copied from realNameInfo. Everything else on the
                    // outgoing model comes from constructing it with ctx.
                    id= realNameInfo.id
                    idCardFace= realNameInfo.idCardFace
                    idCardBack= realNameInfo.idCardBack
                    cardName= realNameInfo.cardName
                    cardNumber= realNameInfo.cardNumber
                    cardDataStart= realNameInfo.cardDataStart
                    cardDataEnd= realNameInfo.cardDataEnd
                    bankCard= realNameInfo.bankCard
                    bankCardNumber= realNameInfo.bankCardNumber
                    bankName= realNameInfo.bankName
                    isForever= realNameInfo.isForever
                    auditStatus= realNameInfo.auditStatus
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
    fun splitAccSetting(settings: SplitAccInfoModel?): Flow<ResModel<RetResultModel>> {
        // The settings are rebuilt on a fresh SplitAccInfoModel(ctx), so any field of settings not listed
        // below is dropped. Null settings, or a null flag inside it, sends auto-audit 0,
        // person-bears-fee 0 and handover-includes-non-share 1. The share max, tax, daily limit
        // and persons go as null in that case.
        return service.splitAccSetting(
            SplitAccInfoModel(ctx).apply {
                fyShareMax = settings?.fyShareMax
                fyShareTax = settings?.fyShareTax
                fyHandShareDayLimit = settings?.fyHandShareDayLimit
                persons = settings?.persons
                isFyShareAutoAudit = settings?.isFyShareAutoAudit ?: 0
                isPersonBearFyFee = settings?.isPersonBearFyFee ?: 0
                handoverCalIncludeNotFyShare =
                    settings?.handoverCalIncludeNotFyShare ?: 1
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
        val params = mutableMapOf(
            "OrgId" to ctx.user.orgId.oe,
            "SysId" to ctx.user.sysId.toString(),
            "OptId" to ctx.user.id.oe,
        )
        // Status is added only for a non-null status; paging defaults to page 1 with 50 rows.
        if(status!=null)params["Status"]=status.oe.toString()
        params["PageIndex"]=pageIndex.toString()
        params["PageSize"]=pageSize.toString()
        return net(
            service.getWithdrawalList(
                params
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
        // The file part is named FileData and labeled image/png whatever the file contains. The
        // five text parts follow in a fixed positional order that has to match
        // service.uploadImage's parameters: two literal values, then isThumb, width and height as
        // text.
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
        return net(service.xcxGetUserOrders(userPhone,ctx.user.orgId))
    }

    /**
     * 预约单分配房间
     */
    fun appointmentAssignRoom(
        orderId: String?,
        customerPhone: String?,
        roomAssignList: List<RoomAssignmentModel>?
    ): Flow<ResModel<RetAssignRoomModel>> {
        // Built without ctx, so only the fields set here are filled; orgId is the user's.
        val model = ReqAppointmentAssignRoomModel()
        model.bookingId = orderId
        model.customerPhone = customerPhone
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
        // orderId is stored as subOrderId; orgId is the user's, and the model is built without
        // ctx.
        val model = ReqGroupByAssignRoomModel()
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
        // isLogin() picks the endpoint at call time; both private helpers build the same
        // ReqSmsCodeModel from oemId and phone.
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
        // templateId is passed separately from the operator map.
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
        // Copies the rule fields from req, so a null req leaves them null, but always sets endTime
        // and sets isEnd to 1. ruleId is passed alongside the model.
        val model = ReqChargingRuleModel(ctx)
        model.roomCode = roomCode
        model.handCode = req?.handCode
        model.handId = req?.handId
        model.templateId = req?.templateId
        model.type = req?.type
        model.startType = req?.startType
        model.startTime = req?.startTime
        model.endType = req?.endType
        // Formatted as yyyy-MM-dd HH:mm:ss at the moment the request is built.
        model.endTime = formatDate("yyyy-MM-dd HH:mm:ss", Date())
        model.bookingId = (req?.bookingId)
        model.isEnd = 1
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
        // The key isPauseFree starts with a lowercase letter, unlike the other keys in this map.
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
        // Only one of startTime and endTime is set, and the same flag picks the matching endpoint.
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
        // true selects chargingResume and false selects chargingPause; the service flow is
        // returned without net().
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
        // source defaults to 2.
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
        // handCodes is a single String, not a list; authCode is optional.
        val model = ReqPaymentDepositModel(ctx)
        model.handCodes = handCodes
        model.isOpenGroup = isGroup
        model.amount = amount
        model.paymentId = paymentId
        model.paymentType = paymentType
        model.optId = optId
        model.remark = remark
        model.authCode = authCode
        return net(service.createHandDepositOrder(model))
    }

    fun openHandDepositOrder(req: OpenHandDepositModel): Flow<ResModel<RetResultModel>> {
        // Eight fields are copied from req onto a fresh OpenHandDepositModel(ctx); any other field
        // of req is dropped.
        val model = OpenHandDepositModel(ctx)
        model.key = req.key
        model.mchntCd = req.mchntCd
        model.mchntOrderNo = req.mchntOrderNo
        model.orderType = req.orderType
        model.randomStr = req.randomStr
        model.sign = req.sign
        model.depositNo = req.depositNo
        model.orgId = req.orgId
        return net(service.openHandDepositOrder(model))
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
        // The request's OptType: 1 releases (解挂), 2 freezes (挂起).
        model.optType = if (isFrozen) 2 else 1
        return net(service.handCardFrozen(model))
    }

    /**
     * 查看手卡挂失明细
     */
    fun getHandCardFrozenList(handCode: String?): Flow<ResModel<HandFrozenListModel>> {
        // Only handCardCode is set; optType keeps the constructor's value.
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
        model["Equipment"] = deviceId.getOe()
        // TextUtils.isEmpty is true for null and for "", so an empty roomCode omits the key. A
        // type of 0 is still sent, because only null is skipped.
        if (!TextUtils.isEmpty(roomCode)) {
            model["RoomCode"] = roomCode.getOe()
        }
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

    // The callers also read these calls as properties: netClient.person is getPerson().
    @get:JvmName("authListProp") val authList get() = getAuthList()
    @get:JvmName("configPackageListProp") val configPackageList get() = getConfigPackageList()
    @get:JvmName("couponListProp") val couponList get() = getCouponList()
    @get:JvmName("couponsTicketAllProp") val couponsTicketAll get() = getCouponsTicketAll()
    @get:JvmName("handCardListProp") val handCardList get() = getHandCardList()
    @get:JvmName("mineAreaListProp") val mineAreaList get() = getMineAreaList()
    @get:JvmName("orgPersonListProp") val orgPersonList get() = getOrgPersonList()
    @get:JvmName("orgRoomListProp") val orgRoomList get() = getOrgRoomList()
    @get:JvmName("orgSetListProp") val orgSetList get() = getOrgSetList()
    @get:JvmName("perAttResponseProp") val perAttResponse get() = getPerAttResponse()
    @get:JvmName("sysOrgSetProp") val sysOrgSet get() = getSysOrgSet()
    @get:JvmName("techRoomListProp") val techRoomList get() = getTechRoomList()
    @get:JvmName("personProp") val person get() = getPerson()
    @get:JvmName("orgThemeProp") val orgTheme get() = getOrgTheme()

}

/**
 * A closed set of three singleton states, so a when over CardLogState can cover all of them
 * without an else branch.
 */
sealed class CardLogState{
    object LogIng: CardLogState()
    object LogDone: CardLogState()
    object LogFail: CardLogState()
}

/**
 * Four constants whose ordinals follow declaration order, from ALL at 0 to REFUNDED at 3.
 */
enum class ConsumeRecordQuery {
    ALL,
    BILL,
    VOIDED,
    REFUNDED,
}
