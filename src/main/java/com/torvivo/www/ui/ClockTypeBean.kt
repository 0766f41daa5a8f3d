/*
 * Pairs a display name with an integer value for a clock type.
 */
package com.torvivo.www.ui

class ClockTypeBean(
    val Name: String,
    val Value: Int
)
