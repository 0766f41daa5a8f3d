package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Description:会员喜好
 */
data class RetMemberLoveModel(
        /**喜欢的商品*/
        @SerializedName("LoveGoodsList")
        var loveGoodsList:List<MemberLoveModel>?=null,
        /**喜欢的服务项目*/
        @SerializedName("LoveItemList")
        var loveItemList:List<MemberLoveModel>?=null,
        /**喜欢的房间*/
        @SerializedName("LoveRoomList")
        var loveRoomList:List<MemberLoveModel>?=null,
        /**喜欢的技师*/
        @SerializedName("LoveTechList")
        var loveTechList:List<MemberLoveModel>?=null
)
