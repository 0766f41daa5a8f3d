/*
 * Declares the Retrofit service that maps each back-end HTTP endpoint to one Kotlin method. For
 * each method, the request model becomes the body or query, and the converter decodes the response
 * into the declared type. Most methods return a Flow, which needs a Flow call adapter installed on
 * the Retrofit instance that creates this interface. The few suspend methods use Retrofit's own
 * coroutine support: they return the decoded body directly, or throw on an HTTP error or I/O
 * failure. Paths starting with a slash resolve against the base URL's host, while full URLs bypass
 * the base URL entirely. The interface holds no state, so any call order comes from its callers.
 */
package com.torvivo.www.net

import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.AnalyseConsumeDetailModel
import com.torvivo.www.net.model.AnalyseRechargeDetailModel
import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.net.model.ArriveTypeModel
import com.torvivo.www.net.model.BankModel
import com.torvivo.www.net.model.BlackRoomModel
import com.torvivo.www.net.model.BookingWayModel
import com.torvivo.www.net.model.CardRechargeSchemeModel
import com.torvivo.www.net.model.CardTradeRecordModel
import com.torvivo.www.net.model.ChargingTemplateModel
import com.torvivo.www.net.model.CommissionCardDetailModel
import com.torvivo.www.net.model.CommissionCleanDetailModel
import com.torvivo.www.net.model.CommissionModel
import com.torvivo.www.net.model.CommissionRankDetailModel
import com.torvivo.www.net.model.CommissionSalesDetailModel
import com.torvivo.www.net.model.CommissionShareDetailModel
import com.torvivo.www.net.model.CustomRechargeRuleModel
import com.torvivo.www.net.model.HandFrozenListModel
import com.torvivo.www.net.model.InviteActivityDetailModel
import com.torvivo.www.net.model.InviteActivityModel
import com.torvivo.www.net.model.MemberCardModel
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
import com.torvivo.www.net.model.RepSmsModel
import com.torvivo.www.net.model.ReqAddSessionModel
import com.torvivo.www.net.model.ReqAdviceModel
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
import com.torvivo.www.net.model.ReqOrgSetListModel
import com.torvivo.www.net.model.ReqPackageModels
import com.torvivo.www.net.model.ReqPassWordVerifyModel
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqPaymentDepositModel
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
import com.torvivo.www.net.model.ReqRemoveBlackModel
import com.torvivo.www.net.model.ReqRemoveRolePerson
import com.torvivo.www.net.model.ReqReportAuthModel
import com.torvivo.www.net.model.ReqResetMemberPwd
import com.torvivo.www.net.model.ReqRegisterModel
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
import com.torvivo.www.net.model.ResAnalysePerformanceCleanModel
import com.torvivo.www.net.model.ResAnalysePerformanceClockModel
import com.torvivo.www.net.model.ResAnalysePerformanceSalaryModel
import com.torvivo.www.net.model.ResAnalysePerformanceSalesModel
import com.torvivo.www.net.model.ResAnalysePerformanceSellingCardModel
import com.torvivo.www.net.model.ResAppointmentCancelModel
import com.torvivo.www.net.model.ResAppointmentDetailModel
import com.torvivo.www.net.model.ResAppointmentDayListModel
import com.torvivo.www.net.model.ResAppointmentListPageModel
import com.torvivo.www.net.model.ResAuthConfigModel
import com.torvivo.www.net.model.ResAuthListModel
import com.torvivo.www.net.model.ResBoxDetailModel
import com.torvivo.www.net.model.ResBoxDetailV2Model
import com.torvivo.www.net.model.ResBoxListModel
import com.torvivo.www.net.model.ResBoxUpdateModel
import com.torvivo.www.net.model.ResCardModel
import com.torvivo.www.net.model.ResCardTypeChargeListModel
import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.net.model.ResChargeListModel
import com.torvivo.www.net.model.ResChargeQrModel
import com.torvivo.www.net.model.ResCleanDataHistoryModel
import com.torvivo.www.net.model.ResCardConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.ResCouponsTicketAllModel
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.net.model.ResDoSettleModel
import com.torvivo.www.net.model.ResGeneraQRCodeURIModel
import com.torvivo.www.net.model.ResGetHandCodeListModel
import com.torvivo.www.net.model.ResGetPersonByAuthModel
import com.torvivo.www.net.model.ResGrantReqModel
import com.torvivo.www.net.model.ResHandCardBasicModel
import com.torvivo.www.net.model.ResHandCardLinkModel
import com.torvivo.www.net.model.ResHandCardStatisticsModel
import com.torvivo.www.net.model.ResHandListModel
import com.torvivo.www.net.model.ResKqSummaryModel
import com.torvivo.www.net.model.ResKqTodayModel
import com.torvivo.www.net.model.ResKqWifiListModel
import com.torvivo.www.net.model.ResNoticeExtModel
import com.torvivo.www.net.model.ResNoticeServiceModel
import com.torvivo.www.net.model.ResOptRecListModel
import com.torvivo.www.net.model.ResOrgImgListModel
import com.torvivo.www.net.model.ResOrgRoomListModel
import com.torvivo.www.net.model.ResOrgSetListModel
import com.torvivo.www.net.model.ResOrgSetModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.ResPerAttModel
import com.torvivo.www.net.model.ResPerMonAttModel
import com.torvivo.www.net.model.ResPersonClockListModel
import com.torvivo.www.net.model.ResPersonDetailModel
import com.torvivo.www.net.model.ResPersonItemListModel
import com.torvivo.www.net.model.ResPersonListModel
import com.torvivo.www.net.model.ResPersonModel
import com.torvivo.www.net.model.ResPersonMsgListModel
import com.torvivo.www.net.model.ResPersonReportAuthModel
import com.torvivo.www.net.model.ResPersonTcModel
import com.torvivo.www.net.model.ResQRCodeModel
import com.torvivo.www.net.model.ResRankChargeModel
import com.torvivo.www.net.model.ResRankCleanModel
import com.torvivo.www.net.model.ResRankClockModel
import com.torvivo.www.net.model.ResRankSaleModel
import com.torvivo.www.net.model.ResRankVipModel
import com.torvivo.www.net.model.ResReportAuthPersonModel
import com.torvivo.www.net.model.ResRoomCodeListModel
import com.torvivo.www.net.model.ResRoomLinkModel
import com.torvivo.www.net.model.ResRoomMsgModel
import com.torvivo.www.net.model.ResRoomSalasPersonListModel
import com.torvivo.www.net.model.ResRoomTabModel
import com.torvivo.www.net.model.ResRoomTechTypeListModel
import com.torvivo.www.net.model.ResRoomTypeListModel
import com.torvivo.www.net.model.ResSetHandOverModel
import com.torvivo.www.net.model.ResSplitConsumeModel
import com.torvivo.www.net.model.ResStatisticsSellModel
import com.torvivo.www.net.model.ResTcCardDetailModel
import com.torvivo.www.net.model.ResTcClockDetailModel
import com.torvivo.www.net.model.ResTcSellDetailModel
import com.torvivo.www.net.model.ResTechDetailModel
import com.torvivo.www.net.model.ResTechDetailSkillModel
import com.torvivo.www.net.model.ResTechListModel
import com.torvivo.www.net.model.ResTechModel
import com.torvivo.www.net.model.ResUpdateModel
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
import com.torvivo.www.net.model.RetCommissionDetailModel
import com.torvivo.www.net.model.RetConsumeSettleResultModel
import com.torvivo.www.net.model.RetDataRemoveBlackModel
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
import com.torvivo.www.net.model.RetOrgModel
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
import com.torvivo.www.net.model.RoomCardModel
import com.torvivo.www.net.model.RoomChargingInfoModel
import com.torvivo.www.net.model.SplitAccInfoModel
import com.torvivo.www.net.model.SplitAccPersonModel
import com.torvivo.www.net.model.SplitAccRecordModel
import com.torvivo.www.net.model.WalletModel
import com.torvivo.www.net.model.XcxUserOrderModel
import com.torvivo.www.net.model.XinZiModel
import com.torvivo.www.net.model.bean.DeptModel
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.ui.ReqForgotBean
import com.torvivo.www.ui.ReqPlatformCancelPreModel
import com.torvivo.www.ui.ResClockTypeRet
import com.torvivo.www.ui.ResKqRankModel
import com.torvivo.www.ui.fragment.HomeLiuModel
import com.torvivo.www.ui.model.ClockDeviceModel
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.model.InviteCashModel
import com.torvivo.www.ui.model.InviteCustomerModel
import com.torvivo.www.ui.model.RetInviteCashModel
import com.torvivo.www.ui.model.RetInviteCommModel
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.ui.model.TechOrder

import kotlinx.coroutines.flow.Flow

import okhttp3.MultipartBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit backs this interface with a dynamic proxy. Every method therefore needs exactly one
 * HTTP method annotation, and every parameter needs a Retrofit parameter annotation. A method that
 * breaks these rules throws when Retrofit first parses it, not at compile time. Several methods
 * below share one endpoint but declare different request or response types; Retrofit treats each
 * declaration on its own.
 */
interface NetItFace {
    /** Activates the member card of this id. */
    @POST("/api/Card/ActiveInAsteriaByCardId")
    fun activeInAsteriaByCardId(@Body req: ReqRegisterModel): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqPassWordVerifyModel as the body and decodes a ResModel wrapping ResUserBeanModel,
     * the same result type loginSwitch returns.
     */
    @POST("/api/Person/Login")
    fun login(@Body req: ReqPassWordVerifyModel): Flow<ResModel<ResUserBeanModel>>

    /**
     * Posts ReqLoginSwitchModel to the SwitchOrg path and decodes the same wrapped
     * ResUserBeanModel as login, so callers can treat both results alike.
     */
    @POST("/api/Person/SwitchOrg")
    fun loginSwitch(@Body req: ReqLoginSwitchModel): Flow<ResModel<ResUserBeanModel>>

    /**
     * Unlike the ResModel endpoints, the whole response body here decodes straight into
     * ResGetPersonByAuthModel, with no generic wrapper around it.
     */
    @POST("/api/Auth/Get_RolePerson_ByAuth")
    fun getPersonByAuth(@Body req: ReqGetPersonByAuthModel): Flow<ResGetPersonByAuthModel>

    /**
     * A full URL, so Retrofit ignores the base URL for this call and changing the base URL does
     * not move it. The next three analysis calls take the same ReqTimeRangModel.
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Item_Analysis")
    fun analyseItem(@Body req: ReqTimeRangModel): Flow<ResAnalyseItemModel>

    /**
     * Same request model and host as analyseItem; only the path and the decoded type,
     * ResAnalyseBusinessModel, differ.
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Business_Analysis")
    fun analyseBusiness(@Body req: ReqTimeRangModel): Flow<ResAnalyseBusinessModel>

    /**
     * Takes ReqTimeRangModel like analyseItem and decodes the whole body into ResAnalyseCardModel.
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Card_Analysis")
    fun analyseCard(@Body req: ReqTimeRangModel): Flow<ResAnalyseCardModel>

    /**
     * Last of the four analysis calls sharing ReqTimeRangModel; decodes ResAnalysePaymentModel
     * from its own full URL.
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Payment_Analysis")
    fun analysePayment(@Body req: ReqTimeRangModel): Flow<ResAnalysePaymentModel>

    /**
     * 会员排行(消费排行)
     */
    @POST("http://rept.backend.example/api/member/consume/rank")
    fun analyseMemberConsume(@Body req: ReqAnalyseMemberModel): Flow<ResModel<RetAnalyseMemberModel>>

    /**
     * 会员排行(充值排行)
     */
    @POST("http://rept.backend.example/api/member/rechage/rank")
    fun analyseMemberRecharge(@Body req: ReqAnalyseMemberModel): Flow<ResModel<RetAnalyseMemberModel>>

    /**
     * 会员排行(频次排行)
     */
    @POST("http://rept.backend.example/api/member/frequency/rank")
    fun analyseMemberFrequency(@Body req: ReqAnalyseMemberModel): Flow<ResModel<RetAnalyseMemberModel>>

    /**
     * 会员排行详情
     */
    @POST("http://rept.backend.example/api/member/detail")
    fun getAnalyseMemberDetail(@Body req: ReqAnalyseMemberDetailModel): Flow<ResModel<RetAnalyseMemberDetailModel>>


    /**
     * 储值记录
     */
    @POST("http://busi.backend.example/api/stored/page")
    fun analyseMemberInfo(@Body req: ReqAnalyseMemberModel): Flow<ResModel<RetAnalyseMemberInfoModel>>

    /**
     * 储值记录
     */
    @POST("http://busi.backend.example/api/stored/summary")
    fun analyseMemberInfoSummary(@Body req: ReqAnalyseMemberModel): Flow<ResModel<RetAnalyseMemberInfoSummaryModel>>

    //会员
    @POST("/api/Member/GetCardList")
    fun getCardList(@Body body: ReqCardSearchModel): Flow<ResCardModel>


