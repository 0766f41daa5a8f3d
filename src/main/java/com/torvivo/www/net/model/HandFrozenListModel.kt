/*
 * Pairs a total minute count with a list of freeze records, as Gson maps them.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class HandFrozenListModel {

    @SerializedName("TotalMinutes")
    var totalMinutes: Int = 0

    @SerializedName("List")
    var list: List<HandFrozenModel>? = null

}
