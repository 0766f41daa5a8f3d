package com.torvivo.www.net.model.bean

import com.google.gson.annotations.SerializedName

/**
 * Socket alarm message; the people listed in notAlarmPersonList do not hear the alarm.
 */
class Waring {
    @SerializedName("NotAlarmPersonList")
    var notAlarmPersonList: List<String>? = null
}