    /**
     * The leading slash makes Retrofit resolve this against the base URL's host, dropping any path
     * segments the base URL carries.
     */
    @POST("/api/Member/GetCardTypeChargeList")
    fun getCardTypeChargeList(@Body req: ReqCardTypeChargeModel): Flow<ResCardTypeChargeListModel>

    /**
     * Sends only the ReqBaseModel, so whatever that base model carries is all the server receives
     * to select card types.
     */
    @POST("/api/Member/GetCardTypeList")
    fun getCardTypeList(@Body req: ReqBaseModel): Flow<ResCardTypeListModel>

    /**
     * Another ReqBaseModel-only call; the whole response decodes into ResOrgRoomListModel.
     */
    @POST("/api/Room/GetOrgRoomList")
    fun getOrgRoomList(@Body req: ReqBaseModel): Flow<ResOrgRoomListModel>

    /**
     * Decodes a ResModel wrapping RetPersonRoleModel. removeRolePerson further down returns this
     * same wrapped type.
     */
    @POST("/api/Auth/Get_RolePerson_List")
    fun getRolePersonList(@Body req: ReqPersonRoleModel): Flow<ResModel<RetPersonRoleModel>>

    /**
     * Returns only ResBaseModel, so the caller learns the outcome but receives no payload for the
     * granted or cancelled auth.
     */
    @POST("/api/Auth/Grant_Cancel_Auth")
    fun grantCancelAuth(@Body req: ReqGrantCancelModel): Flow<ResBaseModel>

    /**
     * Decodes a ResModel wrapping a List of PostModel. postList and getPostComboBoxList decode
     * this same shape from other paths.
     */
    @POST("/api/Person/GetAllPostList")
    fun getAllPostList(@Body req: ReqPostListModel): Flow<ResModel<List<PostModel>>>

    /**
     * GET that appends the platform string as the query parameter named platform; Retrofit
     * URL-encodes the value before sending.
     */
    @GET("/api/Org/SaaSAppVersion")
    fun fetchUpdate(@Query("platform") platform: String): Flow<ResUpdateModel>

    /**
     * 登录时获取验证码
     */
    @POST("/api/sms/verify-code")
    fun getSmsCodeLogin(@Body req: ReqSmsCodeModel): Flow<RepSmsModel>

    /**
     * 非登录界面获取验证码
     */
    @POST("/api/sms/loggin-verify-code")
    fun getSmsCodeNotLogin(@Body req: ReqSmsCodeModel): Flow<RepSmsModel>


    /**
     * Posts ReqCallServiceModel and decodes ResBaseModel; there is no typed payload to read back.
     */
    @POST("/api/Consume/CallService")
    fun callService(@Body body: ReqCallServiceModel): Flow<ResBaseModel>

    //排钟
    @POST("/api/Person/GetPersonItemList")
    suspend fun getPersonItemList(@Body body: ReqPersonItemModel): ResPersonItemListModel

    /**
     * Suspend rather than Flow, so Retrofit awaits the call and returns the decoded body, throwing
     * on a non-2xx status or network failure. getItemList posts the same path on a full URL but
     * returns a Flow instead.
     */
    @POST("/api/Item/GetItemList")
    suspend fun getItemListAll(@Body body: ReqPersonItemModel): ResPersonItemListModel

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the full base URL, base
     * path included. getTechList posts to this same path but decodes ResTechModel rather than
     * ResModel of TechOrder.
     */
    @POST("api/Person/GetTechList")
    fun getEqualityOrderList(@Body req: ReqTechListModel): Flow<ResModel<TechOrder>>

    /**
     * Suspend call that returns ResBaseModel directly. An HTTP error surfaces as an exception in
     * the calling coroutine, not as a value.
     */
    @POST("/api/Person/TechUpClock")
    suspend fun clockUpTech(@Body body: ReqClockUpBaseModel): ResBaseModel

    /**
     * Takes the same ReqClockUpBaseModel as clockUpTech; the caller selects the extra-clock
     * endpoint only by which of the two methods it calls.
     */
    @POST("/api/Person/TechUpClockExtra")
    suspend fun clockUpTechExtra(@Body body: ReqClockUpBaseModel): ResBaseModel

    /**
     * Suspend like clockUpTech, but sends ReqCLockUpHandModel to the HandCard path, so it throws
     * on failure too.
     */
    @POST("/api/HandCard/HandCardUpClock")
    suspend fun clockUpHandCard(@Body body: ReqCLockUpHandModel): ResBaseModel

    /**
     * Flow-returning clock call; unlike the suspend clock-up methods, errors reach the collector
     * through the Flow.
     */
    @POST("/api/Person/TechAddClock")
    fun clockAddTech(@Body body: ReqClockAddTechModel): Flow<ResBaseModel>

    /**
     * Posts ReqClockDown and decodes ResBaseModel.
     */
    @POST("/api/Person/TechDownClock")
    fun clockDown(@Body body: ReqClockDown): Flow<ResBaseModel>

    /**
     * getPersonListWith posts this same path on a full URL, with ReqPersonModel instead of
     * ReqBaseModel, and decodes the same ResPersonListModel.
     */
    @POST("/api/Person/GetPersonList")
    fun getPersonList(@Body body: ReqBaseModel): Flow<ResPersonListModel>

    /**
     * Decodes ResClockTypeRet, a type taken from the ui package rather than the net model package.
     */
    @POST("/api/Person/GetClockTypeList")
    fun getClockTypeList(@Body body: ReqBaseModel): Flow<ResClockTypeRet>


    /**
     * 技师详情/轮牌部 的技师详情
     */
    @POST("/api/Person/GetPerson")
    fun getPerson(@Body req: ReqTechDetailModel): Flow<ResPersonModel>


    /**
     * 技师详情/轮牌部 技师详情
     */
    @POST("/api/Person/GetPersonDetailed")
    fun getPersonDetailed(@Body req: ReqTimeChannelModel): Flow<ResPersonDetailModel>

    /**
     * 技师详情/轮牌部 顾客接钟/接钟日志/排钟信息
     */
    @POST("/api/Person/GetPersonClockListAndTeachDetail")
    fun techDetailSkill(@Body req: ReqTechDetailModel): Flow<ResTechDetailSkillModel>

    /**
     * 换钟/技师列表
     */
    @POST("api/Person/GetTechList")
    fun getTechList(@Body req: ReqTechListModel): Flow<ResTechModel>


    /**
     * 换钟/协钟
     */
    @POST("/api/Person/ChangeTech")
    fun consumeChangeTech(@Body req: ReqConsumeChangeTechModel): Flow<ResBaseModel>

    /**
     * 换钟/替钟
     */
    @POST("/api/Person/ChangeNextTech")
    fun consumeChangeTechNext(@Body req: ReqConsumeChangeTechModel): Flow<ResBaseModel>

    /**
     * Posts ReqConsumeAddWorkChangeModel and decodes ResBaseModel, with no payload beyond the base
     * result.
     */
    @POST("/api/Consume/UpdateConsumeAddWork")
    fun consumeAddWorkChange(@Body req: ReqConsumeAddWorkChangeModel): Flow<ResBaseModel>


    /**
     * 反结账
     */
    @POST("http://busi.backend.example/api/Consume/AntiSettle")
    fun consumeAnti(@Body req: ReqConsumeAntiModel): Flow<ResModel<RetResultModel>>


    /**
     * 退单
     */
    @POST("/api/Consume/CancelConsume")
    fun consumeCancel(@Body req: ReqConsumeCancelModel): Flow<ResBaseModel>

    /**
     * 换顾客性别
     */
    @POST("/api/Consume/ChangeConsumeSex")
    fun consumeChangeSex(@Body req: ReqConsumeChangeSex): Flow<ResBaseModel>


    /**
     * 换钟时间
     */
    @POST("/api/Consume/ChangeConsumeStartTime")
    fun consumeClockTimeChange(@Body req: ReqConsumeClockTimeChangeModel): Flow<ResBaseModel>


    /**
     * 换钟方式
     */
    @POST("/api/Consume/ChangeConsumeClockType")
    fun consumeClockTypeChange(@Body req: ReqConsumeClockTypeChangeModel): Flow<ResBaseModel>

    /**
     *  改数量
     */
    @POST("/api/Consume/UpdateConsumeCount")
    fun consumeCountChange(@Body req: ReqConsumeCountChangeModel): Flow<ResBaseModel>

    /**
     *  送钟
     */
    @POST("/api/Consume/DonateConsumeItem")
    fun consumeDonate(@Body req: ReqConsumeDonateModel): Flow<ResBaseModel>

    /**
     *  换营销人员
     */
    @POST("/api/Consume/ChangeConsumeSales")
    fun consumeInviteChange(@Body req: ReqConsumeInviteChangeModel): Flow<ResBaseModel>


    /**
     *  调价
     */
    @POST("/api/Consume/UpdateConsumePrice")
    fun consumePriceChange(@Body req: ReqConsumePriceChangeModel): Flow<ResBaseModel>

    /**
     * 拆单
     */
    @POST("/api/Consume/SplitConsume")
    fun consumeSplit(@Body req: ReqConsumeSplitModel): Flow<ResSplitConsumeModel>

    /**
     * 手牌拆单
     */
    @POST("/api/HandCard/SplitHandCard")
    fun consumeSplitHand(@Body req: ReqConsumeSplitHandModel): Flow<ResSplitConsumeModel>

    //行政提醒

    /**
     * 行政提醒列表
     */
    @POST("/api/Consume/GetExtraNoticeList")
    fun noticeExt(@Body req: ReqBaseModel): Flow<ResNoticeExtModel>

    /**
     * 取消行政提醒
     */
    @POST("/api/Consume/CancelExtraNotice")
    fun noticeExtCancel(@Body req: ReqNoticeExtCancelModel): Flow<ResBaseModel>

    /**
     * 商品消费提醒
     */
    @POST("/api/Consume/GetGoodsNoticeList")
    fun noticeService(@Body req: ReqNoticeServiceModel): Flow<ResNoticeServiceModel>

    /**
     * 商品提醒之取消提醒
     */
    @POST("/api/Consume/CancelGoodsNotice")
    fun noticeServiceCancel(@Body req: ReqNoticeServiceCancelModel): Flow<ResBaseModel>

    /**
     * 商品提醒之消费商品
     */
    @POST("/api/Consume/DoConsume")
    fun noticeServiceDone(@Body req: ReqNoticeServiceDoneModel): Flow<ResBaseModel>

    /**
     * 更新提醒状态
     */
    @POST("/api/Consume/UpdateItemNoticeState")
    fun noticeUpdate(@Body body: ReqUpdateNoticeModel): Flow<ResBaseModel>


    //开房请钟
    @POST("/api/Person/GetRoomSalasPersonList")
    fun getRoomSalasPersonList(@Body body: ReqRoomModel): Flow<ResRoomSalasPersonListModel>

    //换房
    @POST("/api/Room/GetRoomTypeList")
    fun getRoomTypeList(@Body req: ReqBaseModel): Flow<ResRoomTypeListModel>


    /**
     * Posts ReqRoomChangeModel to the Room path. handCardChangeRoom further down sends a different
     * model to a HandCard path.
     */
    @POST("/api/Room/ChangeRoom")
    fun changeRoom(@Body body: ReqRoomChangeModel): Flow<ResBaseModel>

    /**
     * Posts ReqOrderModel and decodes ResBaseModel.
     */
    @POST("/api/Consume/OrderConsumer")
    fun orderConsumer(@Body body: ReqOrderModel): Flow<ResBaseModel>

    /**
     * A full URL, so it skips the base URL. It decodes ResModel of RetResultModel, unlike the
     * ResBaseModel results of the nearby relative consume calls.
     */
    @POST("http://busi.backend.example/api/Consume/UpdateSettlePayType")
    fun updateConsumePayment(@Body req: ReqUpdateConsumePaymentModel): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqChangeItemModel and decodes ResBaseModel.
     */
    @POST("/api/Consume/ChangeConsumeItem")
    fun changeItem(@Body body: ReqChangeItemModel): Flow<ResBaseModel>

    /**
     * Sends the same ReqChangeItemModel as changeItem; only the path picks the sex-change variant.
     */
    @POST("/api/Consume/ChangeConsumeItemSex")
    fun changeItemSex(@Body body: ReqChangeItemModel): Flow<ResBaseModel>


    //排钟落位
    @POST("/api/Person/DispatchingUpClock")
    fun dispatching(@Body body: ReqDispatchModel): Flow<ResBaseModel>


    /**
     * supplement further down posts this same ReqDoOrderModel to a different Consume path.
     */
    @POST("/api/Person/DoOrder")
    fun doOrder(@Body body: ReqDoOrderModel): Flow<ResBaseModel>


    /**
     * Shares its path with personHolidays below but sends ReqPersonHolidayModel, so the two
     * methods post different body types to one endpoint.
     */
    @POST("/api/Person/PersonHolidays")
    fun personHoliday(@Body req: ReqPersonHolidayModel): Flow<ResBaseModel>


