/*
 * Reads a TechnicianClockInfo as JSON from the "key_obj" input and sends the notice chosen by
 * "id": 90 before, 91 now, 92 after.
 */
package com.torvivo.www.socket

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.GSON

class ClockAlarmWork(context: Context, workerParams: WorkerParameters) :
        Worker(context, workerParams) {
    override fun doWork(): Result {
        LogUtil.e("ClockService", "ClockAlarmWork")
        val string = inputData.getString("key_obj")
        if (string != null) {
            val id = inputData.getInt("id", -1)
            val mClockInfo = GSON.fromJson(string, TechnicianClockInfo::class.java)
            when (id) {
                90 -> noticeBefore(mClockInfo)
                91 -> noticeNow(mClockInfo)
                92 -> noticeAfter(mClockInfo)
            }
        }
        // Success is returned even when "key_obj" is missing or the id matches no case, so
        // WorkManager does not retry the work.
        return Result.success()
    }
}
