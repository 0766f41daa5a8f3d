package com.torvivo.www.net.model.bean

import com.google.gson.annotations.SerializedName

/**
 * A display box (call screen) of the shop. Channel 1 (大厅) shows technicians of the joined floors
 * and room types; channel 2 (钟房) shows the technicians of its tech rooms.
 */
class DeviceBox {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Mac")
    var mac: String? = null

    @SerializedName("OrgId")
    var orgId: String? = null

    @SerializedName("OrgName")
    var orgName: String? = null

    /** 1 大厅, 2 钟房 */
    @SerializedName("Channel")
    var channel: Int? = null

    /** 显示技师 */
    @SerializedName("ShowTech")
    var showTech: Boolean? = null

    /** showTech, under the name the screens read */
    val isShowTech: Boolean?
        get() = showTech

    /** 显示房间数 (channel 1) */
    @SerializedName("RoomNum")
    var roomNum: String? = null

    /** 显示人数 (channel 2) */
    @SerializedName("TechNum")
    var techNum: String? = null

    @SerializedName("TechRoomName")
    var techRoomName: String? = null

    /** floors (joinType 2) and room types (joinType 1) shown by a channel 1 box */
    @SerializedName("DeviceBoxJoinList")
    var deviceBoxJoinList: List<DeviceBoxJoin>? = null

    /**
     * A floor (joinType 2) or room type (joinType 1) joined to a box.
     */
    class DeviceBoxJoin {
        @SerializedName("JoinId")
        var joinId: String? = null

        @SerializedName("JoinName")
        var joinName: String? = null

        /** 1 room type, 2 floor */
        @SerializedName("JoinType")
        var joinType: Int? = null

        @SerializedName("OrgId")
        var orgId: String? = null
    }
}
