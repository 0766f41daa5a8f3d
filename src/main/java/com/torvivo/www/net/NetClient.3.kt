package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ReqAnalyseMemberModel
import com.torvivo.www.net.model.ReqAnalysePerformanceModel
import com.torvivo.www.net.model.ReqHandCardInOutRoomModel
import com.torvivo.www.net.model.ReqNightModel
import com.torvivo.www.net.model.ReqPersonModel
import com.torvivo.www.net.model.ReqPostListModel
import com.torvivo.www.net.model.ReqSortTimeRangeModel
import com.torvivo.www.net.model.ReqTechDetailModel
import com.torvivo.www.net.model.ReqTimeRangModel
import com.torvivo.www.net.model.ReqTimeRangeChannelModel
import com.torvivo.www.net.model.ReqUpdatePersonStateModel
import com.torvivo.www.net.model.ResAnalyseBusinessModel
import com.torvivo.www.net.model.ResAnalyseCardModel
import com.torvivo.www.net.model.ResAnalyseItemModel
import com.torvivo.www.net.model.ResAnalysePaymentModel
import com.torvivo.www.net.model.ResAnalysePerformanceClockModel
import com.torvivo.www.net.model.ResPersonClockListModel
import com.torvivo.www.net.model.ResRankChargeModel
import com.torvivo.www.net.model.ResRankCleanModel
import com.torvivo.www.net.model.ResRankClockModel
import com.torvivo.www.net.model.ResRankSaleModel
import com.torvivo.www.net.model.ResRankVipModel
import com.torvivo.www.net.model.ResStatisticsSellModel
import com.torvivo.www.net.model.ResTechDetailModel
import com.torvivo.www.net.model.ResTechDetailSkillModel
import com.torvivo.www.net.model.RetAnalyseMemberInfoModel
import com.torvivo.www.net.model.RetAnalyseMemberInfoSummaryModel
import com.torvivo.www.net.model.RetAnalyseMemberModel
import com.torvivo.www.net.model.bean.DeptModel
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import kotlinx.coroutines.flow.Flow

// Request builders fill a request model, falling back from the selected org
// to the logged-in user for org and person ids, and send it through net().
class NetClient(private val ctx: Context, private val service: NetItFace) : BaseClient() {

	/**
	 * deptId is passed through as given, including the -1 default and an explicit null.
	 */
	fun getAllPostList(deptId: Int? = -1, orgId: String? = null): Flow<ResModel<List<PostModel>>> {
		return net(service.getAllPostList(ReqPostListModel(ctx).apply {
			this.deptId = deptId
			// orgId is only overwritten when one is passed. With null, the model keeps the org it
			// was built with.
			orgId?.let { this.orgId = it }
		}))
	}

	fun deptList(): Flow<ResModel<List<DeptModel>>> {
		return net(service.deptList(ReqBaseModel(ctx)))
	}

	/**
	 * Sends a state change for one person. isCan fills cancelHolidayMaxRule and defaults to false,
	 * and remark defaults to an empty string rather than null.
	 */
	fun updatePersonState(
		code: String?,
		type: Int,
		remark: String = "",
		isCan: Boolean = false
	): Flow<ResModel<Any>> {
		return net(service.updatePersonState(ReqUpdatePersonStateModel(ctx).apply {
			this.techCode = code
			this.optType = type
			this.cancelHolidayMaxRule = isCan
			this.remark = remark
		}))
	}

	fun getPersonClockList(code: String?): Flow<ResPersonClockListModel> {
		return net(service.getPersonClockList(ReqPersonModel(ctx).apply {
			this.personCode = code
		}))
	}

	fun nightRoom(isNight: Boolean, roomCode: String? = null): Flow<ResBaseModel> {
		return net(service.nightRoom(ReqNightModel(ctx).apply {
			this.isNight = isNight
			this.roomCode = roomCode
		}))
	}