    /**
     * Posts ReqRoomCleanModel and decodes ResBaseModel.
     */
    @POST("/api/Room/CleanRoom")
    fun roomClean(@Body req: ReqRoomCleanModel): Flow<ResBaseModel>


    /**
     * Posts ReqRoomOpenModel and decodes ResBaseModel.
     */
    @POST("/api/Room/OpenRoom")
    fun roomOpen(@Body req: ReqRoomOpenModel): Flow<ResBaseModel>


    /**
     * Posts ReqRoomRepairModel and decodes ResBaseModel.
     */
    @POST("/api/Room/RepairRoom")
    fun roomRepair(@Body req: ReqRoomRepairModel): Flow<ResBaseModel>

    /** Runs a room operation (open, end a rest, …) named by the request's model type. */
    @POST("/api/Room/RoomSwitch")
    fun roomSwitch(@Body req: ReqRoomSwitchModel): Flow<ResBaseModel>


    /**
     * Sends only the ReqBaseModel; the response decodes as ResBaseModel.
     */
    @POST("/api/org/Alarm")
    fun postAlarm(@Body req: ReqBaseModel): Flow<ResBaseModel>

    //考勤
    @POST("/api/AttSheet/GetPerAttReponse")
    fun getPerAttResponse(@Body req: ReqBaseModel): Flow<ResPerAttModel>


    /**
     * Posts ReqGetPerMonAttModel and decodes ResPerMonAttModel.
     */
    @POST("/api/AttSheet/GetperMonAttResponse")
    fun getperMonAttResponse(@Body req: ReqGetPerMonAttModel): Flow<ResPerMonAttModel>

    /**
     * Posts ReqVailWifiModel and decodes ResVailWifiModel.
     */
    @POST("/api/AttSheet/VailWifi")
    fun vailWifi(@Body req: ReqVailWifiModel): Flow<ResVailWifiModel>


    //轮牌部
    @POST("/api/Person/GetPersonMessageList")
    fun getPersonMsgList(@Body req: ReqPersonMsgModel): Flow<ResPersonMsgListModel>


    /**
     * Takes ReqRoomModel, the same request type getRoomSalasPersonList uses, and decodes
     * ResRoomCodeListModel.
     */
    @POST("/api/Room/GetRoomsCardList")
    fun roomCardList(@Body req: ReqRoomModel): Flow<ResRoomCodeListModel>


    /**
     * getRoomHandMsg decodes the same ResRoomMsgModel from the HandCard leave-message path.
     */
    @POST("/api/Room/GetLeaveMsgList")
    fun getRoomMsg(@Body req: ReqBaseModel): Flow<ResRoomMsgModel>


    /**
     * Same endpoint as personHoliday, but the body is ReqHolidaysModel.
     */
    @POST("/api/Person/PersonHolidays")
    fun personHolidays(@Body req: ReqHolidaysModel): Flow<ResBaseModel>


    /**
     * Posts ReqTechXiuJiaCancelModel to a different path from the two holiday-setting methods.
     */
    @POST("/api/Person/CancelPersonHolidays")
    fun cancelPersonHolidays(@Body req: ReqTechXiuJiaCancelModel): Flow<ResBaseModel>


    //门店概况
    @POST("/api/Room/GetTabData")
    fun getRoomTab(@Body req: ReqBaseModel): Flow<ResRoomTabModel>

    //营销
    //添加预约
    @POST("/api/Appointment/AddAppointmentToManyRoom")
    fun appointmentAdd(@Body req: ReqAppointmentAddModel): Flow<ResBaseModel>

    //编辑预约  Appointment/UpdateAppointmentToMany
    @POST("/api/Appointment/UpdateAppointmentToMany")
    fun appointmentEdit(@Body req: ReqAppointmentEditModel): Flow<ResBaseModel>


    //取消预约  Appointment/CancelAppointmentToMany
    @POST("/api/Appointment/CancelAppointmentToMany")
    fun appointmentCancel(@Body req: ReqAppointmentCancelModel): Flow<ResAppointmentCancelModel>

    /** Cancels the reservation held on one room. */
    @POST("/api/Appointment/PlatformCancelPre")
    fun platformCancelPre(@Body req: ReqPlatformCancelPreModel): Flow<ResBaseModel>

    //预约完成  /api/Appointment/CompleteAppointmentToMany
    @POST("/api/Appointment/CompleteAppointmentToMany")
    fun appointmentDone(@Body req: ReqAppointmentDoneModel): Flow<ResBaseModel>

    //预约详情
    @POST("/api/Appointment/GetAppointmentDetail")
    fun appointmentDetail(@Body req: ReqAppointmentDetailModel): Flow<ResAppointmentDetailModel>


    //预约列表  /api/Appointment/GetAppointmentToManyList  一天的列表
    @POST("/api/Appointment/GetAppointmentToManyList")
    fun appointmentList(@Body req: ReqAppointmentListModel): Flow<ResAppointmentDayListModel>

    //预约列表分页  /api/Appointment/GetAppointmentToManyPageList
    @POST("/api/Appointment/GetAppointmentToManyPageList")
    fun appointmentListPage(@Body req: ReqAppointmentListModel): Flow<ResAppointmentListPageModel>

    //获取勾选权限类表  #api/Auth/Get_LogOpt_Auth
    @POST("/api/Auth/Get_LogOpt_Auth")
    fun authList(@Body req: ReqAuthListModel): Flow<ResAuthListModel>

    //授权/取消授权  #/api/Auth/Grant_Res_Auth
    @POST("/api/Auth/Grant_Res_Auth")
    fun authGrant(@Body req: ReqAuthGrantModel): Flow<ResBaseModel>


    //意见建议
    @POST("/api/Org/Set_Org_Advice")
    fun adviceSet(@Body req: ReqAdviceModel): Flow<ResBaseModel>

    //客流
    @GET("/api/master/passenger-attendance")
    fun attendance(@QueryMap map: Map<String, String>): Flow<HomeLiuModel>

    /**
     * 轮牌部 切换技师状态
     */
    @POST("/api/Person/UpdatePersonState")
    fun updatePersonState(@Body req: ReqUpdatePersonStateModel): Flow<ResModel<Any?>>

    /**
     * Relative-path counterpart of splitConsumeItem further down. That method takes the same
     * ReqSplitConsumeModel but posts a full URL and decodes ResModel of RetResultModel, not
     * ResSplitConsumeModel.
     */
    @POST("/api/Consume/SplitConsumeItemBatch")
    fun splitConsumeItemBatch(@Body req: ReqSplitConsumeModel): Flow<ResSplitConsumeModel>

    /**
     * 换钟, 下钟, 协钟 和 替钟
     */
    @POST("/api/Consume/GetConsumeListPC_V3")
    fun getCardConsumeList(@Body req: ReqCardConsumeListModel): Flow<ResCardConsumeListModel>


    //开房请钟
    @POST("/api/Consume/GetDiscList")
    fun getDiscList(@Body req: ReqBaseModel): Flow<ResDiscListModel>

    //开房请钟
    @POST("/api/Person/GetOrgPersonList")
    fun getOrgPersonList(@Body body: ReqBaseModel): Flow<ResTechListModel>

    //组织分支修改
    @POST("/api/Org/GetSysOrg")
    fun getGetSysOrg(@Body req: ReqBaseModel): Flow<ResOrgSetModel>

    /**
     * Same ReqBaseModel request and ResOrgSetModel result as getGetSysOrg; only the path differs.
     */
    @POST("/api/Org/GetSysOrgSet")
    fun getGetSysOrgSet(@Body req: ReqBaseModel): Flow<ResOrgSetModel>


    //其他查询
    @POST("/api/Person/GetPersonClockList")
    fun getPersonClockList(@Body req: ReqPersonModel): Flow<ResPersonClockListModel>

    //手牌列表
    @POST("/api/HandCard/GetHandCardList")
    fun handList(@Body req: ReqHandListModel): Flow<ResHandListModel>

    //手牌列表 新
    @POST("/api/HandCard/GetHandCardList")
    fun getHandCardList(@Body req: ReqHandListModel): Flow<ResModel<List<HandCardInfo>>>

    //手牌统计
    @POST("/api/HandCard/GetHandCardStatistics")
    fun getHandCardStatistics(@Body req: ReqBaseModel): Flow<ResHandCardStatisticsModel>

    /**
     * Posts ReqGetHandCodeModel and decodes ResGetHandCodeListModel.
     */
    @POST("/api/HandCard/GetHandCardByStateList")
    fun getHandCardByStateList(@Body req: ReqGetHandCodeModel): Flow<ResGetHandCodeListModel>

    /**
     * The response type ResHandCardInOutRoomModel is imported from the model package alongside its
     * request model.
     */
    @POST("/api/HandCard/HandCardInOutRoom")
    fun handCardInOutRoom(@Body req: ReqHandCardInOutRoomModel): Flow<ResHandCardInOutRoomModel>

    /**
     * Posts ReqHandCardLinkModel and decodes ResHandCardLinkModel; roomLink below links rooms
     * through a different model.
     */
    @POST("/api/HandCard/LinkHandCard")
    fun handCardLink(@Body req: ReqHandCardLinkModel): Flow<ResHandCardLinkModel>

    //获取手牌信息
    @POST("/api/HandCard/GetHandCardBasic")
    fun handCardBasic(@Body req: ReqBaseModel): Flow<ResModel<ResHandCardBasicModel>>

    //开手牌
    @POST("/api/HandCard/OpenHandCard")
    fun handCardOpen(@Body req: ReqHandCardOpenModel): Flow<ResModel<Any?>>

    //手牌换房
    @POST("/api/HandCard/ChangeRoom")
    fun handCardChangeRoom(@Body req: ReqHandCardChangeRoomModel): Flow<ResBaseModel>

    //手牌换牌号
    @POST("/api/HandCard/ChangeHandCard")
    fun changeHandCard(@Body req: ReqHandCardChangeModel): Flow<ResBaseModel>

    //手牌    /api/HandCard/EnterRoomFromOtherRoom
    @POST("/api/HandCard/EnterRoomFromOtherRoom")
    fun handCardTransRoom(@Body req: ReqHandCardTransRoomModel): Flow<ResBaseModel>

    //手牌    /api/HandCard/CancelOpenHandCard
    @POST("/api/HandCard/CancelOpenHandCard")
    fun refundHandCard(@Body req: ReqHandCardOpenModel): Flow<ResBaseModel>

    //手牌    /api/HandCard/RemarkHandCard
    @POST("/api/HandCard/RemarkHandCard")
    fun roomHandMsg(@Body req: ReqRoomHandMsgModel): Flow<ResBaseModel>

    //手牌    /api/HandCard/GetLeaveMsgList
    @POST("/api/HandCard/GetLeaveMsgList")
    fun getRoomHandMsg(@Body req: ReqBaseModel): Flow<ResRoomMsgModel>

    //手牌  冻结 /api/handcard/handcardfrozen
    @POST("http://busi.backend.example/api/handcard/handcardfrozen")
    fun handCardFrozen(@Body req: ReqHandFrozenModel): Flow<ResModel<RetResultModel>>

    //手牌  冻结列表 /api/handcard/GetHandCardFrozenList
    @POST("http://busi.backend.example/api/handcard/GetHandCardFrozenList")
    fun getHandCardFrozenList(@Body req: ReqHandFrozenModel): Flow<ResModel<HandFrozenListModel>>


    /**
     * Posts ReqRoomLinkModel and decodes ResBaseModel only.
     */
    @POST("/api/Room/LinkRoom")
    fun roomLink(@Body req: ReqRoomLinkModel): Flow<ResBaseModel>

    /**
     * Posts ReqRoomLinkListModel and decodes ResRoomLinkModel.
     */
    @POST("/api/Room/GetLinkRoomList")
    fun roomLinkList(@Body req: ReqRoomLinkListModel): Flow<ResRoomLinkModel>

    /**
     * Posts ReqRoomMsgModel; roomHandMsg sends ReqRoomHandMsgModel to the HandCard equivalent.
     */
    @POST("/api/Room/RemarkRoom")
    fun roomMsg(@Body req: ReqRoomMsgModel): Flow<ResBaseModel>

    /**
     * Posts ReqNightModel and decodes ResBaseModel.
     */
    @POST("/api/Room/NightRoom")
    fun nightRoom(@Body req: ReqNightModel): Flow<ResBaseModel>


    /**
     * Posts ReqPaymentTypeListModel and decodes ResPaymentTypeListModel.
     */
    @POST("/api/Consume/GetPaymentList")
    fun getPaymentTypeList(@Body req: ReqPaymentTypeListModel): Flow<ResPaymentTypeListModel>


    /**
     * Same endpoint as getCardConsumeList, but with ReqConsumeListModel and ResConsumeListModel,
     * so the caller's choice of method fixes both the body shape and the decoded shape.
     */
    @POST("/api/Consume/GetConsumeListPC_V3")
    fun getConsumeList(@Body req: ReqConsumeListModel): Flow<ResConsumeListModel>

