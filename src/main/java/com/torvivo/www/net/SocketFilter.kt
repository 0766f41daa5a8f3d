/*
 * Builds outgoing socket messages for a SocketClient and decodes the incoming ones. On the send
 * side, sendByType and sendByTypeWithMsgId wrap a MsgRequest into a MsgSocketSender, log it and
 * send it as JSON through sendBase; the MsgRequest carries the org and user ids read from shared
 * preferences plus the Android ID. On the receive side, getFilterBase parses each JSON string from
 * busReceive into a MsgSocketReceiver, and filterOne keeps one requestType and parses its retData
 * with Gson. ack and hartLoop start collectors in thisScope and return the same client, so calls
 * can be chained.
 */
package com.torvivo.www.net

import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.google.gson.reflect.TypeToken
import com.google.gson.internal.LinkedTreeMap
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.socket.AppActionModel
import com.torvivo.www.ui.model.AdditionalNoticeInfo
import com.torvivo.www.ui.model.AppointmentInfo
import com.torvivo.www.ui.model.CleanInfo
import com.torvivo.www.ui.model.GoodsNoticeInfo
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.model.HomePageInfo
import com.torvivo.www.ui.model.PaymentResult
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.ui.model.UrgeClockInfo
import com.torvivo.www.ui.model.WarningJavaBean
import com.torvivo.www.utils.CommonContext
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.jsonStr
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.toObject
import com.torvivo.www.utils.log.LogEnum
import com.torvivo.www.utils.log.LogService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * These codes are written into the sender's type and matched against
 * MsgSocketReceiver.requestType; the values mix hex and decimal forms, for example 0X50 is 80 and
 * 0x13 is 19.
 */
const val TYPE_HOME_MESSAGE = 0x0
const val TYPE_ROOM_MESSAGE = 0x1
const val TYPE_TECHNICIAN_MESSAGE = 0x2
const val TYPE_ADDITIONAL_MESSAGE = 0x3
const val TYPE_GOODS_MESSAGE = 0x4
const val TYPE_TECHNICIAN_UP_CLOCK = 0x5
const val TYPE_TECHNICIAN_DOWN_CLOCK = 0x6
const val TYPE_APPOINTMENT = 0x7
const val TYPE_TECHNICIAN_CLOCK_INFO = 0x8
const val TYPE_HAND_CARD_INFO = 0x9
const val PAYMENT_RESULT = 0xA
const val MESSAGE_CENTER = 0xB
const val URGE_CLOCK = 0xC
const val DEPART = 0X50
const val CLEANER = 0x13
const val WARNING = 0X14

//日结
const val TYPE_HAND_CARD_INFO_SUMMARY = 0x1d
const val TYPE_NOTICE_MESSAGE = 0xff

const val TYPE_ORG_SET_CHANGED = 0X5A

const val APP_HART = -999
/**
 * hartLoop sends this code, which is -1.
 */
const val TYPE_HEART_BEAT = -0x1
const val TYPE_AUTH_UPDATE = 0x28
const val TYPE_TECH_ORDER = 0x26
const val TYPE_TICKET_OFFLINE = 0x2d
const val TYPE_AREA_MESSAGE = 0x2c
const val TYPE_ORDER_CANCELED = 0x20 //订单取消
const val TYPE_AUTH_REC = 0x3c //认证设备
const val TYPE_AUTH = 0x3d //认证设备
const val TYPE_LOGOUT = 1002 //登出
/**
 * Serializes any object with jsonStr and returns the Boolean that send gives back.
 */
fun SocketClient.sendBase(any: Any) = send(any.jsonStr)

/**
 * Preferences are read on every call, so the ids are the ones stored at send time, or null if the
 * keys are absent; logging runs inside the second apply, before sendBase sends.
 */
fun SocketClient.sendByType(type: Int): Boolean {
    return sendBase(
        MsgSocketSender(type = type)
            .apply {
                request = MsgRequest().apply {
                    orgId = ctx.getShp().getString("user_org_id", null)
                    personId = ctx.getShp().getString("user_id", null)
                    deviceToken =
                        DeviceIdentifier.getAndroidID(CommonContext.get())
                }
            }.apply {
                LogUtil.e("socket=>sType=>$type", jsonStr)
                LogService.writeLog(
                    LogEnum.LOG_SOCKET,
                    "socket=>sType=>$type" + "=>" + jsonStr
                )
            }
    )
}

/**
 * Same as sendByType, except that it also sets msgId on the sender; msgId defaults to null.
 */
fun SocketClient.sendByTypeWithMsgId(type: Int, msgId: String? = null): Boolean {
    return sendBase(
        MsgSocketSender(type = type).apply {
            request = MsgRequest().apply {
                orgId = ctx.getShp().getString("user_org_id", null)
                personId = ctx.getShp().getString("user_id", null)
                deviceToken =
                    DeviceIdentifier.getAndroidID(CommonContext.get())
            }
        }.apply {
            this.msgId = msgId
            LogUtil.e("socket=>rType=>$type", jsonStr)
            LogService.writeLog(
                LogEnum.LOG_SOCKET,
                "socket=>sType=>$type" + "=>" + jsonStr
            )
        }
    )
}

