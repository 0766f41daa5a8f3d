package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of the person message list call (授权动态): the messages in RetData, which
 * MsgListFragment lists.
 */
class ResPersonMsgListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<PersonMsgModel?>? = null
}

/**
 * One message of the person message list: its title, text and creation time.
 */
class PersonMsgModel {
    @SerializedName("Title")
    var title: String? = null

    @SerializedName("Content")
    var content: String? = null

    @SerializedName("CTime")
    var cTime: String? = null
}