    /**
     * A full URL; the result is a ResModel wrapping RetConsumeSettleResultModel. doSettle further
     * down uses a relative path with its own models.
     */
    @POST("http://busi.backend.example/api/checkout")
    fun consumeSettle(@Body req: ReqConsumeSettle): Flow<ResModel<RetConsumeSettleResultModel>>

    /**
     * Reuses ReqConsumeListModel and ResConsumeListModel from getConsumeList, but posts to a full
     * URL.
     */
    @POST("http://busi.backend.example/api/checkout/consume")
    fun getConsumeSettleList(@Body req: ReqConsumeListModel): Flow<ResConsumeListModel>

    /**
     * GET whose query string is built from the map, one parameter per entry. manualGeneratePackage
     * posts to this same URL.
     */
    @GET("http://busi.backend.example/api/checkout/setmeal")
    fun getConfigPackageList(@QueryMap map: Map<String, String>): Flow<ResModel<List<PackageModel>>>

    /**
     * 获取充值类型
     */
    @POST("http://busi.backend.example/api/Member/GetCardTypeChargeList")
    fun getStoredCustomRechargeRule(@Body req: ReqRechargeRule): Flow<ResModel<List<CustomRechargeRuleModel>>>

    /**
     * 储值 推荐充值金额  会籍 优惠券
     */
    @GET("http://busi.backend.example/api/stored/scheme")
    fun getStoredRechargeScheme(@QueryMap map: Map<String, String>): Flow<ResModel<List<CardRechargeSchemeModel>>>

    /**
     * 储值 获取优惠券
     */
    @GET("http://busi.backend.example/api/stored/scheme/coupon")
    fun getStoredRechargeSchemeCoupon(@QueryMap map: Map<String, String>): Flow<ResModel<List<MemberCouponModel>>>

    /**
     * 获取排钟总佣/本人
     */
    @POST("http://rept.backend.example/app/tech/comm")
    fun getCommissionList(@Body req: ReqCommissionModel): Flow<ResModel<CommissionModel>>

    /**
     * 本人项目佣金详细
     */
    @POST("http://rept.backend.example/app/tech/rank")
    fun getCommissionRankDetail(@Body req: ReqCommissionModel): Flow<ResModel<List<CommissionRankDetailModel>>>

    /**
     * 本人卖钟佣金详细
     */

    @POST("http://rept.backend.example/app/tech/sales/detail")
    fun getCommissionSalesDetail(@Body req: ReqCommissionModel): Flow<ResModel<List<CommissionSalesDetailModel>>>

    /**
     * 本人卖卡佣金详细
     */
    @POST("http://rept.backend.example/app/tech/selling-card/detail")
    fun getCommissionCardDetail(@Body req: ReqCommissionModel): Flow<ResModel<List<CommissionCardDetailModel>>>

    /**
     * 本人保洁佣金详细
     */
    @POST("http://rept.backend.example/app/tech/clean/detail")
    fun getCommissionCleanDetail(@Body req: ReqCommissionModel): Flow<ResModel<List<CommissionCleanDetailModel>>>

    /**
     * 本人找钟佣金详细(上钟与加钟)
     */
    @POST(value = "http://rept.backend.example/app/tech/up-clock/detail")
    fun getCommissionUpClockDetail(@Body req: ReqCommissionModel): Flow<ResModel<RetCommissionDetailModel>>

    /***
     *  本人共享佣金
     */
    @POST(value = "http://rept.backend.example/app/tech/share/detail")
    fun getCommissionShareDetail(@Body req: ReqCommissionModel): Flow<ResModel<List<CommissionShareDetailModel>>>

    /**
     * Decodes a ResModel whose payload is a single Double.
     */
    @POST("http://rept.backend.example/app/tech/today/comm")
    fun getTechTodayComm(@Body req: ReqCommissionModel): Flow<ResModel<Double>>

    /**
     * Posts ReqSetUserAuth and decodes ResModel of RetResultModel.
     */
    @POST("/api/Auth/Set_UserAuth")
    fun setUserAuth(@Body req: ReqSetUserAuth): Flow<ResModel<RetResultModel>>

    /**
     * GET driven by the query map. All three trade-record calls decode ResModel of a MutableList
     * of CardTradeRecordModel, so the caller chooses equity, stored or ticket records by method
     * while keeping one result type.
     */
    @GET("http://busi.backend.example/api/equity/trade")
    fun cardEquityTradeRecord(@QueryMap map: Map<String, String>): Flow<ResModel<MutableList<CardTradeRecordModel>>>

    /**
     * Same query-map shape and result type as cardEquityTradeRecord; only the path differs.
     */
    @GET("http://busi.backend.example/api/stored/trade")
    fun cardStoredTradeRecord(@QueryMap map: Map<String, String>): Flow<ResModel<MutableList<CardTradeRecordModel>>>

    /**
     * Third of the trade-record calls, sharing their result type.
     */
    @GET("http://busi.backend.example/api/org-user-tickets/trade")
    fun cardTicketTradeRecord(@QueryMap map: Map<String, String>): Flow<ResModel<MutableList<CardTradeRecordModel>>>

    /***
     * 获取权限列表
     */
    @POST("http://busi.backend.example/api/Auth/RoleAclCode")
    fun getAuthList(@Body req: ReqBaseModel): Flow<ResModel<List<String>>>

    /**
     * 黑名单
     */
    @POST("http://busi.backend.example/api/Room/GetBlackRoomList")
    fun getBlackRoomList(@Body req: ReqBaseModel): Flow<ResModel<List<BlackRoomModel>>>

    /**
     * 更换技师列表
     */
    @POST("http://busi.backend.example/api/Person/ChangeTechList")
    fun changeTechList(@Body req: ReqChangeTechListModel): Flow<ResModel<List<String>>>

    /***
     * 设置房间打钟设备
     */
    @POST("http://busi.backend.example/api/Room/SetRoomEquipment")
    fun optClockDevice(@Body map: Map<String, String>): Flow<ResBaseModel>


    /***
     * 获取打钟设备列表
     */
    @POST("http://busi.backend.example/api/Device/GetAlarmDeviceList")
    fun getClockDeviceList(@Body map: Map<String, String>): Flow<ResModel<List<ClockDeviceModel>>>


    /***
     * 操作记录列表
     */
    @POST("/api/Supervise/GetOptRecReponses_V2")
    fun optRecList(@Body req: ReqOptRecListModel): Flow<ResOptRecListModel>

    /**
     * The map is the whole request body, which the converter serializes as an object of string
     * keys and string values. Any number must be passed as a string.
     */
    @POST("http://busi.backend.example/api/HandCard/ChangeHandCardSalesPerson")
    fun changeHandSales(@Body map: Map<String, String>): Flow<ResBaseModel>

    /**
     * A full URL; decodes ResModel of a List of RoomModel, a type from the ui model package.
     */
    @POST("http://sett.backend.example/api/Room/GetRoomList")
    fun getRoomList(@Body req: ReqRoomListModel): Flow<ResModel<List<RoomModel>>>

    /**
     * 获取会籍卡分成设置
     */
    @GET("http://sett.backend.example/api/fy/share-sets/person")
    fun getSplitAccPersonList(@QueryMap map: Map<String, String>): Flow<ResModel<List<SplitAccPersonModel>>>

    /**
     * 获取会籍分成设置
     */
    @GET("http://sett.backend.example/api/fy/share-sets")
    fun getSplitAccSettingInfo(@QueryMap map: Map<String, String>): Flow<ResModel<SplitAccInfoModel>>

    /**
     * 开通或关闭会籍分成
     */
    @POST("http://busi.backend.example/app/fy/shares/open")
    fun openFyShare(@Body req: ReqBaseModel): Flow<ResModel<RetResultModel>>

    /**
     * 会籍总的分成统计
     */
    @GET("http://busi.backend.example/app/fy/shares/manager-summary")
    fun getSplitAccSummaryInfo(@QueryMap map: Map<String, String>): Flow<ResModel<MerchantAccModel>>

    /**
     * 会籍操作记录
     */
    @GET("http://busi.backend.example/app/fy/shares/manager-day-detail")
    fun getSplitAccRecordList(@QueryMap map: Map<String, String>): Flow<ResModel<List<SplitAccRecordModel>>>

    /**
     * Same Person path and ResPersonListModel result as getPersonList, but on a full URL and with
     * ReqPersonModel as the body.
     */
    @POST("http://sett.backend.example/api/Person/GetPersonList")
    fun getPersonListWith(@Body body: ReqPersonModel): Flow<ResPersonListModel>

    /**
     * getTechRoomList posts to this same URL with ReqMangerTechModel and decodes a wrapped list of
     * RetManagerTechModel instead of ResRoomTechTypeListModel.
     */
    @POST("http://sett.backend.example/api/Room/GetTechRoomList")
    fun getRoomTechTypeList(@Body req: ReqBaseModel): Flow<ResRoomTechTypeListModel>

    /**
     * Posts ReqMangerTechModel and decodes ResModel of a List of PersonRoleDiscModel.
     */
    @POST("http://sett.backend.example/api/Member/GetDiscNameList")
    fun getPersonRoleDiscList(@Body req: ReqMangerTechModel): Flow<ResModel<List<PersonRoleDiscModel>>>

    /**
     * Takes the same ReqMangerTechModel as the neighbouring calls; decodes a wrapped list of
     * RoleModel.
     */
    @POST("http://sett.backend.example/api/Role/GetRoleComboBoxList")
    fun getRoleList(@Body req: ReqMangerTechModel): Flow<ResModel<List<RoleModel>>>

    /**
     * Decodes the same wrapped PostModel list as getAllPostList and postList.
     */
    @POST("http://sett.backend.example/api/Person/GetPostComboBoxList")
    fun getPostComboBoxList(@Body req: ReqPostListModel): Flow<ResModel<List<PostModel>>>

    /**
     * getTechRoomList below decodes this same wrapped RetManagerTechModel list from another URL.
     */
    @POST("http://sett.backend.example/api/Person/GetLevelList")
    fun getTechLeveList(@Body req: ReqMangerTechModel): Flow<ResModel<List<RetManagerTechModel>>>

    /**
     * Same URL as getRoomTechTypeList but with a different request model and result type.
     */
    @POST("http://sett.backend.example/api/Room/GetTechRoomList")
    fun getTechRoomList(@Body req: ReqMangerTechModel): Flow<ResModel<List<RetManagerTechModel>>>

    /**
     * Posts ReqSavePersonModel and decodes ResModel of RetResultModel.
     */
    @POST("http://sett.backend.example/api/Person/SavePerson")
    fun savePerson(@Body req: ReqSavePersonModel): Flow<ResModel<RetResultModel>>

    /*****
     * 会籍卡
     */
    @GET("http://busi.backend.example/api/card-types")
    fun getMemberCardType(@QueryMap map: Map<String, String>): Flow<ResModel<RetMemberCardModel>>

    /**
     * Posts ReqMemberCardNo and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/card-types/exists/card-no")
    fun isExistCardNo(@Body req: ReqMemberCardNo): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqUpdateMemberInfo and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/org-users")
    fun updateMemberInfo(@Body req: ReqUpdateMemberInfo): Flow<ResModel<RetResultModel>>

    /**
     * The three coupon calls all send ReqCouponModel and decode RetResultModel; the path alone
     * decides delay, abolish or restore.
     */
    @POST("http://busi.backend.example/api/org-user-coupons/delay")
    fun updateCouponDelay(@Body req: ReqCouponModel): Flow<ResModel<RetResultModel>>

    /**
     * Same body as updateCouponDelay; posts to the abolish path.
     */
    @POST("http://busi.backend.example/api/org-user-coupons/abolish")
    fun updateCouponInvalid(@Body req: ReqCouponModel): Flow<ResModel<RetResultModel>>

    /**
     * Same body as updateCouponDelay; posts to the restore path.
     */
    @POST("http://busi.backend.example/api/org-user-coupons/restore")
    fun updateCouponRestore(@Body req: ReqCouponModel): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqUpdateRemark and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/org-user-cards/remark")
    fun updateCardRemark(@Body req: ReqUpdateRemark): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqUpdateCardNo to the replace path and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/org-user-cards/replace")
    fun updateCardNo(@Body req: ReqUpdateCardNo): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqUpdateCardType and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/org-user-cards/card-type")
    fun updateCardType(@Body req: ReqUpdateCardType): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqUpdateCardState and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/org-user-cards/card-state")
    fun updateCardState(@Body req: ReqUpdateCardState): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqUpdateCardOverdue and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/org-user-cards/overdue")
    fun updateCardOverdue(@Body req: ReqUpdateCardOverdue): Flow<ResModel<RetResultModel>>

