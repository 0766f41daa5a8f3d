// Stand-in for Umeng push's UmengNotifyClick (com.umeng.message), which the served push AAR lacks:
// reads the message that a vendor-channel notification click hands to an activity (the JSON in the
// intent's "body" extra, AgooConstants.MESSAGE_BODY) and passes it to onMessage as a UMessage.
package com.umeng.message

import android.app.Activity
import android.content.Intent
import com.umeng.message.entity.UMessage
import org.android.agoo.common.AgooConstants
import org.json.JSONException
import org.json.JSONObject

abstract class UmengNotifyClick {

    fun onCreate(activity: Activity, intent: Intent?) = handle(intent)

    fun onNewIntent(intent: Intent?) = handle(intent)

    /** Called for each intent that carries a message; intents without one are ignored. */
    protected abstract fun onMessage(msg: UMessage)

    private fun handle(intent: Intent?) {
        val body = intent?.getStringExtra(AgooConstants.MESSAGE_BODY)
        if (body.isNullOrEmpty()) return
        val message = try {
            UMessage(JSONObject(body))
        } catch (e: JSONException) {
            return
        }
        onMessage(message)
    }
}
