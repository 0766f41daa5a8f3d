/*
 * Null-tolerant numeric and text helpers. Arithmetic on nullable Doubles goes through BigDecimal,
 * and defaults turn null into 0, false, empty or a dash. Formatters render signed amounts,
 * minutes, clock types, bank digits and payment channels. The wrappers at the end expose the same
 * properties under call-form names.
 */
package com.torvivo.www.utils

import android.text.TextUtils
import java.math.BigDecimal
import java.math.MathContext
import kotlin.math.abs

/**
 * Each operand is converted through its decimal string, so 0.1 add 0.2 gives 0.3 rather than
 * 0.30000000000000004. A null operand counts as 0, and NaN or an infinite operand makes the
 * BigDecimal constructor throw NumberFormatException.
 */
infix fun Double?.add(b:Double?):Double{
    return BigDecimal(this.oe.toString()).add(BigDecimal(b.oe.toString())).toDouble()
}

infix fun Double?.subtract(b:Double?):Double{
    return BigDecimal(this.oe.toString()).subtract(BigDecimal(b.oe.toString())).toDouble()
}

infix fun Double?.multiply(b:Double?):Double{
    return BigDecimal(this.oe.toString()).multiply(BigDecimal(b.oe.toString())).toDouble()
}

/**
 * A null or zero divisor becomes BigDecimal zero, and divide then throws ArithmeticException.
 */
infix fun Double?.divide(b:Double?):Double{
    // bounded precision so that non-terminating quotients such as 1/3 do not throw
    return BigDecimal(this.oe.toString()).divide(BigDecimal(b.oe.toString()), MathContext.DECIMAL128).toDouble()
}

/**
 * Starts at 0.0 and folds each selected value in with add, so null selections count as 0 and an
 * empty iterable sums to 0.0.
 */
inline fun <T> Iterable<T>.safeSumOf(selector: (T) -> Double?): Double {
    var sum = 0.0
    for (element in this) {
        sum = sum.add(selector(element))
    }
    return sum
}

/**
 * Null gives an empty string. Positive and negative values get + or - in front of getMoney's text,
 * and zero gets that text alone. NaN fails all three comparisons and lands in else, which also
 * gives an empty string.
 */
val Double?.change:String
    get() {
        var value = ""
        if(this != null){
            value = when{
                this > 0.0 -> {
                    "+${getMoney(this)}"
                }
                this < 0.0 -> {
                    "-${getMoney(this)}"
                }
                this == 0.0 -> {
                    getMoney(this).toString()
                }
                else -> {
                    ""
                }
            }

        }
        return value
    }


val Long?.oe:Long
    get() {
        return this ?: 0L
    }

val Double?.orEmpty:Double
    get() {
        return this ?: 0.0
    }

val Double?.oe:Double
    get() {
        return this.orEmpty
    }

/**
 * Null formats as 0.0, and 3.26 gives 3.3.
 */
val Double?.onePoint:String
    get() {
        return "%.1f".format(this.oe)
    }

val Double?.zeroPoint:String
    get() {
        return "%.0f".format(this.oe)
    }

/**
 * Null and zero both show an em dash instead of 0.00. Any other value is rounded to two decimals,
 * so 2.5 gives 2.50.
 */
val Double?.oe1:String
    get() {
        return if(this != null && this.toDouble() != 0.toDouble()){
            String.format("%.2f", this)
        }else{
            "—"
        }
    }

val Int?.orEmpty:Int
    get() {
        return this ?: 0
    }

val Int?.oe:Int
    get() {
        return this.orEmpty
    }


val String?.oe:String
    get() {
        return this.orEmpty
    }

/**
 * Null and the empty string both become three dashes. A string of spaces is kept, since
 * TextUtils.isEmpty only checks for length zero.
 */
val String?.oe2: String
    get() {
        return if(this != null){
            if(TextUtils.isEmpty(this)){
                "---"
            }else{
                this
            }
        }else{
            "---"
        }
    }

/**
 * Strings shorter than four characters come back whole: "123" stays "123", and "6225881234" gives
 * "1234".
 */
fun String.getLastFourDigits():String{
    return if(length >= 4) takeLast(4) else this
}

// Maps the first two digits of a payment code to its payment channel
fun String.detectPaymentMethod():String{
    // Only strings longer than two characters are checked, and a prefix outside the three groups
    // leaves the result empty. For example, "134..." gives WECHAT and "99..." gives an empty
    // string.
    var method = ""
    if(length > 2){
        val prefix = substring(0, 2)
        if(listOf("10", "11", "12", "13", "14", "15").contains(prefix)){
            method = "WECHAT"
        }else if(listOf("25", "26", "27", "28", "29", "30").contains(prefix)){
            method = "ALIPAY"
        }else if(prefix == "62"){
            method = "UNIONPAY"
        }
    }
    return method
}


val Boolean?.oe:Boolean
    get() {
        return this ?: false
    }

/**
 * Negative values print their absolute value after the 超 prefix, so -5 gives 超5'. Null counts as 0
 * and gives 0'.
 */
val Int?.show:String
    get() {
        val time = if(this.oe < 0){
            "超%d'".format(abs(this.oe))
        }else{
            "%d'".format(this.oe)
        }
        return time
    }

/**
 * Codes 1 to 6 map to fixed labels; null and any other code give an empty string.
 */
val Int?.clockTypeName:String
    get() {
        return when(this){
            1 -> "轮钟"
            2 -> "点钟"
            3 -> "Call钟"
            4 -> "加钟"
            5 -> "选钟"
            6 -> "M钟"
            else -> ""
        }
    }

