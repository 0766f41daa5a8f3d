// Stand-in for the unserved Android_CN_OAID library (com.github.gzuliyujiang.oaid): reads the
// device's Android ID from Settings.Secure.
package com.github.gzuliyujiang.oaid

import android.content.Context
import android.provider.Settings

object DeviceIdentifier {
    /** The ANDROID_ID setting, or "" when there is no context or no value. */
    @JvmStatic
    fun getAndroidID(context: Context?): String {
        context ?: return ""
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
