/*
 * Holds a single process-wide instance that keeps at most one Activity reference. startActivity
 * finishes any held activity, then launches PixelActivity with the stored context, while
 * finishActivity only finishes the held one.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.content.Context

/**
 * 管理熄屏 第二屏 activity
 */
class ScreenManager private constructor(private val mContext: Context) {
    private var activity: Activity? = null

    fun setActivity(pActivity: Activity) {
        activity = pActivity
    }

    fun startActivity() {
        if (activity != null) {
            activity?.finish()
        }
        PixelActivity.actionToLiveActivity(mContext)
    }

    fun finishActivity() {
        if (activity != null) {
            activity?.finish()
        }
    }

    companion object {
        @Volatile
        private var shared: ScreenManager? = null

        @JvmStatic
        fun shared(context: Context): ScreenManager {
            // This is a double-checked lock, so only the context from the first call is kept and
            // contexts passed in later calls are ignored.
            shared = shared ?: synchronized(this) {
                shared ?: ScreenManager(context)
            }
            return shared!!
        }
    }
}
