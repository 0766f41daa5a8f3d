package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.utils.ItemCheckable
import com.torvivo.www.utils.picker.Showable

/**
 * The member card types of a store, as the card opening and the member report filters list them.
 */
class ResCardTypeListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetData>? = null

    /** One card type; virtual types get a generated card number. */
    class RetData : ItemCheckable, Showable {
        @SerializedName("Id")
        var id: String? = null
        @SerializedName("Name")
        var name: String? = null
        @SerializedName("IsVirtual")
        var isVirtual: Boolean? = null
        /** The least first recharge when a card of this type is opened. */
        @SerializedName("FirstMinCharge")
        var firstMinCharge: Double? = null
        /** How long a new card is valid, used as the offset of dateBy(2). */
        @SerializedName("Validity")
        var validity: Int? = null

        override var checked: Boolean = false

        /** The wheel picker shows the type's name. */
        override fun toString(): String = name ?: ""
    }
}
