/*
 * Holds two passenger strings and an attendance count, immutably.
 */
package com.torvivo.www.ui.fragment

data class HomeLiuBean  constructor(
    val OrderPassenger: String,
    val CheckoutPassenger:String,
    val Attendance: Int)
