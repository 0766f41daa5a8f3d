/*
 * Extension helpers that load calendar marks, format nullable amounts as two-decimal strings with
 * different rounding and empty-value rules, and turn text into uppercase initials.
 */
package com.torvivo.www.utils

import com.github.promeg.pinyinhelper.Pinyin
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

fun CalendarView.setData(data: List<Calendar>) {
    // Keys each Calendar by its toString form; for duplicate keys associateBy keeps the last
    // entry.
    setSchemeDate(data.associateBy(Calendar::toString))
}

val Double?.money: String
    get() {
        // Two fixed decimals with no grouping. FLOOR rounds toward negative infinity, so 12.349
        // gives "12.34" and -12.341 gives "-12.35". Null is formatted as zero.
        val decimalFormat = DecimalFormat("#.##")
        //固定保留2位小数
        decimalFormat.maximumFractionDigits = 2
        decimalFormat.minimumFractionDigits = 2
        //向负无穷方向舍入
        decimalFormat.roundingMode = RoundingMode.FLOOR
        //调用对象的format方法
        return decimalFormat.format(this ?: 0.0)
    }

val Double?.moneyUp: String
    get() {
        // UP rounds away from zero, so 12.341 gives "12.35" and -12.341 gives "-12.35".
        val decimalFormat = DecimalFormat("#.##")
        //固定保留2位小数
        decimalFormat.maximumFractionDigits = 2
        decimalFormat.minimumFractionDigits = 2
        //远离零方向舍入
        decimalFormat.roundingMode = RoundingMode.UP
        //调用对象的format方法
        return decimalFormat.format(this ?: 0.0)
    }

val Double?.celling: String
    get() {
        // DOWN truncates toward zero, so 12.349 gives "12.34" and -12.349 gives "-12.34".
        val decimalFormat = DecimalFormat("#.##")
        //固定保留2位小数
        decimalFormat.maximumFractionDigits = 2
        decimalFormat.minimumFractionDigits = 2
        //向零方向舍入
        decimalFormat.roundingMode = RoundingMode.DOWN
        //调用对象的format方法
        return decimalFormat.format(this ?: 0.0)
    }

val Double?.money1: String
    get() {
        // Null and exact zero print "--" instead of an amount.
        if (this == null || this == 0.0)
            return "--"
        val decimalFormat = DecimalFormat("#.##")
        //固定保留2位小数
        decimalFormat.maximumFractionDigits = 2
        decimalFormat.minimumFractionDigits = 2
        //向负无穷方向舍入
        decimalFormat.roundingMode = RoundingMode.FLOOR
        //调用对象的format方法
        return decimalFormat.format(this)
    }

val Double?.money2: String
    get() {
        // Null and zero return "0.00" early. Otherwise the sign is added by hand, so 3.5 gives
        // "+3.50" and -3.501 floors to "-3.51".
        if (this == null || this == 0.0)
            return "0.00"
        val decimalFormat = DecimalFormat("#.##")
        //固定保留2位小数
        decimalFormat.maximumFractionDigits = 2
        decimalFormat.minimumFractionDigits = 2
        //向负无穷方向舍入
        decimalFormat.roundingMode = RoundingMode.FLOOR
        //符号单独拼接，去掉format结果自带的负号
        return "${if (this > 0) "+" else "-"}${decimalFormat.format(this).removePrefix("-")}"
    }

fun String?.getChineseFirstLetter(): String? {
    this ?: return null
    val builder = StringBuilder()
    this.indices.forEach { index ->
        val char = this[index]
        // Each character is mapped on its own and keeps the first letter of its pinyin, or the
        // character itself when that result is empty; empty input returns an empty string.
        val hanYuPinYin = Pinyin.toPinyin(char)
        val c = hanYuPinYin.firstOrNull()
        if (c != null) {
            builder.append(c.toString().uppercase(Locale.ROOT))
        } else {
            builder.append(char.toString().uppercase(Locale.ROOT))
        }
    }
    return builder.toString()
}

// The callers also reach the money properties in call form, getMoney(x) or x.getMoney().
@JvmName("moneyOf") fun getMoney(v: Double?) = v.money
@JvmName("moneyCall") fun Double?.getMoney() = money
@JvmName("money1Call") fun Double?.getMoney1() = money1
@JvmName("money2Call") fun Double?.getMoney2() = money2
@JvmName("cellingOf") fun getCelling(v: Double?) = v.celling
