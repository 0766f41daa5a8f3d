package com.torvivo.www

import com.google.gson.annotations.SerializedName

/**
 * Bus 1040 payload: the member screen lost focus on a card page, so the page at this index saves
 * its remark (0 stored-value card page, 1 equity card page).
 */
class ActionMemberFocus {
    @SerializedName("Index")
    var index: Int? = null
}