    /**
     * Posts the generic ReqUpdateCard to the unlock path.
     */
    @POST("http://busi.backend.example/api/org-user-cards/unlock")
    fun updateCardUnlock(@Body req: ReqUpdateCard): Flow<ResModel<RetResultModel>>

    /**
     * ReqUpdateCardExpireTime is shared with the stored and equity delay calls below; the path
     * chooses which asset's expiry changes.
     */
    @POST("http://busi.backend.example/api/org-user-tickets/delay")
    fun updateCardTicketExpireTime(@Body req: ReqUpdateCardExpireTime): Flow<ResModel<RetResultModel>>

    /**
     * Ticket abolish and restore both send ReqCardTicketOpt; only the path differs.
     */
    @POST("http://busi.backend.example/api/org-user-tickets/abolish")
    fun updateTicketInvalid(@Body req: ReqCardTicketOpt): Flow<ResModel<RetResultModel>>

    /**
     * Restore counterpart of updateTicketInvalid, with the same body type.
     */
    @POST("http://busi.backend.example/api/org-user-tickets/restore")
    fun updateTicketRestore(@Body req: ReqCardTicketOpt): Flow<ResModel<RetResultModel>>

    /**
     * Same request type as updateCardTicketExpireTime, posted to the stored delay path.
     */
    @POST("http://busi.backend.example/api/stored/delay")
    fun updateCardStoreExpireTime(@Body req: ReqUpdateCardExpireTime): Flow<ResModel<RetResultModel>>

    /**
     * Same request type as updateCardTicketExpireTime, posted to the equity delay path.
     */
    @POST("http://busi.backend.example/api/equity/delay")
    fun updateCardEquityExpireTime(@Body req: ReqUpdateCardExpireTime): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqUpdateCardOPerson to the open-info path.
     */
    @POST("http://busi.backend.example/api/org-user-cards/open-info")
    fun updateCardOPerson(@Body req: ReqUpdateCardOPerson): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqUpdateMemberPwd; resetMemberPwd below uses a separate request model and path.
     */
    @POST("http://busi.backend.example/api/org-users/pwd")
    fun updateMemberPwd(@Body req: ReqUpdateMemberPwd): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqResetMemberPwd and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/org-users/reset-pwd")
    fun resetMemberPwd(@Body req: ReqResetMemberPwd): Flow<ResModel<RetResultModel>>

    /**
     * The body is a plain string map serialized by the converter; the payload decodes into
     * PreCardNoModel.
     */
    @POST("http://busi.backend.example/api/stored/GetPreStoredCard")
    fun getPreStoredCardNo(@Body map: Map<String, String>): Flow<ResModel<PreCardNoModel>>

    /***
     * 会籍卡 积分抵扣
     */
    @POST("http://busi.backend.example/api/org-user-cards/deduct-integral")
    fun cardIntegralOffset(@Body req: ReqCardIntegralOffset): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqCardBalanceOffset to the balance path and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/org-user-cards/balance")
    fun cardBalanceOffset(@Body req: ReqCardBalanceOffset): Flow<ResModel<RetResultModel>>

    /**
     * GET built from the query map; decodes ResModel of RetMemberCouponModel.
     */
    @GET("http://busi.backend.example/api/org-user-coupons")
    fun queryMemberCoupon(@QueryMap map: Map<String, String>): Flow<ResModel<RetMemberCouponModel>>

    /**
     * GET built from the query map; decodes ResModel of RetMemberLoveModel.
     */
    @GET("http://busi.backend.example/api/org-user-loves/QueryV2")
    fun queryMemberLove(@QueryMap map: Map<String, String>): Flow<ResModel<RetMemberLoveModel>>

    /**
     * Keyed by ReqMemberUserId, as queryMemberStoredAndEquity is; decodes a wrapped list of
     * MemberCardModel.
     */
    @POST("http://busi.backend.example/api/recharges/ticket")
    fun queryMemberTicket(@Body req: ReqMemberUserId): Flow<ResModel<List<MemberCardModel>>>

    /**
     * Same request as queryMemberTicket; decodes a wrapped list of RetMemberSearchModel, the type
     * searchMemberAndCard also returns.
     */
    @POST("http://busi.backend.example/api/org-users/card")
    fun queryMemberStoredAndEquity(@Body req: ReqMemberUserId): Flow<ResModel<List<RetMemberSearchModel>>>

    /**
     * Returns ResBaseModel only, so the verification outcome is read from the base result fields.
     */
    @POST("http://busi.backend.example/api/org-users/verify")
    fun verifyMemberPwdOrSmsCode(@Body req: ReqVerifyMemberPwdOrSmsCode): Flow<ResBaseModel>

    /**
     * 获取组织公告轮播图
     */
    @POST("/api/Org/GetOrgImgList")
    fun orgImgList(@Body req: ReqBaseModel): Flow<ResOrgImgListModel>

    /**
     * 获取主题信息
     */
    @POST("http://sett.backend.example/api/Org/GetOrgTheme")
    fun getOrgTheme(@Body req: ReqBaseModel): Flow<ResModel<RetTheme>>

    /**
     * Relative-path recharge returning ResBaseModel, separate from the full-URL
     * paymentCardRecharge calls further down.
     */
    @POST("/api/Member/RechargeCard")
    fun cardCharge(@Body req: ReqCardChargeModel): Flow<ResBaseModel>

    /**
     * 员工绩效
     */
    @POST("http://rept.backend.example/api/performance/employee/salary")
    fun analysePerformanceSalary(@Body req: ReqAnalysePerformanceModel): Flow<ResAnalysePerformanceSalaryModel>

    /**
     * 佣金排钟业绩 主钟
     **/
    @POST("http://rept.backend.example/api/performance/main/rank")
    fun analysePerformanceClockMain(@Body req: ReqAnalysePerformanceModel): Flow<ResAnalysePerformanceClockModel>

    /**
     * 佣金排钟业绩 加钟
     **/
    @POST("http://rept.backend.example/api/performance/extra/rank")
    fun analysePerformanceClockExtra(@Body req: ReqAnalysePerformanceModel): Flow<ResAnalysePerformanceClockModel>

    /**
     * 佣金卖钟绩效
     **/
    @POST("http://rept.backend.example/api/performance/sales/rank")
    fun analysePerformanceSales(@Body req: ReqAnalysePerformanceModel): Flow<ResAnalysePerformanceSalesModel>

    /**
     * 销卡佣金
     **/
    @POST("http://rept.backend.example/api/performance/selling/rank")
    fun analysePerformanceSellingCard(@Body req: ReqAnalysePerformanceModel): Flow<ResAnalysePerformanceSellingCardModel>

    /**
     * 保洁佣金
     **/
    @POST("http://rept.backend.example/api/performance/clean/rank")
    fun analysePerformanceClean(@Body req: ReqAnalysePerformanceModel): Flow<ResAnalysePerformanceCleanModel>

    /***
     * v2 获取员工薪资
     */
    @POST("http://rept.backend.example/api/APP_V2/Get_TechSalary")
    fun techSalary(@Body req: ReqSortTimeRangeTechModel): Flow<XinZiModel>

    /**
     * v2 获取当前时间当前员工的钟
     */
    @POST("http://rept.backend.example/api/APP_V2/Get_Person_TC")
    fun personTc(@Body req: ReqPersonTCModel): Flow<ResPersonTcModel>

    /**
     * v2 获取当前时间当前部门的销售数据
     */
    @POST("http://rept.backend.example/api/APP_V2/Get_SaleItem_TC")
    fun tcSellDetail(@Body req: ReqTcSellDetailModel): Flow<ResTcSellDetailModel>

    /**
     * v2 获取当前时间当前部门的卖卡数据
     */
    @POST("http://rept.backend.example/api/APP_V2/Get_SaleCard_TC")
    fun tcCardDetail(@Body req: ReqTcCardDetailModel): Flow<ResTcCardDetailModel>

    /**
     * v2
     * 获取当前时间当前部门的小钟数据
     */
    @POST("http://rept.backend.example/api/APP_V2/Get_Item_TC")
    fun tcClockDetail(@Body req: ReqTcClockDetailModel): Flow<ResTcClockDetailModel>

    /**
     * 会员充值-获取
     * 充值方案/优惠券
     */
    @POST("http://sett.backend.example/api/Member/GetCouponsTicketAll")
    fun getCouponsTicketAll(@Body req: ReqCouponsTicketAllModel): Flow<ResCouponsTicketAllModel>

    /**
     * Takes ReqTimeRangeChannelModel, the request type shared with rankCharge, rankClock and
     * rankSale.
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Item_Sales_Analysis")
    fun analyseSell(@Body req: ReqTimeRangeChannelModel): Flow<ResStatisticsSellModel>

    /**
     * Posts ReqWithrawalModel and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/app/fy/withdrawals/apply")
    fun applyWithdrawal(@Body req: ReqWithrawalModel): Flow<ResModel<RetResultModel>>

    /**
     * Decodes ResModel of RetAssignRoomModel, the same result groupByAssignRoom returns.
     */
    @POST("http://xcx.backend.example/xcx-api/manage/appointment/assignRoom")
    fun appointmentAssignRoom(@Body req: ReqAppointmentAssignRoomModel): Flow<ResModel<RetAssignRoomModel>>

    /**
     * Posts ReqAutomaticGPackage and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/Consume/SetConsumeMeal")
    fun automaticGeneratePackage(@Body req: ReqAutomaticGPackage): Flow<ResModel<RetResultModel>>

    /**
     * GET built from the query map; decodes a wrapped list of BankModel.
     */
    @GET("http://busi.backend.example/app/fy/banks")
    fun bankList(@QueryMap map: Map<String, String>): Flow<ResModel<List<BankModel>>>

    /**
     * Posts ReqBatchCancelConsumeModel and decodes ResBaseModel.
     */
    @POST("/api/Consume/BatchCancelConsume")
    fun batchCancelConsume(@Body req: ReqBatchCancelConsumeModel): Flow<ResBaseModel>

    /**
     * boxDetailV2 sends the same ReqBoxDetailModel to the V2 path but decodes ResBoxDetailV2Model.
     */
    @POST("/api/DeviceBox/GetDeviceBox")
    fun boxDetail(@Body req: ReqBoxDetailModel): Flow<ResBoxDetailModel>

    /**
     * V2 variant of boxDetail with its own response type.
     */
    @POST("/api/DeviceBox/GetDeviceBox_V2")
    fun boxDetailV2(@Body req: ReqBoxDetailModel): Flow<ResBoxDetailV2Model>

    /**
     * Sends ReqBaseModel and decodes ResBoxListModel.
     */
    @POST("/api/DeviceBox/GetDeviceBoxList")
    fun boxList(@Body req: ReqBaseModel): Flow<ResBoxListModel>

    /**
     * Unlike the other V2 box calls, this one decodes the same ResBoxListModel as boxList.
     */
    @POST("/api/DeviceBox/GetDeviceBoxList_V2")
    fun boxListV2(@Body req: ReqBaseModel): Flow<ResBoxListModel>

    /**
     * boxUpdateV2 shares both ReqBoxUpdateModel and ResBoxUpdateModel with this call.
     */
    @POST("/api/DeviceBox/SaveDeviceBox")
    fun boxUpdate(@Body req: ReqBoxUpdateModel): Flow<ResBoxUpdateModel>

    /**
     * Differs from boxUpdate only by its V2 path.
     */
    @POST("/api/DeviceBox/SaveDeviceBox_V2")
    fun boxUpdateV2(@Body req: ReqBoxUpdateModel): Flow<ResBoxUpdateModel>

    /**
     * Posts ReqDebtRepayment and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/org-user-cards/replay")
    fun cardDebtRepayment(@Body req: ReqDebtRepayment): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqCardTransfer and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/org-user-cards/transfer")
    fun cardTransfer(@Body req: ReqCardTransfer): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqAddSessionModel and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/chargings/add-session")
    fun chargingAddSession(@Body req: ReqAddSessionModel): Flow<ResModel<RetResultModel>>

    /**
     * chargingChangeHand, chargingPause, chargingResume and the two time-change calls all send
     * ReqUpdateChargingModel; the path selects the operation.
     */
    @POST("http://busi.backend.example/api/chargings/change-hand")
    fun chargingChangeHand(@Body req: ReqUpdateChargingModel): Flow<ResModel<RetResultModel>>

    /**
     * Same body type as chargingChangeHand, posted to the pause path.
     */
    @POST("http://busi.backend.example/api/chargings/pause")
    fun chargingPause(@Body req: ReqUpdateChargingModel): Flow<ResModel<RetResultModel>>

    /**
     * Takes ReqChargingRuleModel like setChargingRule, but decodes RoomChargingInfoModel rather
     * than RetResultModel.
     */
    @POST("http://busi.backend.example/api/chargings/expectcost")
    fun chargingPrePrice(@Body req: ReqChargingRuleModel): Flow<ResModel<RoomChargingInfoModel>>

