/*
 * Provides an in-process message bus built on coroutine shared flows. Callers post a code and item
 * with send or sendReplay; the item is stored as the string from getJsonStr, which typed listeners
 * parse with Gson. The message goes to a sender flow, and a collector started in init passes the
 * allowed codes on to a receiver flow. Listeners subscribe to a receiver flow in their own scope
 * and filter by code. The replay pair keeps the last forwarded message for late subscribers, and
 * unInit clears it.
 */
package com.torvivo.www

import com.google.gson.reflect.TypeToken
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.getJsonStr
import com.torvivo.www.utils.newAppScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class Bus(private val app: App) {
    /**
     * Both forwarding collectors launched in init run here, so forwarding stops if this scope is
     * cancelled.
     */
    private val thisScope = newAppScope
    /**
     * This flow has no replay and one extra buffer slot. tryEmit fails only while that slot holds
     * a message the collector hasn't taken yet. A message sent while no collector is subscribed,
     * including before the init collector starts, is dropped while tryEmit still returns true.
     */
    val busSender: MutableSharedFlow<MsgModel> =
        MutableSharedFlow(0, 1, BufferOverflow.SUSPEND)
    /**
     * With no replay, listeners see only messages emitted after they subscribe.
     */
    val busReceiver: MutableSharedFlow<MsgModel> =
        MutableSharedFlow(0, 1, BufferOverflow.SUSPEND)
    /**
     * Keeping the last message lets the init collector receive a sendReplay message even if it
     * subscribed afterwards.
     */
    val busReplaySender: MutableSharedFlow<MsgModel> =
        MutableSharedFlow(1, 1, BufferOverflow.SUSPEND)
    /**
     * A listenReplay subscriber that joins late immediately receives the stored
     * CODE_ACCOUNT_SECURITY message until unInit clears it.
     */
    val busReplayReceiver: MutableSharedFlow<MsgModel> =
        MutableSharedFlow(1, 1, BufferOverflow.SUSPEND)

    init {
        busSender.onEach {
            on(it)
        }.launchIn(thisScope)
        busReplaySender.onEach {
            onReplay(it)
        }.launchIn(thisScope)
    }

    /**
     * Clearing busReplayReceiver stops later listenReplay subscribers from receiving the stored
     * message; listeners already collecting keep running.
     */
    fun unInit() {
        busSender.resetReplayCache()
        busReplayReceiver.resetReplayCache()
    }

    // Routes sent messages to the receiver, translating BUS_SEND_* codes to their BUS_ON_* counterparts
    private fun on(msg: MsgModel) {
        // Unlisted codes fall through and are discarded, for example CODE_PAY_NO_CHANGE, or
        // CODE_ACCOUNT_SECURITY when it is given to send. tryEmit results are ignored, so a
        // message that finds the receiver's slot full is lost.
        when (msg.code) {
            // Translated messages are rebuilt from the code alone, so the item given to send never
            // reaches BUS_ON_* listeners.
            BUS_SEND_PAY_SUCCESS -> {
                busReceiver.tryEmit(MsgModel(BUS_ON_PAY_FINISH))
            }
            BUS_SEND_PHONE_CHANGE -> {
                busReceiver.tryEmit(MsgModel(BUS_ON_PHONE_CHANGE_CLOSE))
            }
            BUS_SEND_ITEM_CHANGE -> {
                busReceiver.tryEmit(MsgModel(BUS_ON_ITEM_CHANGE))
            }
            BUS_SEND_TECH_REFRESH -> {
                busReceiver.tryEmit(MsgModel(BUS_ON_TECH_REFRESH))
            }
            BUS_SEND_TECH_REFRESH_DONE -> {
                busReceiver.tryEmit(MsgModel(BUS_ON_TECH_REFRESH_DONE))
            }
            // This group and the ones below forward the original message, item included, under the
            // same code.
            CODE_TEST, CODE_TEST_1, CODE_SOCKET_RECONNECTED, CODE_AUTHENTICATION -> {
                busReceiver.tryEmit(msg)
            }
            CODE_RECHARGE_UPDATE_ACHIEVEMENT,
            CODE_RECHARGE_UPDATE_PAYMENT,
            CODE_RECHARGE_ANTI,
            CODE_CONSUME_UPDATE_OPEN_ROOM_PERSON,
            CODE_CONSUME_UPDATE_PAYMENT,
            CODE_CONSUME_ANTI -> {
                busReceiver.tryEmit(msg)
            }
            CODE_MANAGER_PERSON,
            CODE_MANAGER_PERSON_ROLE,
            CODE_CARD_OPEN_FINISH,
            CODE_CARD_RECHARGE_FINISH,
            CODE_SETTLE_ROOM_FINISH,
            CODE_SETTLE_HAND_FINISH,
            CODE_DEBT_PAYMENT_FINISH,
            CODE_GROUP_BY_QRCODE,
            CODE_SELECTED_CARD,
            CODE_SETTLE_MEMBER_COUPON_SELECTED,
            CODE_CARD_TRANSFER_SUCCEED,
            CODE_CLASS_SWAP_SUCCEED,
            CODE_CLASS_UPDATE_SUCCEED -> {
                busReceiver.tryEmit(msg)
            }
            CODE_ORDER_SUCCEED,
            CODE_GET_ORG_SET_CHANGED,
            CODE_REVERSE_BY_QRCODE,
            CODE_BACKTOFRONT,
            CODE_THEME_MODE_CHANGE,
            CODE_ROOM_GROUP_CHANGE,
            CODE_MEMBER_MANAGER_FOCUS_CHANGE,
            CODE_DEPOSIT_PAYMENT_FINISH -> {
                busReceiver.tryEmit(msg)
            }
        }
    }

    private fun onReplay(msg: MsgModel) {
        // Only CODE_ACCOUNT_SECURITY reaches the replay receiver; other codes given to sendReplay
        // are dropped.
        when (msg.code) {
            CODE_ACCOUNT_SECURITY -> {
                busReplayReceiver.tryEmit(msg)
            }
        }
    }

    /**
     * A null item gives a null msg, which typed listeners skip. The result is tryEmit's result.
     * Example: send(CODE_SELECTED_CARD, card) is forwarded unchanged, and
     * listen<Card>(CODE_SELECTED_CARD) gets a Card decoded from its JSON text.
     */
    fun <T> send(key: Int, item: T): Boolean {
        return busSender.tryEmit(MsgModel(key, item?.getJsonStr(), item))
    }
    fun <T> sendReplay(key: Int, item: T): Boolean {
        return busReplaySender.tryEmit(MsgModel(key, item?.getJsonStr(), item))
    }

    /**
     * Reified T lets the anonymous TypeToken keep generic arguments such as List<Foo> for Gson. A
     * message whose msg is null, or whose text Gson decodes to null, never reaches block.
     * Cancelling the receiver scope or the returned job ends the subscription.
     */
    inline fun <reified T> CoroutineScope.listen(key: Int, crossinline block: (T, MsgModel) -> Unit): Job {
        return busReceiver.onEach {
            if (it.code == key) {
                val msg = it.msg
                if (msg != null) {
                    GSON.fromJson<T>(msg, object : TypeToken<T>() {}.type)?.also { obj ->
                        block(obj, it)
                    }
                }
            }
        }.launchIn(this)
    }

    /**
     * Decodes like the typed listen, but on the replay receiver, so a new subscriber may get the
     * stored last message at once.
     */
    inline fun <reified T> CoroutineScope.listenReplay(
        key: Int,
        crossinline block: (T, MsgModel) -> Unit
    ): Job {
        return busReplayReceiver.onEach {
            if (it.code == key) {
                val msg = it.msg
                if (msg != null) {
                    GSON.fromJson<T>(msg, object : TypeToken<T>() {}.type)?.also { obj ->
                        block(obj, it)
                    }
                }
            }
        }.launchIn(this)
    }

    /**
     * Fires for every matching code whatever the payload, so it suits the BUS_ON_* codes, whose
     * messages carry no item.
     */
    fun CoroutineScope.listen(key: Int, block: () -> Unit): Job {
        return busReceiver.filter { it.code == key }.onEach {
            block()
        }.launchIn(this)
    }

    /**
     * An empty array matches nothing.
     */
    fun CoroutineScope.listen(keys: IntArray, block: () -> Unit): Job {
        return busReceiver.filter { it.code in keys }.onEach {
            block()
        }.launchIn(this)
    }

    // The callers also pass the scope as the first argument.
    @JvmName("listenOf")
    fun listen(scope: CoroutineScope, key: Int, block: () -> Unit) = scope.listen(key, block)

    /**
     * The vararg compiles to an IntArray, which gives the same JVM signature as the IntArray
     * extension above. Example: listen(scope, 1008, 1010) fires on BUS_ON_PAY_FINISH or
     * BUS_ON_ITEM_CHANGE.
     */
    @JvmName("listenAllOf")
    fun listen(scope: CoroutineScope, vararg keys: Int, block: () -> Unit) = scope.listen(keys, block)

    /**
     * An extension's receiver compiles to a first parameter, so this would otherwise clash on the
     * JVM with CoroutineScope.listenReplay below.
     */
    @JvmName("listenReplayOf")
    fun listenReplay(scope: CoroutineScope, key: Int, block: () -> Unit) = scope.listenReplay(key, block)

    /**
     * Unlike the typed listenReplay, this fires even when msg is null.
     */
    fun CoroutineScope.listenReplay(key: Int, block: () -> Unit): Job {
        return busReplayReceiver.filter { it.code == key }.onEach {
            block()
        }.launchIn(this)
    }

    /**
     * Each BUS_ON_* code is its BUS_SEND_* code plus 5 (1003 to 1008), and on maps them pairwise.
     * Routing and filtering compare codes by equality, so every value must stay unique.
     */
    companion object {
        const val CODE_TEST = 1000
        const val CODE_TEST_1 = 1001
        const val CODE_SOCKET_RECONNECTED = 99999
        const val CODE_PAY_NO_CHANGE = 1002

        const val BUS_SEND_PAY_SUCCESS = 1003
        const val BUS_ON_PAY_FINISH = 1008
        const val BUS_SEND_PHONE_CHANGE = 1004
        const val BUS_ON_PHONE_CHANGE_CLOSE = 1009
        const val BUS_SEND_ITEM_CHANGE = 1005
        const val BUS_ON_ITEM_CHANGE = 1010
        const val BUS_SEND_TECH_REFRESH = 1006
        const val BUS_ON_TECH_REFRESH = 1011
        const val BUS_SEND_TECH_REFRESH_DONE = 1007
        const val BUS_ON_TECH_REFRESH_DONE = 1012
        const val CODE_RECHARGE_UPDATE_ACHIEVEMENT = 1013
        const val CODE_RECHARGE_UPDATE_PAYMENT = 1014
        const val CODE_RECHARGE_ANTI = 1015
        const val CODE_CONSUME_UPDATE_OPEN_ROOM_PERSON = 1016
        const val CODE_CONSUME_UPDATE_PAYMENT = 1017
        const val CODE_CONSUME_ANTI = 1018
        const val CODE_ACCOUNT_SECURITY = 1019
        const val CODE_CARD_OPEN_FINISH = 1022
        const val CODE_CARD_RECHARGE_FINISH = 1023
        const val CODE_SETTLE_ROOM_FINISH = 1024
        const val CODE_SETTLE_HAND_FINISH = 1025
        const val CODE_DEBT_PAYMENT_FINISH = 1026
        const val CODE_GROUP_BY_QRCODE = 1027
        const val CODE_SELECTED_CARD = 1028
        const val CODE_SETTLE_MEMBER_COUPON_SELECTED = 1029
        const val CODE_CARD_TRANSFER_SUCCEED = 1030
        const val CODE_CLASS_SWAP_SUCCEED = 1031
        const val CODE_CLASS_UPDATE_SUCCEED = 1032
        const val CODE_MANAGER_PERSON_ROLE = 1021
        const val CODE_MANAGER_PERSON = 1020
        const val CODE_ORDER_SUCCEED = 1034
        const val CODE_BACKTOFRONT = 1035
        const val CODE_GET_ORG_SET_CHANGED = 1036
        const val CODE_REVERSE_BY_QRCODE = 1037
        const val CODE_THEME_MODE_CHANGE = 1038
        const val CODE_ROOM_GROUP_CHANGE = 1039
        const val CODE_MEMBER_MANAGER_FOCUS_CHANGE = 1040
        const val CODE_DEPOSIT_PAYMENT_FINISH = 1041
        const val CODE_AUTHENTICATION = 9999
    }
}
