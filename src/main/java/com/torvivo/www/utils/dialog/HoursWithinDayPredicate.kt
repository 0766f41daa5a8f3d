/*
 * Keeps hour values while they are at most 24, ending the sequence after one day.
 */
package com.torvivo.www.utils.dialog

/**
 * 终止条件
 * */
object HoursWithinDayPredicate : (Int) -> Boolean {
    override fun invoke(hours: Int): Boolean = hours <= 24
}