    /**
     * Same body type as chargingPause, posted to the resume path.
     */
    @POST("http://busi.backend.example/api/chargings/resume")
    fun chargingResume(@Body req: ReqUpdateChargingModel): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqCardPwdCheckModel and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/Member/CheckMemberCardPassword")
    fun checkCardPwd(@Body req: ReqCardPwdCheckModel): Flow<ResModel<RetResultModel>>

    /**
     * Relative-path call returning ResBaseModel; cleanDataHistory reads its log from a full URL.
     */
    @POST("/api/Org/DelBusinessData")
    fun cleanData(@Body req: ReqCleanDataModel): Flow<ResBaseModel>

    /**
     * Sends ReqBaseModel and decodes ResCleanDataHistoryModel.
     */
    @POST("http://sett.backend.example/api/Org/GetDelBusinessDataLogList")
    fun cleanDataHistory(@Body req: ReqBaseModel): Flow<ResCleanDataHistoryModel>

    /**
     * Posts ReqConsumeTransNotice and decodes ResBaseModel.
     */
    @POST("/api/Consume/TransferNotice")
    fun consumeTransNotice(@Body req: ReqConsumeTransNotice): Flow<ResBaseModel>

    /**
     * Decodes ResModel of RetPaymentDepositModel.
     */
    @POST("http://busi.backend.example/api/HandCard/CreateHandCardDepositOrder")
    fun createHandDepositOrder(@Body req: ReqPaymentDepositModel): Flow<ResModel<RetPaymentDepositModel>>

    /**
     * The same ReqReportAuthModel drives this delete and the get and set report-auth calls below.
     */
    @POST("http://busi.backend.example/api/Person/DeleteAppReptManagerAuth")
    fun deleteReportAuthPerson(@Body req: ReqReportAuthModel): Flow<ResBaseModel>

    /**
     * Decodes a wrapped list of DeptModel from the bean package.
     */
    @POST("/api/Org/GetDeptList")
    fun deptList(@Body req: ReqBaseModel): Flow<ResModel<List<DeptModel>>>

    /**
     * Posts ReqDoAttCardModel and decodes ResBaseModel.
     */
    @POST("/api/AttSheet/DoAttCard")
    fun doAttCard(@Body req: ReqDoAttCardModel): Flow<ResBaseModel>

    /**
     * Posts ReqDoSettleModel and decodes ResDoSettleModel.
     */
    @POST("/api/Consume/DoSettle")
    fun doSettle(@Body req: ReqDoSettleModel): Flow<ResDoSettleModel>

    /**
     * Retrofit substitutes ruleId into the {ruleId} segment and URL-encodes it. For example,
     * ruleId 42 posts to chargings/42, with ReqChargingRuleModel as the body.
     */
    @POST("http://busi.backend.example/api/chargings/{ruleId}")
    fun finishCharging(@Path("ruleId") ruleId: String, @Body req: ReqChargingRuleModel): Flow<ResModel<RetResultModel>>

    /**
     * An https full URL, so this call ignores the base URL's scheme and host.
     */
    @POST("https://admin.msk.backend.example/goserver/api/qrcode/generate")
    fun generateQRCode(@Body req: ReqGeneraQRCode): Flow<ResQRCodeModel>

    /**
     * GET built from the query map; decodes a wrapped MutableList of AnalyseConsumeDetailModel.
     */
    @GET("http://busi.backend.example/api/consume-bills/items")
    fun getAnalyseConsumeDetail(@QueryMap map: Map<String, String>): Flow<ResModel<MutableList<AnalyseConsumeDetailModel>>>

    /**
     * List view paired with getAnalyseConsumeSummary; both take a query map.
     */
    @GET("http://busi.backend.example/api/consume-bills")
    fun getAnalyseConsumeList(@QueryMap map: Map<String, String>): Flow<ResModel<RetAnalyseConsumeModel>>

    /**
     * Decodes ResModel of RetAnalyseConsumeSummaryModel.
     */
    @GET("http://busi.backend.example/api/consume-bills/summary")
    fun getAnalyseConsumeSummary(@QueryMap map: Map<String, String>): Flow<ResModel<RetAnalyseConsumeSummaryModel>>

    /**
     * List view paired with getAnalyseDeductionSummary.
     */
    @GET("http://busi.backend.example/api/balance-bills")
    fun getAnalyseDeductionList(@QueryMap map: Map<String, String>): Flow<ResModel<RetAnalyseDeductionModel>>

    /**
     * Decodes ResModel of RetAnalyseDeductionSummaryModel.
     */
    @GET("http://busi.backend.example/api/balance-bills/summary")
    fun getAnalyseDeductionSummary(@QueryMap map: Map<String, String>): Flow<ResModel<RetAnalyseDeductionSummaryModel>>

    /**
     * Combines a path value and a query map: id fills the {id} segment, and each map entry becomes
     * a query parameter.
     */
    @GET("http://busi.backend.example/api/recharge-bills/{id}")
    fun getAnalyseRechargeDetail(@Path("id") id: String, @QueryMap map: Map<String, String>): Flow<ResModel<AnalyseRechargeDetailModel>>

    /**
     * List view paired with getAnalyseRechargeSummary.
     */
    @GET("http://busi.backend.example/api/recharge-bills")
    fun getAnalyseRechargeList(@QueryMap map: Map<String, String>): Flow<ResModel<RetAnalyseRechargeModel>>

    /**
     * Decodes ResModel of RetAnalyseRechargeSummaryModel.
     */
    @GET("http://busi.backend.example/api/recharge-bills/summary")
    fun getAnalyseRechargeSummary(@QueryMap map: Map<String, String>): Flow<ResModel<RetAnalyseRechargeSummaryModel>>

    /**
     * List view paired with getAnalyseRepaymentSummary.
     */
    @GET("http://busi.backend.example/api/repay-bills")
    fun getAnalyseRepaymentList(@QueryMap map: Map<String, String>): Flow<ResModel<RetAnalyseRepaymentModel>>

    /**
     * Decodes ResModel of RetAnalyseRepaymentSummaryModel.
     */
    @GET("http://busi.backend.example/api/repay-bills/summary")
    fun getAnalyseRepaymentSummary(@QueryMap map: Map<String, String>): Flow<ResModel<RetAnalyseRepaymentSummaryModel>>

    /**
     * Posts ReqAreaModel and decodes a wrapped list of AreaModel.
     */
    @POST("http://sett.backend.example/api/Floor/GetFloorList")
    fun getAreaList(@Body req: ReqAreaModel): Flow<ResModel<List<AreaModel>>>

    /**
     * GET built from the query map; decodes a wrapped list of ArriveTypeModel.
     */
    @GET("http://busi.backend.example/app/fy/banks/arrive-type")
    fun getArriveList(@QueryMap map: Map<String, String>): Flow<ResModel<List<ArriveTypeModel>>>

    /**
     * templateId fills the path segment while the map supplies query parameters; decodes a wrapped
     * list of BookingWayModel.
     */
    @GET("http://busi.backend.example/api/charging-templates/{templateId}/bookings")
    fun getBookingTemplate(@Path("templateId") templateId: String, @QueryMap map: Map<String, String>): Flow<ResModel<List<BookingWayModel>>>

    /**
     * Decodes a wrapped list of RetOrgModel.
     */
    @POST("http://busi.backend.example/api/Person/GetAppReptCorsOrgAuthList")
    fun getChainOrgReportAuthList(@Body req: ReqReportAuthModel): Flow<ResModel<List<RetOrgModel>>>

    /**
     * Posts ReqChargeModel and decodes ResChargeListModel.
     */
    @POST("http://sett.backend.example/api/Member/GetCardTypeChargeSchemeList")
    fun getChargeList(@Body req: ReqChargeModel): Flow<ResChargeListModel>

    /**
     * Posts ReqChargeQrModel and decodes ResChargeQrModel.
     */
    @POST("http://base.backend.example/api/Pay/UnifiedOrder")
    fun getChargeQr(@Body req: ReqChargeQrModel): Flow<ResChargeQrModel>

    /**
     * GET built from the query map; getBookingTemplate takes a template id from this list.
     */
    @GET("http://busi.backend.example/api/charging-templates")
    fun getChargingTemplate(@QueryMap map: Map<String, String>): Flow<ResModel<List<ChargingTemplateModel>>>

    /**
     * Same ReqClassicModel and result type as getClassicList, but on a full URL instead of the
     * relative path.
     */
    @POST("http://sett.backend.example/api/Person/GetClassList")
    fun getClassComBoxList(@Body req: ReqClassicModel): Flow<ResModel<List<RetClassicModel>>>

    /**
     * Relative-path counterpart of getClassComBoxList.
     */
    @POST("/api/Person/GetClassList")
    fun getClassicList(@Body req: ReqClassicModel): Flow<ResModel<List<RetClassicModel>>>

    /**
     * The body is a string map. getRechargeBillPaymentMoney decodes the same wrapped
     * RetBillPaymentResultModel list from the recharge path.
     */
    @POST("http://busi.backend.example/api/consume-bills/GetPaymentMoney")
    fun getConsumeBillPaymentMoney(@Body map: Map<String, String>): Flow<ResModel<List<RetBillPaymentResultModel>>>

    /**
     * Posts to the non-V3 consume list path with the same request and response types as
     * getConsumeList.
     */
    @POST("/api/Consume/GetConsumeListPC")
    fun getConsumeListPC(@Body req: ReqConsumeListModel): Flow<ResConsumeListModel>

    /**
     * GET built from the query map; decodes a wrapped list of MemberCouponModel.
     */
    @GET("http://busi.backend.example/api/coupon-types")
    fun getCouponList(@QueryMap map: Map<String, String>): Flow<ResModel<List<MemberCouponModel>>>

    /**
     * Looks a box up by ReqBoxDeviceMacModel and decodes the same ResBoxDetailModel as boxDetail.
     */
    @POST("/api/DeviceBox/GetDeviceBoxByMac")
    fun getDeviceBoxByMac(@Body req: ReqBoxDeviceMacModel): Flow<ResBoxDetailModel>

    /**
     * V2 lookup returning ResBoxDetailV2Model, matching boxDetailV2.
     */
    @POST("/api/DeviceBox/GetDeviceBoxByMac_V2")
    fun getDeviceBoxByMacV2(@Body req: ReqBoxDeviceMacModel): Flow<ResBoxDetailV2Model>

    /**
     * The payload type is the nested RetData class of ResDiscListModel, so it follows any change
     * to that nested class.
     */
    @POST("http://busi.backend.example/api/Consume/GetDiscList_ByRolePerson")
    fun getDiscListByRolePerson(@Body req: ReqBaseModel): Flow<ResModel<List<ResDiscListModel.RetData>>>

    /**
     * GET built from the query map; decodes a wrapped list of MemberCouponModel.
     */
    @GET("http://busi.backend.example/api/equity/type/coupon")
    fun getEquityCoupon(@QueryMap map: Map<String, String>): Flow<ResModel<List<MemberCouponModel>>>

    /**
     * companyId is sent as a single URL-encoded query parameter.
     */
    @GET("http://xcx.backend.example/xcx-api/company-path/get-path")
    fun getGenerateQRCodeURI(@Query("companyId") companyId: String): Flow<ResGeneraQRCodeURIModel>

    /**
     * GET built from the query map; decodes ResModel of RetGroupByModel.
     */
    @GET("http://busi.backend.example/api/groupbuy/item/config")
    fun getGroupBuyItemList(@QueryMap map: Map<String, String>): Flow<ResModel<RetGroupByModel>>

    /**
     * GET on the same relative path that setHandover posts to.
     */
    @GET("/api/handover")
    fun getHandover(@QueryMap map: Map<String, String>): Flow<ResModel<RetCashDataModel>>

    /**
     * GET built from the query map; decodes ResModel of RetIncAddressModel.
     */
    @GET("http://busi.backend.example/app/fy/incommings/url")
    fun getIncAddress(@QueryMap map: Map<String, String>): Flow<ResModel<RetIncAddressModel>>

    /**
     * GET built from the query map; decodes ResModel of RetIncInfoModel.
     */
    @GET("http://busi.backend.example/app/fy/incommings")
    fun getIncInfo(@QueryMap map: Map<String, String>): Flow<ResModel<RetIncInfoModel>>

    /**
     * GET built from the query map; decodes a wrapped list of InviteActivityModel.
     */
    @GET("http://busi.backend.example/api/invite/activitys/employee")
    fun getInviteActivities(@QueryMap map: Map<String, String>): Flow<ResModel<List<InviteActivityModel>>>

    /**
     * GET built from the query map; decodes ResModel of InviteActivityDetailModel.
     */
    @GET("http://busi.backend.example/api/invite/activitys/detail")
    fun getInviteActivityDetail(@QueryMap map: Map<String, String>): Flow<ResModel<InviteActivityDetailModel>>

    /**
     * Decodes RetInviteCashModel, a ui model type; getInviteCashSummary returns InviteCashModel
     * from the same package.
     */
    @GET("http://busi.backend.example/app/employees/cashback/comm")
    fun getInviteCashCommList(@QueryMap map: Map<String, String>): Flow<ResModel<RetInviteCashModel>>

