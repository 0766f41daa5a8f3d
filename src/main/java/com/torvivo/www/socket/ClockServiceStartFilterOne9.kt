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

    fun clockServiceStartFilterOne9(
        t: MsgSocketReceiver,
        TYPE_ORDER_NOTICE: Int,
        thisStart: App,
        context: ClockService
    ) {
        when (t.requestType) {
            TYPE_ORDER_NOTICE -> {
                val data = t.retData
                if (data != null) {
                    val o = getGSON().fromJson<List<GoodsNoticeInfo>>(data, object : TypeToken<List<GoodsNoticeInfo>>() {}.type)
                    o?.let { list ->
                        val key =
                                "${getOe(thisStart.user.orgId)}-${getOe(thisStart.user.id)}-shop-notice"
                        var canPlay = thisStart.getShp().getBoolean(key, false)
                        if (!thisStart.user.isTech) {
                            val old: MutableList<GoodsNoticeInfo>? = if (t.retData != null) getGSON().fromJson(
                                t.retData,
                                object : TypeToken<MutableList<GoodsNoticeInfo>>() {}.type
                            ) else null
                            context.app.goodsNoticeInfo?.let { oldList ->
                                // Key: room code, joined notice ids and creation time
                                val oldMap = mutableMapOf<String, GoodsNoticeInfo>()
                                oldList.forEach { item ->
                                    oldMap["${item.groupKey?.roomCode}-${item.noticeList?.joinToString(
                                        separator = "-"
                                    ) { getOe(it.consumeNoticeId) }}-${item.groupKey?.cTime ?: ""}"
                                    ] = item
                                }

                                old?.filter { i ->
                                    oldMap["${i.groupKey?.roomCode}-${i.noticeList?.joinToString(
                                        separator = "-"
                                    ) { getOe(it.consumeNoticeId) }}-${i.groupKey?.cTime ?: ""}"
                                    ] == null
                                }.let { filter ->
                                    if (filter?.isNotEmpty() == true) {
                                        if (canPlay)
                                            plays(thisStart, "NEW_GOODS_NOTICE")
                                    }
                                }

                                context.app.goodsNoticeInfo = old
                            } ?: run {
                                context.app.goodsNoticeInfo = old
                                if (canPlay && old?.isNotEmpty() == true)
                                    plays(thisStart, "NEW_GOODS_NOTICE")
                            }
                        }
                    }
                }
            }
        }
    }
