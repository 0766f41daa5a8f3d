// Stand-in for the unserved LogX library (com.king.logx), which the served ZXingLite and CameraScan
// AARs call: writes their messages to android.util.Log, formatting the message with its arguments.
package com.king.logx

import android.util.Log

object LogX {
    private const val TAG = "ZXingLite"

    @JvmStatic
    fun d(msg: String?, vararg args: Any?) {
        Log.d(TAG, format(msg, args))
    }

    @JvmStatic
    fun w(t: Throwable?) {
        Log.w(TAG, t)
    }

    @JvmStatic
    fun e(t: Throwable?) {
        Log.e(TAG, t?.message ?: "", t)
    }

    @JvmStatic
    fun e(t: Throwable?, msg: String?, vararg args: Any?) {
        Log.e(TAG, format(msg, args), t)
    }

    private fun format(msg: String?, args: Array<out Any?>) =
        if (msg == null) "null" else if (args.isEmpty()) msg else String.format(msg, *args)
}