    /**
     * GET built from the query map; decodes ResModel of InviteCashModel.
     */
    @GET("http://busi.backend.example/app/employees/cashback/summary")
    fun getInviteCashSummary(@QueryMap map: Map<String, String>): Flow<ResModel<InviteCashModel>>

    /**
     * GET built from the query map; decodes ResModel of RetInviteCommModel.
     */
    @GET("http://busi.backend.example/app/employees/invite/comm")
    fun getInviteCommList(@QueryMap map: Map<String, String>): Flow<ResModel<RetInviteCommModel>>

    /**
     * GET built from the query map; decodes a wrapped list of InviteCustomerModel.
     */
    @GET("http://busi.backend.example/app/employees/invite/customer")
    fun getInviteCustomer(@QueryMap map: Map<String, String>): Flow<ResModel<List<InviteCustomerModel>>>

    /**
     * Flow counterpart of the suspend getItemListAll: same path and types, but posted to a full
     * URL.
     */
    @POST("http://busi.backend.example/api/Item/GetItemList")
    fun getItemList(@Body body: ReqPersonItemModel): Flow<ResPersonItemListModel>

    /**
     * GET built from the query map; decodes ResModel of PersonItemSkuModel.
     */
    @GET("http://busi.backend.example/api/applet/item/sku")
    fun getItemSku(@QueryMap map: Map<String, String>): Flow<ResModel<PersonItemSkuModel>>

    /**
     * Decodes ResModel of RetAreaModel.
     */
    @POST("http://busi.backend.example/api/Consume/GetConsumeAreaRooms")
    fun getMineAreaList(@Body req: ReqBaseModel): Flow<ResModel<RetAreaModel>>

    /**
     * Posts ReqOrgSetListModel and decodes ResOrgSetListModel.
     */
    @POST("http://sett.backend.example/api/Org/GetOrgSetList")
    fun getOrgSetList(@Body req: ReqOrgSetListModel): Flow<ResOrgSetListModel>

    /**
     * Decodes ResPersonReportAuthModel from the same ReqReportAuthModel used by the other
     * report-auth calls.
     */
    @POST("http://busi.backend.example/api/Person/GetAppReptManagerAuthConfigByOrgPerson")
    fun getPersonReportAuthList(@Body req: ReqReportAuthModel): Flow<ResPersonReportAuthModel>

    /**
     * postRealNameInfo sends this same RealNameInfoModel type back.
     */
    @GET("http://busi.backend.example/app/fy/authentication")
    fun getRealNameInfo(@QueryMap map: Map<String, String>): Flow<ResModel<RealNameInfoModel>>

    /**
     * The body is a string map; decodes a wrapped list of RetBillPaymentResultModel.
     */
    @POST("http://busi.backend.example/api/recharge-bills/GetPaymentMoney")
    fun getRechargeBillPaymentMoney(@Body map: Map<String, String>): Flow<ResModel<List<RetBillPaymentResultModel>>>

    /**
     * Decodes ResAuthConfigModel.
     */
    @POST("http://busi.backend.example/api/Person/GetAppReptManagerAuthConfig")
    fun getReportAuthList(@Body req: ReqReportAuthModel): Flow<ResAuthConfigModel>

    /**
     * Decodes ResReportAuthPersonModel.
     */
    @POST("http://busi.backend.example/api/Person/GetAppReptManagerOrgPersonList")
    fun getReportAuthPersonList(@Body req: ReqReportAuthModel): Flow<ResReportAuthPersonModel>

    /**
     * GET built from the query map; updateRoomCards posts bindings for these room cards.
     */
    @GET("http://busi.backend.example/api/room-cards")
    fun getRoomCardList(@QueryMap map: Map<String, String>): Flow<ResModel<List<RoomCardModel>>>

    /**
     * GET built from the query map; decodes a wrapped list of RoomChargingInfoModel.
     */
    @GET("http://busi.backend.example/api/chargings")
    fun getRoomChargingInfo(@QueryMap map: Map<String, String>): Flow<ResModel<List<RoomChargingInfoModel>>>

    /**
     * GET built from the query map; decodes a single wrapped MemberCouponModel.
     */
    @GET("http://busi.backend.example/api/ticket-types/detail")
    fun getTicketDetail(@QueryMap map: Map<String, String>): Flow<ResModel<MemberCouponModel>>

    /**
     * Retrofit throws if orgId is null at call time, because a path value may not be null. The two
     * query values, by contrast, are simply left out when null: for example, a null userPhone and
     * a cardId of 7 send only cardId=7.
     */
    @GET("http://xcx.backend.example/xcx-api/appointment/getUserCardFrozenBalance/{orgId}")
    fun getUserCardFrozenBalance(
        @Path("orgId") orgId: String?,
        @Query("userPhone") userPhone: String?,
        @Query("cardId") cardId: String?
    ): Flow<RetUserCardFrozeModel>

    /**
     * Posts ReqVerifyCodeModel and decodes ResBaseModel.
     */
    @POST("/api/Org/SendVerifCodeSms")
    fun getVerifyCode(@Body req: ReqVerifyCodeModel): Flow<ResBaseModel>

    /**
     * GET built from the query map; decodes ResModel of RetWithdrawalModel.
     */
    @GET("http://busi.backend.example/app/fy/withdrawals/page")
    fun getWithdrawalList(@QueryMap map: Map<String, String>): Flow<ResModel<RetWithdrawalModel>>

    /**
     * Posts ReqGrantAuthModel and decodes ResGrantReqModel.
     */
    @POST("/api/Auth/Grant_Req_Auth")
    fun grantReqAuth(@Body req: ReqGrantAuthModel): Flow<ResGrantReqModel>

    /**
     * groupBuyConfirm and groupBuyReceipt both send ReqGroupByReceipt and decode RetResultModel;
     * only the path differs.
     */
    @POST("http://busi.backend.example/api/groupbuy/confirm")
    fun groupBuyConfirm(@Body req: ReqGroupByReceipt): Flow<ResModel<RetResultModel>>

    /**
     * Decodes RetDyReceiptModel.
     */
    @POST("http://busi.backend.example/api/groupbuy/dy-scan/prepare")
    fun groupBuyDyQRCodeVerify(@Body req: ReqGroupByDyReceipt): Flow<ResModel<RetDyReceiptModel>>

    /**
     * Same body as groupBuyConfirm, posted to the receipt consume path.
     */
    @POST("http://busi.backend.example/api/groupbuy/receipt/consume")
    fun groupBuyReceipt(@Body req: ReqGroupByReceipt): Flow<ResModel<RetResultModel>>

    /**
     * Decodes the same wrapped RetAssignRoomModel as appointmentAssignRoom.
     */
    @POST("http://xcx.backend.example/xcx-api/manage/groupbuy/assignRoom")
    fun groupByAssignRoom(@Body req: ReqGroupByAssignRoomModel): Flow<ResModel<RetAssignRoomModel>>

    /**
     * Posts ReqGroupByCancel and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/groupbuy/cancel")
    fun groupByCancel(@Body req: ReqGroupByCancel): Flow<ResModel<RetResultModel>>

    /**
     * Decodes RealNameResultModel, the same type queryRealName returns.
     */
    @GET("http://busi.backend.example/app/fy/authentication/check")
    fun isRealName(@QueryMap map: Map<String, String>): Flow<ResModel<RealNameResultModel>>

    /**
     * Posts ReqKqSummaryModel and decodes ResKqSummaryModel.
     */
    @POST("/api/AttSheet/GetSmaryAttResponse")
    fun kqSummary(@Body req: ReqKqSummaryModel): Flow<ResKqSummaryModel>

    /**
     * Posts ReqKqTodayModel and decodes ResKqTodayModel.
     */
    @POST("/api/AttSheet/GetCurrAttResponses")
    fun kqToday(@Body req: ReqKqTodayModel): Flow<ResKqTodayModel>

    /**
     * kqWifiAdd, kqWifiDelete and kqWifiList together maintain the Wi-Fi list that vailWifi posts
     * to its own endpoint.
     */
    @POST("/api/AttSheet/SetAttWifi")
    fun kqWifiAdd(@Body req: ReqKqWifiAddModel): Flow<ResBaseModel>

    /**
     * Posts ReqKqWifiDeleteModel and decodes ResBaseModel.
     */
    @POST("/api/AttSheet/DeleteWifi")
    fun kqWifiDelete(@Body req: ReqKqWifiDeleteModel): Flow<ResBaseModel>

    /**
     * Sends ReqBaseModel and decodes ResKqWifiListModel.
     */
    @POST("/api/AttSheet/GetWifiList")
    fun kqWifiList(@Body req: ReqBaseModel): Flow<ResKqWifiListModel>

    /**
     * Each launchPayment call has a queryPayment counterpart further down that takes the same
     * request model, so one built model can serve both the launch and the result query.
     */
    @POST("http://third.backend.example/api/fypay/BarCodePay")
    fun launchPaymentFY(@Body req: ReqFYPaymentModel): Flow<ResModel<RetFYPaymentBarCardModel>>

    /**
     * Paired with queryPaymentLsResult through ReqLsPaymentModel.
     */
    @POST("http://third.backend.example/api/LePay/BarCodePay")
    fun launchPaymentLs(@Body req: ReqLsPaymentModel): Flow<ResModel<RetLsPaymentBarCardModel>>

    /**
     * Paired with queryPaymentNewFYResult through ReqNewFYPaymentModel.
     */
    @POST("http://third.backend.example/api/fy/barCodePay")
    fun launchPaymentNewFY(@Body req: ReqNewFYPaymentModel): Flow<ResModel<RetNewFYPaymentBarCardModel>>

    /**
     * Paired with queryPaymentSxfResult through ReqSxfPaymentModel.
     */
    @POST("http://third.backend.example/api/Pay/ReverseScan")
    fun launchPaymentSxf(@Body req: ReqSxfPaymentModel): Flow<ResModel<RetSxfPaymentBarCardModel>>

    /**
     * Paired with queryPaymentYSResult through ReqYSPaymentModel.
     */
    @POST("http://third.backend.example/api/ysepay/BarCodePay")
    fun launchPaymentYS(@Body req: ReqYSPaymentModel): Flow<ResModel<RetYSPaymentBarCardModel>>

    /**
     * Posts ReqSmsVerifyModel and decodes ResBaseModel.
     */
    @POST("/api/SMS/Login_Verif_VerifSMS")
    fun loginSmsVerify(@Body req: ReqSmsVerifyModel): Flow<ResBaseModel>

    /**
     * Posts ReqPackageModels to the URL that getConfigPackageList reads with GET.
     */
    @POST("http://busi.backend.example/api/checkout/setmeal")
    fun manualGeneratePackage(@Body req: ReqPackageModels): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqNewCardModel and decodes ResBaseModel.
     */
    @POST("/api/Member/NewCard")
    fun newCard(@Body req: ReqNewCardModel): Flow<ResBaseModel>

    /**
     * Body type OpenHandDepositModel has no Req prefix, unlike most bodies here.
     */
    @POST("http://busi.backend.example/api/HandCard/OpenHandCardDeposit")
    fun openHandDepositOrder(@Body req: OpenHandDepositModel): Flow<ResModel<RetResultModel>>

    /**
     * The three open calls and three recharge calls all send ReqPaymentCard and decode
     * RetCardResultModel; the path picks the asset kind and the operation.
     */
    @POST("http://busi.backend.example/api/equity")
    fun paymentCardOpenEquity(@Body req: ReqPaymentCard): Flow<ResModel<RetCardResultModel>>

    /**
     * Stored-value open, same body and result as paymentCardOpenEquity.
     */
    @POST("http://busi.backend.example/api/stored")
    fun paymentCardOpenStored(@Body req: ReqPaymentCard): Flow<ResModel<RetCardResultModel>>

    /**
     * Ticket open, same body and result as paymentCardOpenEquity.
     */
    @POST("http://busi.backend.example/api/org-user-tickets")
    fun paymentCardOpenTicket(@Body req: ReqPaymentCard): Flow<ResModel<RetCardResultModel>>

    /**
     * Equity recharge; the same ReqPaymentCard as the open calls.
     */
    @POST("http://busi.backend.example/api/equity/recharge")
    fun paymentCardRechargeEquity(@Body req: ReqPaymentCard): Flow<ResModel<RetCardResultModel>>

    /**
     * Stored-value recharge sharing ReqPaymentCard.
     */
    @POST("http://busi.backend.example/api/stored/recharge")
    fun paymentCardRechargeStored(@Body req: ReqPaymentCard): Flow<ResModel<RetCardResultModel>>

    /**
     * Ticket recharge sharing ReqPaymentCard.
     */
    @POST("http://busi.backend.example/api/org-user-tickets/recharge")
    fun paymentCardRechargeTicket(@Body req: ReqPaymentCard): Flow<ResModel<RetCardResultModel>>

