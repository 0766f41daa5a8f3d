/*
 * Gson request body that wraps a list of ReqPackageModel entries, each a set meal id with its
 * items, under SetMeals.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Creates the packages the screen matched.
 */
class ReqPackageModels(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("SetMeals")
    var setMeals: List<ReqPackageModel>? = null
}
