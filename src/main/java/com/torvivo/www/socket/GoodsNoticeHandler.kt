/*
 * Plays the new-goods-notice sound and keeps the latest notice list on the app. A push whose
 * requestType matches is parsed and compared with the list held in context.app.goodsNoticeInfo by
 * a key of room code, notice ids and creation time. The sound plays only when at least one notice
 * is new and the user's stored switch allows it. The stored list is then replaced by the pushed
 * one.
 */
package com.torvivo.www.socket

import com.google.gson.reflect.TypeToken
import com.torvivo.www.App
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.model.user
import com.torvivo.www.ui.model.GoodsNoticeInfo
import com.torvivo.www.utils.getGSON
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.plays

    fun handleGoodsNotice(
        receiver: MsgSocketReceiver,
        type: Int,
        app: App,
        context: ClockService
    ) {
        when (receiver.requestType) {
            type -> {
                val data = receiver.retData
                if (data != null) {
                    val notices = getGSON().fromJson<List<GoodsNoticeInfo>>(data, object : TypeToken<List<GoodsNoticeInfo>>() {}.type)
                    notices?.let { list ->
                        val key =
                                "${getOe(app.user.orgId)}-${getOe(app.user.id)}-shop-notice"
                        // The key is built from getOe of the org id and the user id, so each user
                        // in each store has a switch of their own; a key never written reads as
                        // false, and then nothing plays.
                        var canPlay = app.getShp().getBoolean(key, false)
                        // Technician accounts skip all of this and leave the stored list
                        // untouched.
                        if (!app.user.isTech) {
                            val received: MutableList<GoodsNoticeInfo>? = if (receiver.retData != null) getGSON().fromJson(
                                receiver.retData,
                                object : TypeToken<MutableList<GoodsNoticeInfo>>() {}.type
                            ) else null
                            context.app.goodsNoticeInfo?.let { oldList ->
                                // Key: room code, joined notice ids and creation time
                                val oldMap = mutableMapOf<String, GoodsNoticeInfo>()
                                // For example, room code A101 with notices whose getOe ids are 3
                                // and 7 and no cTime gives the key A101-3-7-. A null groupKey or
                                // noticeList puts the text null into the key.
                                oldList.forEach { item ->
                                    oldMap["${item.groupKey?.roomCode}-${item.noticeList?.joinToString(
                                        separator = "-"
                                    ) { getOe(it.consumeNoticeId) }}-${item.groupKey?.cTime ?: ""}"
                                    ] = item
                                }

                                // A notice is new when its key is absent from the previous list.
                                // Any notice left after the filter counts as new.
                                received?.filter { i ->
                                    oldMap["${i.groupKey?.roomCode}-${i.noticeList?.joinToString(
                                        separator = "-"
                                    ) { getOe(it.consumeNoticeId) }}-${i.groupKey?.cTime ?: ""}"
                                    ] == null
                                }.let { filter ->
                                    if (filter?.isNotEmpty() == true) {
                                        if (canPlay)
                                            plays(app, "NEW_GOODS_NOTICE")
                                    }
                                }

                                // Replaced even when nothing was new, so the next push is compared
                                // with this one; a body that parses to null stores null.
                                context.app.goodsNoticeInfo = received
                            } ?: run {
                                // With no stored list, any non-empty push counts as new.
                                context.app.goodsNoticeInfo = received
                                if (canPlay && received?.isNotEmpty() == true)
                                    plays(app, "NEW_GOODS_NOTICE")
                            }
                        }
                    }
                }
            }
        }
    }
