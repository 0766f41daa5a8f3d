/*
 * Next-value function for the hour sequence that adds the fixed step to the current value.
 */
package com.torvivo.www.utils.dialog

/**
 * 递增函数
 * */
class GenerateHoursStepFunction(private val step: Int) : (Int) -> Int {
    override fun invoke(current: Int): Int = current + step
}
