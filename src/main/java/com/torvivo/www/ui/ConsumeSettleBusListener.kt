/*
 * Handles bus messages on the consume-settle page: a message whose code equals key carries JSON
 * for an ActionSelectCad, whose member and card start member settlement in the activity.
 */
package com.torvivo.www.ui

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionSelectCad
import com.torvivo.www.MsgModel
import com.torvivo.www.utils.GSON

/**
 * 消费结算页 Bus 事件监听
 */
class ConsumeSettleBusListener(
    private val key: Int,
    private val activity: ConsumeSettleActivity,
) : suspend (MsgModel) -> Unit {

    override suspend fun invoke(it: MsgModel) {
        if (it.code == key) {
            val msgJson = it.msg
            if (msgJson != null) {
                // A null parse result is skipped, and malformed JSON makes Gson throw out of this
                // call.
                val actionCad: ActionSelectCad? =
                    GSON.fromJson(msgJson, object : TypeToken<ActionSelectCad>() {}.type)
                if (actionCad != null) {
                    activity.actionMemberSettle(actionCad.member, actionCad.card)
                }
            }
        }
    }
}
