package com.torvivo.www.ui

/**
 * A salesperson of a custom recharge and the part of the recharge credited to them.
 */
class PersonModel(
    val name: String?,
    val code: String?,
    val id: String?,
) {
    var amount: Double = 0.0
}
