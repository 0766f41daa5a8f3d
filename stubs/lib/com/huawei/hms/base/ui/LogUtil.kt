// Stand-in for Huawei HMS's unserved LogUtil (com.huawei.hms.base.ui): writes error-level lines to
// android.util.Log.
package com.huawei.hms.base.ui

import android.util.Log

object LogUtil {
    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg ?: "null")
    }
}
