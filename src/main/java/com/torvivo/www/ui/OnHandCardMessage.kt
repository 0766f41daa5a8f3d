/*
 * Applies a socket push of hand card data whose type matches. It picks one card, stores it and its
 * open time, then runs initData and loadData. It also replaces the refresh job, restarting one
 * only for state 5.
 */
package com.torvivo.www.ui

import androidx.lifecycle.lifecycleScope

import com.google.gson.reflect.TypeToken
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.GSON

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 处理 socket 推送的手牌数据，更新界面
 */
internal fun HandManagerDetailActivity.onHandCardMessage(msg :MsgSocketReceiver, type: Int) {
    if (msg.requestType == type) {
        if (msg.retData == null) return
        val newCard = GSON.fromJson<List<HandCardInfo>>(msg.retData, object : TypeToken<List<HandCardInfo>>() {}.type)?.firstOrNull {
            // In all-hand mode the kept card is the one matching the current card's code;
            // otherwise it must match selHandCode.
            if (isAllHand()) it.code == handCardInfo?.code else it.code == selHandCode
        } ?: return
        handCardInfo = newCard
        opendCardTime = handCardInfo?.openHandCardTime ?: ""
        initData()
        loadData()
        // Cancelling first stops refreshes once a card leaves state 5 and keeps repeated pushes
        // from running loops side by side.
        if (frozenRefreshJob != null) {
            frozenRefreshJob?.cancel()
        }
        frozenRefreshJob = null
        // 状态 5 时每分钟刷新一次界面
        if (handCardInfo?.handCardState == 5) {
            frozenRefreshJob = lifecycleScope.launch {
                while (isActive) {
                    delay(60000)
                    renderUi()
                }
            }
        }
    }
}
