/*
 * A screen that displays a push notification's raw payload. The UmengNotifyClick helper receives
 * the launching intent and every later intent, and its onMessage callback writes the payload text
 * into the test TextView on the UI thread.
 */
package com.torvivo.www.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import com.torvivo.www.R
import com.umeng.message.UmengNotifyClick
import com.umeng.message.entity.UMessage

class MfrMessageActivity:Activity() {
    companion object {
        private const val TAG = "MfrMessageActivity"
    }

    private val mNotificationClick = object :UmengNotifyClick(){
        override fun onMessage(msg: UMessage) {
            val body = msg.raw.toString()
            Log.d(TAG,"body: $body")
            if(!TextUtils.isEmpty(body)){
                runOnUiThread {
                    // The lookup needs the layout set in onCreate; an empty body leaves the view
                    // as it was.
                    findViewById<TextView>(R.id.test).text = body
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test)
        // The layout is set first so that the R.id.test view exists when a message arrives.
        mNotificationClick.onCreate(this, intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Passes the new intent along, so a notification that reopens a running instance is shown
        // as well.
        mNotificationClick.onNewIntent(intent)
    }
}
