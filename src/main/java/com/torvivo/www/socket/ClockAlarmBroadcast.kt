/*
 * Handles an alarm broadcast by rebuilding a TechnicianClockInfo from the "key_obj" byte-array
 * extra and passing it to noticeBefore, noticeNow or noticeAfter, chosen by the "id" extra.
 */
package com.torvivo.www.socket

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.ParcelablesUtil

class ClockAlarmBroadcast : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            Log.d("ClockNotify", "KEY_ID=" + intent.getIntExtra("id", -100))
            // An intent without the serialized bytes is ignored, after its id has been logged.
            val mByteArray = intent.getByteArrayExtra("key_obj") ?: return
            val mClockInfo = ParcelablesUtil.toParcelable(
                    mByteArray,
                    TechnicianClockInfo.CREATOR
            )
            // The default of -2 matches no branch, so an intent with no "id" sends no notice.
            when (intent.getIntExtra("id", -2)) {

                //ALERT BEFORE
                -1 -> {
                    noticeBefore(mClockInfo)
                }

                //NOW
                0 -> {
                    noticeNow(mClockInfo)
                }

                //ALERT AFTER
                1 -> {
                    noticeAfter(mClockInfo)
                }
            }
        }
    }

}