val Double?.show:String
    get() {
        return if(this == null){
            "0"
        }else{
            // The test is true whenever the value is not whole, so 2.5 gives 2.5, 3.04 gives 3.0
            // and 3.0 gives 3.
            if((this * 10) % 10 != 0.0){
                "%.1f".format(this)
            }else{
                "%.0f".format(this)
            }
        }
    }


val Float?.show:String
    get() {
        return if(this == null){
            "0"
        }else{
            // The same rule as the Double form, computed in Float arithmetic.
            if((this * 10) % 10 != 0.0f){
                "%.1f".format(this)
            }else{
                "%.0f".format(this)
            }
        }
    }


fun String?.isPhoneNumber():Boolean{
    // Accepts exactly eleven digits that start with 1; null is checked as an empty string and
    // fails.
    val regex = "^1\\d{10}$".toRegex()
    return orEmpty.matches(regex)
}

fun String?.isIdCard():Boolean{
    // Only the shape is matched: seventeen digits, then a digit or X in either case.
    val regex = "^(\\d{17})([0-9]|X|x)$".toRegex()
    return orEmpty.matches(regex)
}

/**
 * 将分钟数格式化为天、时、分的字符串
 * @param totalMinutes 总分钟数
 * @return 格式化后的时间字符串
 */
fun formatMinutes(totalMinutes: Long): String {
    // 计算天
    val days = totalMinutes / (60 * 24)
    // 剩余的分钟数用于计算小时和分钟
    val remainingMinutes = totalMinutes % (60 * 24)
    // 计算小时
    val hours = remainingMinutes / 60
    // 计算分钟
    val minutes = remainingMinutes % 60

    val builder = StringBuilder()
    // Days appear only when positive, hours when days or hours are positive, and minutes always.
    // So 1500 gives 01天01时00分, 2880 gives 02天00时00分, 90 gives 01时30分 and -30 gives -30分.
    if (days > 0) {
        builder.append(days.toString().padStart(2, '0')).append("天")
    }
    if (days > 0 || hours > 0) {
        builder.append(hours.toString().padStart(2, '0')).append("时")
    }
    if (builder.isEmpty() || minutes >= 0) {
        builder.append(minutes.toString().padStart(2, '0')).append("分")
    }
    return builder.toString()
}

val Double.hasDecimal:Boolean
    get() {
        // True for any non-whole value, so 2.05 gives true and 4.0 gives false.
        return this * 10 % 10 != 0.0
    }

val String?.oe1:String
    get() {
        // Null gives two dashes, unlike the em dash of the Double form; an empty string stays
        // empty.
        return this ?: "--"
    }

fun String?.od(d:String):String{
    return this ?: d
}

// The callers also reach the properties above in call form, getOe(x) or x.getOe().
val String?.orEmpty: String get() = this ?: ""
/**
 * Each wrapper carries a JvmName because the extension properties already compile to static
 * getters on this class, such as getOe(String). An unrenamed getOe(String?) would clash with those
 * getters, as would the extension and plain forms with each other.
 */
@JvmName("oeOf") fun getOe(v: String?) = v.oe
@JvmName("oeOf") fun getOe(v: Int?) = v.oe
@JvmName("oeOf") fun getOe(v: Double?) = v.oe
@JvmName("oeOf") fun getOe(v: Long?) = v.oe
@JvmName("oeOf") fun getOe(v: Boolean?) = v.oe
@JvmName("oeCall") fun String?.getOe() = oe
@JvmName("oeCall") fun Int?.getOe() = oe
@JvmName("oeCall") fun Double?.getOe() = oe
@JvmName("oeCall") fun Long?.getOe() = oe
@JvmName("oeCall") fun Boolean?.getOe() = oe
@JvmName("oe1Of") fun getOe1(v: String?) = v.oe1
@JvmName("oe1Of") fun getOe1(v: Double?) = v.oe1
@JvmName("oe1Call") fun String?.getOe1() = oe1
@JvmName("oe1Call") fun Double?.getOe1() = oe1
@JvmName("oe2Of") fun getOe2(v: String?) = v.oe2
@JvmName("oe2Call") fun String?.getOe2() = oe2
@JvmName("showOf") fun getShow(v: Int?) = v.show
@JvmName("showOf") fun getShow(v: Double?) = v.show
@JvmName("showOf") fun getShow(v: Float?) = v.show
@JvmName("showCall") fun Int?.getShow() = show
@JvmName("showCall") fun Double?.getShow() = show
@JvmName("showCall") fun Float?.getShow() = show
@JvmName("zeroPointOf") fun getZeroPoint(v: Double?) = v.zeroPoint
@JvmName("zeroPointCall") fun Double?.getZeroPoint() = zeroPoint
@JvmName("onePointOf") fun getOnePoint(v: Double?) = v.onePoint
@JvmName("onePointCall") fun Double?.getOnePoint() = onePoint
@JvmName("clockTypeNameOf") fun getClockTypeName(v: Int?) = v.clockTypeName
@JvmName("changeOf") fun getChange(v: Double?) = v.change
@JvmName("orEmptyCall") fun Double?.getOrEmpty() = orEmpty
@JvmName("orEmptyCall") fun Int?.getOrEmpty() = orEmpty
@JvmName("orEmptyCall") fun String?.getOrEmpty() = orEmpty
@JvmName("detectPaymentMethodOf") fun detectPaymentMethod(s: String) = s.detectPaymentMethod()
