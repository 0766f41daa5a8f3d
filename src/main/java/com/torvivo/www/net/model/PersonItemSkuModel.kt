package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The specs of a goods item and its SKUs, used to pick a SKU value by value.
 */
class PersonItemSkuModel {
    @SerializedName("Specs")
    var specs: List<Spec>? = null

    @SerializedName("Skus")
    var skus: List<SkuModel>? = null

    /**
     * One spec (e.g. size) with its possible values; selSpecValue is the value picked locally.
     */
    class Spec {
        @SerializedName("Name")
        var name: String? = null

        @SerializedName("Vals")
        var vals: List<String>? = null

        /** local: the value currently picked */
        var selSpecValue: String? = null
    }
}
