package com.torvivo.www.net

import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.BoxTechRoomModel
import com.torvivo.www.net.model.ReqAnalysePerformanceModel
import com.torvivo.www.net.model.ReqBatchCancelConsumeModel
import com.torvivo.www.net.model.ReqBoxDetailModel
import com.torvivo.www.net.model.ReqBoxDeviceMacModel
import com.torvivo.www.net.model.ReqBoxUpdateModel
import com.torvivo.www.net.model.ReqConsumeCancelModel
import com.torvivo.www.net.model.ReqConsumeCountChangeModel
import com.torvivo.www.net.model.ReqConsumeDonateModel
import com.torvivo.www.net.model.ReqConsumePriceChangeModel
import com.torvivo.www.net.model.ReqKqSummaryModel
import com.torvivo.www.net.model.ReqKqTodayModel
import com.torvivo.www.net.model.ReqKqWifiAddModel
import com.torvivo.www.net.model.ReqKqWifiDeleteModel
import com.torvivo.www.net.model.ReqRankKqModel
import com.torvivo.www.net.model.ReqSortTimeRangeTechModel
import com.torvivo.www.net.model.ReqTechListModel
import com.torvivo.www.net.model.bean.DeviceBox
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.model.TechOrder
import kotlinx.coroutines.flow.Flow

/**
 * Builds one request model per call from ctx, passes the service call to net from BaseClient and
 * returns its result unchanged.
 */
class NetClient(private val ctx: Context) : BaseClient() {

    /**
     * Created once per client and shared by every request method below.
     */
    private val service: NetItFace = platformService()

    fun analysePerformanceClockExtra(sTime: String?, eTime: String?, timeType: Int?, postId: String?) =
        net(
            service.analysePerformanceClockExtra(ReqAnalysePerformanceModel(ctx).also {
                it.sTime = sTime
                it.eTime = eTime
                it.timeType = timeType
                it.postId = postId
                // Each id falls back on its own: a missing org or a null field on it both take the
                // user's value, so the two ids can come from different sources.
                it.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
                it.personId = getOrg(ctx)?.personId ?: getUser(ctx).id
            })
        )

    fun analysePerformanceSellingCard(
        sTime: String? = null,
        eTime: String? = null,
        cardType: Int? = null,
    ) = net(
        service.analysePerformanceSellingCard(ReqAnalysePerformanceModel(ctx).also {
            it.sTime = sTime
            it.eTime = eTime
            it.cardType = cardType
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
            // The sales call reuses timeType to carry timeChannel; there is no separate channel
            // field on the request model.
            it.timeType = timeChannel
            it.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
            it.personId = getOrg(ctx)?.personId ?: getUser(ctx).id
        }))

    fun analysePerformanceClean(
        sTime: String?,
        eTime: String?,
    ) = net(
        service.analysePerformanceClean(ReqAnalysePerformanceModel(ctx).also {
            it.sTime = sTime
            it.eTime = eTime
            it.orgId = getOrg(ctx)?.orgId ?: getUser(ctx).orgId
            it.personId = getOrg(ctx)?.personId ?: getUser(ctx).id
        })
    )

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

    fun techSalary(start: String?, end: String?, channel: Int, list: List<String>?, level: Int) =
        net(
            service.techSalary(
                ReqSortTimeRangeTechModel(ctx, start, end, channel, level, list)
            )
        )

    fun kqToday(day: String, depId: String, postId: String) =
        net(service.kqToday(ReqKqTodayModel(ctx).also {
            it.attDate = day
            it.deptId = depId
            it.postId = postId
        }))

    fun kqSummary(day: String, depId: String, postId: String = "") =
        net(service.kqSummary(ReqKqSummaryModel(ctx).also {
            it.attDate = day
            it.deptId = depId
        }))

    fun rankKq(dept: String, type: Int) = net(
        service.rankKq(ReqRankKqModel(ctx).also {
            it.deptId = dept
            it.selType = type
        })
    )

    /**
     * Needs no parameters beyond the fields ReqBaseModel fills from ctx.
     */
    fun kqWifiList() = net(service.kqWifiList(ReqBaseModel(ctx)))

    fun kqWifiDelete(id: String? = null) =
        net(service.kqWifiDelete(ReqKqWifiDeleteModel(ctx).also {
            it.id = id
        }))

    fun kqWifiAdd(wifi: ReqKqWifiAddModel.Wifis) =
        net(service.kqWifiAdd(ReqKqWifiAddModel(ctx).also {
            // The endpoint takes a list, so a single entry is wrapped in a one-element list.
            it.wifis = listOf(wifi)
        }))

    fun boxList() = net(service.boxList(ReqBaseModel(ctx)))

    fun boxListV2() = net(service.boxListV2(ReqBaseModel(ctx)))

    /**
     * optType picks the operation on the shared update endpoint: add sends 1, edit 2 and delete 3,
     * for both the plain and V2 calls.
     */
    fun boxDelete(id: String? = null) = net(service.boxUpdate(ReqBoxUpdateModel(ctx).also {
        it.deviceBox?.id = id
        it.optType = 3
    }))

    fun boxDeleteV2(id: String? = null) = net(service.boxUpdateV2(ReqBoxUpdateModel(ctx).also {
        it.deviceBox?.id = id
        it.optType = 3
    }))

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

    fun getDeviceBoxByMac(mac: String? = null) = net(
        service.getDeviceBoxByMac(
            ReqBoxDeviceMacModel(ctx).also {
                it.mac = mac
                // Both the plain and V2 lookups send this flag as true; callers cannot turn it
                // off.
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

    fun getTechList() = net(
        service.getTechList(
            ReqTechListModel(ctx).also {
            }
        )
    )

    /**
     * The return type is spelled out as a Flow of ResModel of TechOrder; the other methods infer
     * theirs from net.
     */
    fun getEqualityOrderList(type: Int = 0): Flow<ResModel<TechOrder>> = net(
        service.getEqualityOrderList(
            ReqTechListModel(ctx).also {
                // 0 by default; the value is passed through as searchType without checking its
                // range.
                it.searchType = type
            }
        )
    )

    /**
     * The platform name is fixed, so this client only asks for Android update data.
     */
    fun fetchUpdate() = net(service.fetchUpdate("android"))

    fun consumeDonate(consumeId: String?, isDonate: Boolean = true, reason: String = "") = net(
        service.consumeDonate(
            ReqConsumeDonateModel(ctx).also {
                // listOfNotNull turns a null id into an empty list rather than a list holding
                // null.
                it.consumeIdList = listOfNotNull(consumeId)
                it.isDonate = isDonate
                // This is a Boolean here, while consumeCancel sends settleId as a String id.
                it.settleId = true
            }
        )
    )

    fun batchDonateConsume(
        consumeIds: List<String>?,
        isDonate: Boolean = true,
        reason: String = ""
    ) = net(
        service.consumeDonate(
            ReqConsumeDonateModel(ctx).also {
                // A null list is sent as null here, unlike the single-id path above, which always
                // sends a list.
                it.consumeIdList = consumeIds
                it.isDonate = isDonate
                it.settleId = true
            }
        )
    )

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

    fun consumeCountChange(consumeId: String?, count: Double) = net(
        service.consumeCountChange(
            ReqConsumeCountChangeModel(ctx).also {
                it.consumeId = consumeId
                it.count = count
            }
        )
    )

    fun consumePriceChange(consumeId: String?, count: Double) = net(
        service.consumePriceChange(
            ReqConsumePriceChangeModel(ctx).also {
                it.consumeId = consumeId
                // The count argument carries the new price and goes into the price field.
                it.price = count
            }
        )
    )
}