//ack
fun SocketClient.ack(): SocketClient {
    // The IO coroutine only starts a second collector in thisScope; messages with a null msgId
    // never reach handleAck.
    thisScope.launch(Dispatchers.IO) {
        getFilterBase().filter {
            it.msgId != null
        }.onEach {
            handleAck(it)
        }.launchIn(thisScope)
    }
    return this
}

//heart
fun SocketClient.hartLoop(): SocketClient {
    (0..Integer.MAX_VALUE).asFlow()
        .onEach {
            // The range 0..Integer.MAX_VALUE makes the loop practically endless; each element
            // sends first and then waits, so the first heartbeat goes out at once.
            sendByType(TYPE_HEART_BEAT)
        }.onEach {
            // 30 * 1000 = 30000 ms, so one heartbeat every 30 seconds.
            delay(30 * 1000)
        }.launchIn(thisScope)
    return this
}

/**
 * Every item on busReceive is JSON text; this reads each one as an AppActionModel.
 */
fun SocketClient.getFilterInter() = busReceive.map { it.toObject<AppActionModel>() }

/**
 * Every item on busReceive is JSON text; this reads each one as a MsgSocketReceiver.
 */
fun SocketClient.getFilterBase() = busReceive.map { it.toObject<MsgSocketReceiver>() }

val SocketClient.filterBase: Flow<MsgSocketReceiver> @JvmName("filterBaseProp") get() = getFilterBase()
@JvmName("filterBaseOf") fun getFilterBase(client: SocketClient) = client.getFilterBase()
@JvmName("filterInterOf") fun getFilterInter(client: SocketClient) = client.getFilterInter()
val SocketClient.filterInter: Flow<AppActionModel> @JvmName("filterInterProp") get() = getFilterInter()

/**
 * 根据 requestType 筛选出特定的数据
 * @param type requestType
 * @return 使用inline + reified , 使得泛型在运行时不被擦除
 */
inline fun <reified T : Any> SocketClient.filterOne(type: Int) = getFilterBase().filter {
    // mapNotNull drops messages whose retData is null and messages that Gson parses to null; the
    // reified TypeToken keeps type arguments such as List<HandCardInfo> for Gson.
    it.requestType == type
}.mapNotNull {
    it.retData?.let { str ->
        GSON.fromJson<T>(
            str,
            object : TypeToken<T>() {}.type
        )
    }
}

/**
 * Unlike the SocketClient version, this one passes every message downstream unchanged and only
 * calls block for matches, so several filterOne calls can be chained on one collected flow.
 */
inline fun <reified T : Any> Flow<MsgSocketReceiver>.filterOne(
    type: Int,
    crossinline block: (data: T, message: MsgSocketReceiver) -> Unit
) = onEach {
    if (it.requestType == type)
        it.retData?.let { str ->
            GSON.fromJson<T>(
                str,
                object : TypeToken<T>() {}.type
            )?.let { t ->
                block(t, it)
            }
        }
}

/**
 * Each helper pairs one type code with its model; helpers typed as List expect retData to be a
 * JSON array.
 */
fun SocketClient.getFilterAddMsg() = filterOne<List<AdditionalNoticeInfo>>(TYPE_ADDITIONAL_MESSAGE)

/**
 * Room messages stay as generic maps read by key; Gson turns their JSON numbers into Double.
 */
fun SocketClient.getFilterRoomMsg() =
    filterOne<List<LinkedTreeMap<String, Any>>>(TYPE_ROOM_MESSAGE)

fun SocketClient.getFilterHomeMsg() = filterOne<HomePageInfo>(TYPE_HOME_MESSAGE)

fun SocketClient.getFilterGoodsMsg() = filterOne<List<GoodsNoticeInfo>>(TYPE_GOODS_MESSAGE)

fun SocketClient.getFilterAppointment() = filterOne<List<AppointmentInfo>>(TYPE_APPOINTMENT)

fun SocketClient.getFilterHandCardInfo() = filterOne<List<HandCardInfo>>(TYPE_HAND_CARD_INFO)
fun SocketClient.getFilterPaymentResult() = filterOne<PaymentResult>(PAYMENT_RESULT)
fun SocketClient.getFilterTechnicianClock() =
    filterOne<List<TechnicianClockInfo>>(TYPE_TECHNICIAN_CLOCK_INFO)

//催钟
fun SocketClient.getFilterUrgeClockInfo() = filterOne<UrgeClockInfo>(URGE_CLOCK)

/**
 * Cleaner messages are parsed as a single CleanInfo object rather than a list.
 */
fun SocketClient.getFilterCleanInfo() = filterOne<CleanInfo>(CLEANER)

/**
 * Warning messages are parsed as a single WarningJavaBean.
 */
fun SocketClient.getFilterWaring() = filterOne<WarningJavaBean>(WARNING)
