/*
 * Builds a ReqBaseModel request that adds only a platform ID and a short URL. Both fields start
 * null and are set by the caller.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/*
*
* 抖音打印
* */
class ReqGroupByDyReceipt(ctx:Context):ReqBaseModel(ctx){

    @SerializedName("PlatformId")
    var platformId:String?=null
    @SerializedName("ShortUrl")
    var shortUrl:String?=null
}
