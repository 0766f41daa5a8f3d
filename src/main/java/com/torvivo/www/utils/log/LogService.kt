package com.torvivo.www.utils.log

import android.util.Log
import com.torvivo.www.utils.CommonContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Appends time-stamped lines to the log file of each kind under the app's files/log folder, on
 * one background thread so callers never wait for the disk.
 */
object LogService {
    private val writer = Executors.newSingleThreadExecutor()

    fun writeLog(type: LogEnum, msg: String) {
        val dir = CommonContext.get()?.filesDir ?: return
        val line = "${SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(Date())} $msg\n"
        writer.execute {
            try {
                File(dir, "log").apply { mkdirs() }.let { File(it, type.fileName) }.appendText(line)
            } catch (e: Exception) {
                Log.e("LogService", "write failed", e)
            }
        }
    }
}
