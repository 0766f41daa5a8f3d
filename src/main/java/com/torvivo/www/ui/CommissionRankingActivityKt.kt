@file:JvmName("CommissionRankingActivityKt")

package com.torvivo.www.ui

val chineseNumbers = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
val chineseUnits = arrayOf("", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千")
/**
 * 数字转中文
 */
fun numberToChinese(number: Int): String {
    if (number == 0) return chineseNumbers[0]
    var num = number
    val result = StringBuilder()
    var unitPos = 0
    while (num > 0) {
        val digit = num % 10
        if (digit != 0) {
            result.insert(0, chineseUnits[unitPos])
            result.insert(0, chineseNumbers[digit])
        } else if (result.isNotEmpty() && !result.startsWith(chineseNumbers[0])) {
            // 中间的零只读一次，不带单位
            result.insert(0, chineseNumbers[0])
        }
        num /= 10
        unitPos++
    }
    return result.toString()
}