	/**
	 * oldRoomCode defaults to null and is sent as is for both directions.
	 */
	fun handCardInOutRoom(
		roomCode: String?,
		handCode: String?,
		oldRoomCode: String? = null,
		isIn: Boolean
	): Flow<ResBaseModel> {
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

	fun techDetailSkill(code: String?): Flow<ResTechDetailSkillModel> {
		return net(service.techDetailSkill(ReqTechDetailModel(ctx).apply {
			this.personCode = code
			// Both ids are cleared, which leaves personCode as the only person key this request
			// sets.
			this.techId = null
			this.personId = null
		}))
	}

	fun analyseBusiness(start: String?, end: String?): Flow<ResAnalyseBusinessModel> {
		return net(service.analyseBusiness(ReqTimeRangModel(ctx, start, end).apply {
			// The selected org wins for both ids. Only when getOrg() returns null do orgId and
			// personId fall back to the logged-in user's orgId and id.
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

	fun analyseSell(start: String?, end: String?, channel: Int): Flow<ResStatisticsSellModel> {
		// Same org and person fallback as the plain time-range requests, with the channel added
		// through the constructor.
		return net(service.analyseSell(ReqTimeRangeChannelModel(ctx, start, end, channel).apply {
			this.orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
			this.personId = ctx.getOrg()?.personId ?: ctx.getUser().id
		}))
	}

	fun rankClock(
		start: String?, end: String?, channel: Int, typePost: String?,
		typeClock: Int, cate: Int
	): Flow<ResRankClockModel> {
		// These four fields are set to null so the request carries no value for them, whatever the
		// model held after construction. The ranking is narrowed only by the post, clock type and
		// category below.
		return net(service.rankClock(ReqTimeRangeChannelModel(ctx, start, end, channel).apply {
			this.optId = null
			this.personId = null
			this.sourceType = null
			this.techId = null
			this.postId = typePost
			this.clockType = typeClock
			// The single category is wrapped in a one-element list, so cate 3 is sent as [3].
			this.itemCategoryList = listOf(cate)
		}))
	}

	fun rankClean(start: String?, end: String?, channel: Int): Flow<ResRankCleanModel> {
		// Clears techCode and techId and sends no org or person override, so the model goes out
		// with only those two fields changed.
		return net(service.rankClean(ReqTimeRangModel(ctx, start, end).apply {
			this.techCode = null
			this.techId = null
		}))
	}

	fun rankCharge(start: String?, end: String?, channel: Int): Flow<ResRankChargeModel> {
		// The model is sent exactly as constructed, with no org or person fallback applied.
		return net(service.rankCharge(ReqTimeRangeChannelModel(ctx, start, end, channel)))
	}

	fun rankSale(start: String?, end: String?, channel: Int): Flow<ResRankSaleModel> {
		return net(service.rankSale(ReqTimeRangeChannelModel(ctx, start, end, channel)))
	}

	fun rankVip(start: String?, end: String?, channel: Int): Flow<ResRankVipModel> {
		// Uses the sort variant of the time-range model, built with the same start, end and
		// channel arguments as the other rankings.
		return net(service.rankVip(ReqSortTimeRangeModel(ctx, start, end, channel)))
	}

	fun analyseMemberRecharge(
		sTime: String?,
		eTime: String?,
		number: String? = null,
		cardTypeId: String? = null,
		pageIndex: Int = 1,
		pageSize: Int = 20,
		sort: Int = 0
	): Flow<ResModel<RetAnalyseMemberModel>> {
		// Paging defaults to pageIndex 1, pageSize 20 and sort 0. All filters and paging are
		// copied as given, and null filters stay null.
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

	fun analyseMemberInfoSummary(
		cardTypeId: String? = null,
		silentDays: String? = null,
		key: Int? = null,
		value: String? = null
	): Flow<ResModel<RetAnalyseMemberInfoSummaryModel>> {
		// key and value are passed through unchanged and may both be null.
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

	fun analyseMemberInfo(
		cardTypeId: String? = null,
		silentDays: String? = null,
		pageIndex: Int = 1,
		pageSize: Int = 20,
		sort: Int = 0,
		key: Int? = null,
		value: String? = null
	): Flow<ResModel<RetAnalyseMemberInfoModel>> {
		// Same fields as the summary request, plus paging and sort with the same defaults as the
		// recharge and consume lists.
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

	fun analysePerformanceClockMain(
		sTime: String? = null,
		eTime: String? = null,
		timeType: Int? = null,
		postId: String? = null
	): Flow<ResAnalysePerformanceClockModel> {
		// Every argument is optional. A null leaves that field null in the request, while the org
		// and person ids are always filled.
		return net(service.analysePerformanceClockMain(ReqAnalysePerformanceModel(ctx).apply {
			this.sTime = sTime
			this.eTime = eTime
			this.timeType = timeType
			this.postId = postId
			this.orgId = ctx.getOrg()?.orgId ?: ctx.getUser().orgId
			this.personId = ctx.getOrg()?.personId ?: ctx.getUser().id
		}))
	}

}
