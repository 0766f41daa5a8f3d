package com.torvivo.www.utils.picker

/**
 * A person picked as salesperson or receptionist in the invite pickers. It is a data class because
 * the pickers add and remove entries by value when a pick is undone from another tab.
 */
data class InvitePersonModel(
    /** The person's staff code (工号). */
    var account: String?,
    var id: String?,
    var name: String?
) {
    /** The staff code under the name the labels read. */
    val code: String?
        get() = account
}
