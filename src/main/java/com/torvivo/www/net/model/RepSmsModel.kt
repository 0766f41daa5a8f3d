/*
 * Response type that adds an SMS result, read from RetData, to ResBaseModel.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

class RepSmsModel : ResBaseModel() {

    @SerializedName(value = "RetData") var retData: RetSmsModel? = null

}