    /**
     * Posts ReqPhoneChangeModel and decodes ResBaseModel.
     */
    @POST("/api/Person/ResetPersonPhone")
    fun phoneChange(@Body req: ReqPhoneChangeModel): Flow<ResBaseModel>

    /**
     * setDefaultBank also sends ReqBankModel and decodes a wrapped BankModel.
     */
    @POST("http://busi.backend.example/app/fy/banks")
    fun postBankInfo(@Body req: ReqBankModel): Flow<ResModel<BankModel>>

    /**
     * Relative-path version of the wrapped PostModel list.
     */
    @POST("/api/Person/GetPostList")
    fun postList(@Body req: ReqPostListModel): Flow<ResModel<List<PostModel>>>

    /**
     * Sends and receives RealNameInfoModel, so the same object type goes out and comes back.
     */
    @POST("http://busi.backend.example/app/fy/authentication/submit")
    fun postRealNameInfo(@Body req: RealNameInfoModel): Flow<ResModel<RealNameInfoModel>>

    /**
     * Posts ReqPwdResetModel and decodes ResBaseModel.
     */
    @POST("/api/Person/ResetPersonPwd")
    fun pwdReset(@Body req: ReqPwdResetModel): Flow<ResBaseModel>

    /**
     * Payload is itself a ResBaseModel nested inside ResModel.
     */
    @GET("http://busi.backend.example/app/fy/incommings/status")
    fun queryIncStatus(@QueryMap map: Map<String, String>): Flow<ResModel<ResBaseModel>>

    /**
     * Query side of launchPaymentFY, sharing ReqFYPaymentModel.
     */
    @POST("http://third.backend.example/api/Ffypay/TradeOrderQuery")
    fun queryPaymentFYResult(@Body req: ReqFYPaymentModel): Flow<ResModel<RetFYPaymentQueryModelModel>>

    /**
     * Query side of launchPaymentLs.
     */
    @POST("http://third.backend.example/api/LePay/TradeOrderQuery")
    fun queryPaymentLsResult(@Body req: ReqLsPaymentModel): Flow<ResModel<RetLsPaymentQueryModel>>

    /**
     * Query side of launchPaymentNewFY.
     */
    @POST("http://third.backend.example/api/fy/queryOrder")
    fun queryPaymentNewFYResult(@Body req: ReqNewFYPaymentModel): Flow<ResModel<RetNewFYPaymentQueryModelModel>>

    /**
     * Query side of launchPaymentSxf.
     */
    @POST("http://third.backend.example/api/Pay/QueryTrade")
    fun queryPaymentSxfResult(@Body req: ReqSxfPaymentModel): Flow<ResModel<RetSxfPaymentQueryModel>>

    /**
     * Query side of launchPaymentYS.
     */
    @POST("http://third.backend.example/api/ysepay/TradeOrderQuery")
    fun queryPaymentYSResult(@Body req: ReqYSPaymentModel): Flow<ResModel<RetYSPaymentQueryModel>>

    /**
     * Returns RealNameResultModel like isRealName, but is a POST of ReqBaseModel rather than a GET
     * with a map.
     */
    @POST("http://busi.backend.example/app/fy/authentication/look")
    fun queryRealName(@Body req: ReqBaseModel): Flow<ResModel<RealNameResultModel>>

    /**
     * Takes ReqTimeRangeChannelModel and decodes ResRankChargeModel.
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Card_Sales_Analysis")
    fun rankCharge(@Body req: ReqTimeRangeChannelModel): Flow<ResRankChargeModel>

    /**
     * Uses ReqTimeRangModel, not the channel variant used by the neighbouring rank calls.
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_CleanRoom_Analysis")
    fun rankClean(@Body req: ReqTimeRangModel): Flow<ResRankCleanModel>

    /**
     * Takes ReqTimeRangeChannelModel and decodes ResRankClockModel.
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_ClockNum_Analysis")
    fun rankClock(@Body req: ReqTimeRangeChannelModel): Flow<ResRankClockModel>

    /**
     * Relative path; decodes ResKqRankModel from the ui package.
     */
    @POST("/api/AttSheet/GetRankAttReponse")
    fun rankKq(@Body req: ReqRankKqModel): Flow<ResKqRankModel>

    /**
     * Takes ReqTimeRangeChannelModel and decodes ResRankSaleModel.
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Item_Sales_Sort_Analysis")
    fun rankSale(@Body req: ReqTimeRangeChannelModel): Flow<ResRankSaleModel>

    /**
     * Takes ReqSortTimeRangeModel and decodes ResRankVipModel.
     */
    @POST("http://rept.backend.example/api/App_Manager/Get_Card_Sort_Analysis")
    fun rankVip(@Body req: ReqSortTimeRangeModel): Flow<ResRankVipModel>

    /**
     * Posts ReqRechargeAntiModel and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/Member/AntiRechargeCard")
    fun rechargeAnti(@Body req: ReqRechargeAntiModel): Flow<ResModel<RetResultModel>>

    /**
     * Decodes ResModel of RetDataRemoveBlackModel.
     */
    @POST("http://busi.backend.example/api/Room/RemoveBlack")
    fun removeBlack(@Body req: ReqRemoveBlackModel): Flow<ResModel<RetDataRemoveBlackModel>>

    /**
     * Returns the same wrapped RetPersonRoleModel as getRolePersonList.
     */
    @POST("/api/Auth/Remove_RolePerson")
    fun removeRolePerson(@Body req: ReqRemoveRolePerson): Flow<ResModel<RetPersonRoleModel>>

    /**
     * Posts ReqClassicExchangeModel and decodes ResModel of RetResultModel.
     */
    @POST("http://sett.backend.example/api/Person/SavePersonClass")
    fun savePersonClass(@Body req: ReqClassicExchangeModel): Flow<ResModel<RetResultModel>>

    /**
     * GET built from the query map; decodes ResModel of MemberModel.
     */
    @GET("http://busi.backend.example/api/org-users/phone")
    fun searchMember(@QueryMap map: Map<String, String>): Flow<ResModel<MemberModel>>

    /**
     * searchMemberAndCardSettle takes the same ReqMemberSearch and result type, but posts to the
     * checkout-asset path.
     */
    @POST("http://busi.backend.example/api/org-users/asset")
    fun searchMemberAndCard(@Body req: ReqMemberSearch): Flow<ResModel<List<RetMemberSearchModel>>>

    /**
     * Checkout variant of searchMemberAndCard.
     */
    @POST("http://busi.backend.example/api/org-users/checkout-asset")
    fun searchMemberAndCardSettle(@Body req: ReqMemberSearch): Flow<ResModel<List<RetMemberSearchModel>>>

    /**
     * Posts ReqChargingRuleModel, the same request type used by chargingPrePrice and
     * finishCharging.
     */
    @POST("http://busi.backend.example/api/chargings")
    fun setChargingRule(@Body req: ReqChargingRuleModel): Flow<ResModel<RetResultModel>>

    /**
     * Same body and result types as postBankInfo, posted to the change path.
     */
    @POST("http://busi.backend.example/app/fy/banks/change")
    fun setDefaultBank(@Body req: ReqBankModel): Flow<ResModel<BankModel>>

    /**
     * POST on the same relative path that getHandover reads; decodes ResSetHandOverModel.
     */
    @POST("/api/handover")
    fun setHandover(@Body req: ReqSetHandoverModel): Flow<ResSetHandOverModel>

    /**
     * Posts ReqBaseModel and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/app/fy/incommings/read")
    fun setIncRead(@Body req: ReqBaseModel): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqBaseModel and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/app/fy/authentication/read")
    fun setRealNameRead(@Body req: ReqBaseModel): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqReportAuthModel and decodes ResBaseModel.
     */
    @POST("http://busi.backend.example/api/Person/SetAppReptManagerAuth")
    fun setReportAuthPerson(@Body req: ReqReportAuthModel): Flow<ResBaseModel>

    /**
     * Posts ReqTechOrderModel and decodes ResBaseModel.
     */
    @POST("/api/Person/SetTechPriority")
    fun setTechPriority(@Body req: ReqTechOrderModel): Flow<ResBaseModel>

    /**
     * Posts ReqSetTechRankModel and decodes ResBaseModel.
     */
    @POST("/api/Person/SetTechRank")
    fun setTechRank(@Body req: ReqSetTechRankModel): Flow<ResBaseModel>

    /**
     * Sends SplitAccInfoModel, the type getSplitAccSettingInfo decodes, so a fetched settings
     * object can be posted back as is.
     */
    @POST("http://sett.backend.example/api/fy/share-sets")
    fun splitAccSetting(@Body req: SplitAccInfoModel): Flow<ResModel<RetResultModel>>

    /**
     * Full-URL, single-item split; returns RetResultModel rather than the ResSplitConsumeModel of
     * the batch variant.
     */
    @POST("http://busi.backend.example/api/Consume/SplitConsumeItem")
    fun splitConsumeItem(@Body req: ReqSplitConsumeModel): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqStopShopModel and decodes ResBaseModel.
     */
    @POST("/api/Org/On_Off_Org")
    fun stopShop(@Body req: ReqStopShopModel): Flow<ResBaseModel>

    /**
     * Same ReqDoOrderModel as doOrder, posted to the Consume path.
     */
    @POST("/api/Consume/Supplement")
    fun supplement(@Body body: ReqDoOrderModel): Flow<ResBaseModel>

    /**
     * Posts ReqTechDetailModel and decodes ResTechDetailModel.
     */
    @POST("/api/Person/GetTechDetail")
    fun techDetail(@Body req: ReqTechDetailModel): Flow<ResTechDetailModel>

    /**
     * updateChargingETime and updateChargingSTime share ReqUpdateChargingModel; the path picks end
     * time or start time.
     */
    @POST("http://busi.backend.example/api/chargings/change-endtime")
    fun updateChargingETime(@Body req: ReqUpdateChargingModel): Flow<ResModel<RetResultModel>>

    /**
     * Start-time counterpart of updateChargingETime.
     */
    @POST("http://busi.backend.example/api/chargings/change-starttime")
    fun updateChargingSTime(@Body req: ReqUpdateChargingModel): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqClassicUpdateModel and decodes ResModel of RetResultModel.
     */
    @POST("http://sett.backend.example/api/Person/SaveClass")
    fun updateClassic(@Body req: ReqClassicUpdateModel): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqUpdateOpenRoomPerson and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/Consume/UpdateOpenRoomOptPerson")
    fun updateOpenRoomPerson(@Body req: ReqUpdateOpenRoomPerson): Flow<ResModel<RetResultModel>>

    /**
     * The body type ReqForgotBean comes from the ui package.
     */
    @POST("/api/Person/UpdatePasswordAllAfterForget")
    fun updatePasswordAllAfterForget(@Body req: ReqForgotBean): Flow<ResBaseModel>

    /**
     * updateRechargePayment and updateRechargeSales edit one recharge trade through separate
     * request models and paths.
     */
    @POST("http://busi.backend.example/api/Member/EditCardTradeDetail")
    fun updateRechargePayment(@Body req: ReqUpdateRechargePaymentModel): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqUpdateRechargeSalesModel and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/Member/EditCardTradeSale")
    fun updateRechargeSales(@Body req: ReqUpdateRechargeSalesModel): Flow<ResModel<RetResultModel>>

    /**
     * Posts ReqRoomCardModel and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/room-cards/bind")
    fun updateRoomCards(@Body req: ReqRoomCardModel): Flow<ResModel<RetResultModel>>

    /**
     * 上传图片, 路径前缀与文件类型默认以纯文本提交
     */
    @Multipart
    @POST("http://hfs.backend.example/upload/upload")
    fun uploadImage(
        @Part image: MultipartBody.Part,
        @Part("PathPrefix") pathPrefix: RequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), "aa"),
        @Part("UploadFileType") fileType: RequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), "2"),
        @Part("IsThumb") isThumb: RequestBody,
        @Part("ThumbWidth") thumbWidth: RequestBody,
        @Part("ThumbHeight") thumbHeight: RequestBody
    ): Flow<ResModel<RetUploadResult>>

    /**
     * Posts ReqVerifyEmsCode and decodes ResModel of RetResultModel.
     */
    @POST("http://busi.backend.example/api/Org/VerifSms")
    fun verifyEmsCode(@Body req: ReqVerifyEmsCode): Flow<ResModel<RetResultModel>>

    /**
     * GET built from the query map; decodes ResModel of WalletModel.
     */
    @GET("http://busi.backend.example/app/fy/wallets")
    fun walletInfo(@QueryMap map: Map<String, String>): Flow<ResModel<WalletModel>>

    /**
     * Both query values are nullable, and Retrofit omits any that is null. With both null, the
     * request carries no query string.
     */
    @GET("http://xcx.backend.example/xcx-api/groupbuy-order/user-orders")
    fun xcxGetUserOrders(@Query("userPhone") userPhone: String?, @Query("orgId") orgId: String?): Flow<ResModel<XcxUserOrderModel>>

}
