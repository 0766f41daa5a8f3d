package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/**
 * The dispatch board (平等派单) lists: orders waiting for a technician, clocks waiting to start,
 * clocks finishing soonest and rooms about to check out.
 */
class TechOrder {
    @SerializedName("WaitTechList")
    var waitTechList: List<WaitTech>? = null

    @SerializedName("DelayUpList")
    var delayUpList: List<DelayUp>? = null

    @SerializedName("FastDownList")
    var fastDownList: List<FastDown>? = null

    @SerializedName("FastOutList")
    var fastOutList: List<FastOut>? = null
}
