/*
 * Turns a numeric axis value into one of three fixed amount labels.
 */
package com.torvivo.www.ui

object AmountLabelFormatter : (Float) -> String {
    override fun invoke(value: Float): String {
        val labels = listOf("会增金额", "消费金额", "充值金额")
        // The value is truncated before the one is taken off, so 2.7 gives index 1, the second
        // label. Values like 0.5 or 4.0 fall outside the list and give an empty string.
        val index = value.toInt() - 1
        return if (index in labels.indices) labels[index] else ""
    }
}
