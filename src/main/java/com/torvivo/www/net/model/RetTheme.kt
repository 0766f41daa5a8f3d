package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The store's colour theme: background, text and amount colours per room state, and per
 * technician state and clock type. Colours are strings Color.parseColor accepts.
 */
class RetTheme {
    @SerializedName("UseTheme")
    var useTheme: Boolean? = null
    @SerializedName("RoomThemeList")
    var roomThemeList: List<RoomTheme>? = null
    @SerializedName("TechThemeList")
    var techThemeList: List<TechTheme>? = null

    /** The colours of a room in one state. */
    class RoomTheme {
        @SerializedName("State")
        var state: Int? = null
        @SerializedName("Bg")
        var bg: String? = null
        @SerializedName("Font")
        var font: String? = null
        @SerializedName("Amount")
        var amount: String? = null
    }

    /** The colours of a technician in one state, for one clock type or any. */
    class TechTheme {
        @SerializedName("State")
        var state: Int? = null
        @SerializedName("ClockType")
        var clockType: Int? = null
        @SerializedName("Bg")
        var bg: String? = null
        @SerializedName("Font")
        var font: String? = null
    }
}
