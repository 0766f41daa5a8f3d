package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/**
 * A goods-order notice pushed over the socket (requestType 4): the room and time it was raised and
 * the ordered items.
 */
class GoodsNoticeInfo {
    @SerializedName("GroupKey")
    var groupKey: GroupKeyBean? = null

    @SerializedName("NoticeList")
    var noticeList: List<NoticeListBean>? = null

    /**
     * The room and creation time the notice's items are grouped under.
     */
    class GroupKeyBean {
        @SerializedName("RoomCode")
        var roomCode: String? = null

        @SerializedName("CTime")
        var cTime: String? = null
    }

    /**
     * One ordered item of the notice.
     */
    class NoticeListBean {
        @SerializedName("ConsumeNoticeId")
        var consumeNoticeId: String? = null

        @SerializedName("ItemId")
        var itemId: String? = null

        @SerializedName("ItemName")
        var itemName: String? = null
    }
}
