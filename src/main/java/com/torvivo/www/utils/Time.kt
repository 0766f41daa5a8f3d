/*
 * Converts between epoch milliseconds, Date, Calendar and formatted strings, and derives day and
 * month boundaries for a working day that begins at the user's workTimeStart. Most helpers are
 * extensions on a pattern string, and each call builds a fresh SimpleDateFormat with
 * Locale.CHINESE, so no formatter instance is shared between threads. The Context helpers read the
 * user through getUser(). They call isCross to learn whether the current time of day is still
 * before that start, and they pick the date shift through dateBy from the answer. The closing
 * block gives several properties and extensions function forms whose JVM names are set by hand so
 * they do not clash with generated getters.
 */
package com.torvivo.www.utils

import android.content.Context
import com.torvivo.www.net.model.getUser
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onEach

const val FORMAT_TIME = "HH:mm:ss"
const val FORMAT_TIME_1 = "HH:mm"
const val FORMAT_DATE = "yyyy-MM-dd"
const val FORMAT_DATE1 = "yyyyMMdd"
const val FORMAT_DATE2 = "yyyyMMddHHmmss"
const val FORMAT_MONTH_DAY = "MM-dd"
const val FORMAT_MONTH = "MM"
const val FORMAT_DAY = "dd"
const val FORMAT_YEAR = "yyyy"
const val FORMAT_YEAR_MONTH = "yyyy-MM"
const val FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss"
const val FORMAT_DATE_TIME1 = "yyyy-MM-dd HH:mm"
const val FORMAT_DATE_TIME_T = "yyyy-MM-dd'T'HH:mm:ss"
const val FORMAT_SORT = "MM-dd HH:mm"
const val FORMAT_SORT1 = "MM-dd HH:mm:ss"

/**
 * Counts of seconds, not milliseconds; the milli2Str formatters divide by them.
 */
const val HOUR = 3600
const val MINUTE = 60

/**
 * Recomputed on every read, so two reads in one expression can differ.
 */
val now: Long
    get() = Date().time

val tomorrow: Long
    get() = dateBy(getDay(1)).time

val tomorrowAfter: Long
    get() = dateBy(getDay(2)).time

val yesterday: Long
    get() = dateBy(getDayBefore(1)).time

/**
 * Date Transfer
 */
val String?.timestamp1: Long
    get() = (if (this == null) 0L
    else {
        // A null receiver or a null parse result gives 0; text not in yyyy-MM-dd HH:mm:ss makes
        // parse throw ParseException, which is not caught here.
        SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINESE).parse(this)?.time
    } ?: 0L)

/**
 * A null deadline counts as 0, so it reads as timed out for any current clock.
 */
fun String?.isTimeOut1() = now > (if (this == null)
    0L
else this.timestamp1)

/**
 * 用于计算剩余秒数
 */
val String?.timeRemain: Long
    get() {
        val timestamp = this.timestamp1
        val timeDif = timestamp - now
        // Long division truncates toward zero, so the extra 1000 keeps every non-positive gap
        // below zero: a gap of -500 ms gives -1500/1000 = -1 rather than 0, and a gap of exactly 0
        // also gives -1, while a positive 2500 ms gives 2.
        return (if (timeDif <= 0) timestamp - now - 1000
        else timestamp - now) / 1000
    }

/**
 * Treats the value as seconds: 3725 gives 01:02:05, and hours do not wrap at 24, so 90000 gives
 * 25:00:00.
 */
val Int.milli2Str: String
    get() = String.format("%02d:%02d:%02d", this.div(HOUR), this % HOUR / MINUTE, this % MINUTE)

val Long.milli2Str: String
    get() = String.format("%02d:%02d:%02d", this.div(HOUR), this % HOUR / MINUTE, this % MINUTE)

/**
 * Cold flow counting up from the receiver by step toward Long.MAX_VALUE, waiting delay ms before
 * each value reaches the collector, so it runs until the collecting scope is cancelled. A step of
 * zero or less throws IllegalArgumentException when the progression is built.
 */
fun Long.interval(delay: Long = 1000, step: Long = 1) =
    (this..Long.MAX_VALUE step step).asFlow().onEach { delay(delay) }


/**
 * Date Formatter
 */
fun String.formatDate(date: Date): String = SimpleDateFormat(this, Locale.CHINESE).format(date)

fun String.formatDate(milli: Long): String = SimpleDateFormat(this, Locale.CHINESE).format(Date(milli))

fun String.parseDate(src: String?): Date {
    // Input that is not non-empty yields the current time instead of an error.
    if (!src.isNotEmpty()) return Date()
    return try {
        SimpleDateFormat(this, Locale.CHINESE).parse(src) ?: Date()
    } catch (e: Exception) {
        // Only the date-time pattern gets a second try with the T separator; that retry sits
        // outside the try, so its ParseException reaches the caller, while every other pattern
        // falls back to now.
        when {
            this == FORMAT_DATE_TIME -> SimpleDateFormat(
                FORMAT_DATE_TIME_T,
                Locale.CHINESE
            ).parse(src) ?: Date()
            else -> Date()
        }
    }
}

fun String.getYesterday(): String {
    // Shifts by a fixed 24 hours, not by calendar day; 86,400,000 fits in Int before it is added
    // to the Long.
    return SimpleDateFormat(this, Locale.CHINESE).format(Date().time - 24 * 60 * 60 * 1000)
}

fun String.getNow(): String {
    return SimpleDateFormat(this, Locale.CHINESE).format(Date())
}

fun String.getTomorrow(): String {
    return SimpleDateFormat(this, Locale.CHINESE).format(Date().time + 24 * 60 * 60 * 1000)
}

fun String.getTomorrow1(): String {
    // Two days ahead: 172,800,000 ms, still within Int range.
    return SimpleDateFormat(this, Locale.CHINESE).format(Date().time + 24 * 60 * 60 * 1000 * 2)
}

val Long.toDateTime: String get() = FORMAT_DATE_TIME.formatDate(this)

fun String?.transFormatDate(
    formatOld: String = FORMAT_DATE_TIME_T,
    formatNew: String = FORMAT_DATE_TIME
): String {
    // Null gives an empty string and a thrown error gives "--". Unparseable text under a formatOld
    // other than FORMAT_DATE_TIME does not throw, because parseDate then returns now, so the
    // current time is formatted.
    return if (this == null) ""
    else runCatching {
        formatNew.formatDate(formatOld.parseDate(this))
    }.getOrDefault("--")
}

fun String.getTimeShort(): String? {
    // The receiver must be yyyy-MM-dd HH:mm:ss; other text makes parse throw, and the same rule
    // holds for the helpers below.
    return SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINESE).parse(this)?.let {
        FORMAT_TIME.formatDate(it)
    }
}
fun String.getTimeShort1(): String? {
    return SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINESE).parse(this)?.let {
        FORMAT_TIME_1.formatDate(it)
    }
}

fun String.getParseYear(): String? {
    return SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINESE).parse(this)
        ?.let { FORMAT_YEAR.formatDate(it) }
}

fun String.getParseMonth(): String? {
    return SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINESE).parse(this)
        ?.let { FORMAT_MONTH.formatDate(it) }
}

fun String.getParseMonthDay(): String? {
    return SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINESE).parse(this)
        ?.let { FORMAT_MONTH_DAY.formatDate(it) }
}

fun String.parseYearFrom(format: String): String {
    // Unparseable text follows parseDate's fallback, so a pattern other than FORMAT_DATE_TIME
    // yields the current year.
    val date = format.parseDate(this)
    return FORMAT_YEAR.formatDate(date)
}

fun String.getTimeLong(): Long {
    // Parses only a time of day, so the result is milliseconds on the epoch day in the default
    // time zone; it is only meaningful when compared with other getTimeLong values.
    return SimpleDateFormat(FORMAT_TIME, Locale.CHINESE).parse(this)?.time ?: 0L
}

fun Context.isCross(): Boolean {
    // True while the current time of day is earlier than the user's workTimeStart. An absent start
    // becomes an empty string, which parse rejects with an exception.
    return FORMAT_TIME.formatDate(now).getTimeLong() < this.getUser().workTimeStart.orEmpty().getTimeLong()
}

fun Context.workTime(dateString: String): Pair<String, String> {
    // When isCross is true, the start is moved through dateBy(-1, 5, …) and the given date is the
    // end; otherwise the given date is the start and the end is moved through dateBy(1, 5, …).
    // Both strings append workTimeStart as the time part.
    var date = FORMAT_DATE.parseDate(dateString)
    val dateStart = if (isCross()) {
        FORMAT_DATE.formatDate(dateBy(-1, 5, Calendar.getInstance().apply { time = date }))
    } else {
        FORMAT_DATE.formatDate(date)
    }
    date = if (isCross()) {
        date
    } else {
        Calendar.getInstance().run {
            this.time = date
            dateBy(1, 5, this)
        }
    }
    val dateEnd = FORMAT_DATE.formatDate(date)
    return Pair("$dateStart ${this.getUser().workTimeStart}", "$dateEnd ${this.getUser().workTimeStart}")
}

fun Context.workTimeStart(dateString: String): String {
    var date = FORMAT_DATE.parseDate(dateString)
    // Same start rule as workTime, for callers that need only one end.
    val dateStart = if (isCross()) {
        dateBy(-1, 5, Calendar.getInstance().apply { time = date })
    } else {
        date
    }
    return "${FORMAT_DATE.formatDate(dateStart)} ${this.getUser().workTimeStart }"
}

fun Context.workTimeEnd(dateString: String): String {
    var date = FORMAT_DATE.parseDate(dateString)
    // Same end rule as workTime: the date moves only when isCross is false.
    val dateEnd = if (!isCross()) {
        Calendar.getInstance().run {
            this.time = date
            dateBy(1, 5, this)
        }
    } else {
        date
    }
    return "${FORMAT_DATE.formatDate(dateEnd)} ${this.getUser().workTimeStart }"
}

/**
 * The Date overloads skip parsing and apply the same rules.
 */
fun Context.workTimeStart(date: Date): String {
    val dateStart = if (isCross()) {
        dateBy(-1, 5, Calendar.getInstance().apply { time = date })
    } else {
        date
    }
    return "${FORMAT_DATE.formatDate(dateStart)} ${this.getUser().workTimeStart }"
}
fun Context.workTimeEnd(date: Date): String {
    val dateEnd = if (!isCross()) {
        Calendar.getInstance().run {
            this.time = date
            dateBy(1, 5, this)
        }
    } else {
        date
    }
    return "${FORMAT_DATE.formatDate(dateEnd)} ${this.getUser().workTimeStart }"
}
/**
 *日期快捷方式
 */
val YESTERDAY: String get() = FORMAT_DATE.getYesterday()
/**
 * While isCross is true, each _FIX date is taken one step earlier than the plain one, so TODAY_FIX
 * equals YESTERDAY and TOMORROW_FIX equals TODAY.
 */
val Context.YESTERDAY_FIX: String get() = if(isCross()) FORMAT_DATE.formatDate(dateBy(-2, 5)) else YESTERDAY

val TODAY: String get() = FORMAT_DATE.getNow()
val Context.TODAY_FIX: String get() = if(isCross()) YESTERDAY else TODAY

val TOMORROW: String get() = FORMAT_DATE.getTomorrow()
val Context.TOMORROW_FIX: String get() = if(isCross()) TODAY else TOMORROW

val ThisMonth: String get() {
    val dateFormat = SimpleDateFormat(FORMAT_YEAR_MONTH, Locale.CHINESE)
    return dateFormat.format(Date())
}

val Context.LastMonthStart: String get() {
    // Builds yyyy-MM-01 followed by workTimeStart as the first moment of the month.
    return LastMonth + "-01 " + getUser().workTimeStart
}
val Context.ThisMonthStart: String get() {
    return ThisMonth + "-01 " + getUser().workTimeStart
}
val Context.NextMonthStart: String get() {
    return NextMonth + "-01 " + getUser().workTimeStart
}

val LastMonth: String get() {
    return monthShift(-1)
}

/**
 * Shifts the receiver's yyyy-MM month, not the current month.
 */
fun String.getNextMonth(): String {
    return this.monthShift(1)
}

val NextMonth: String get() {
    return monthShift(1)
}

/**当前月份偏移 shift 个月，格式为 yyyy-MM*/
private fun monthShift(shift: Int): String {
    val dateFormat = SimpleDateFormat(FORMAT_YEAR_MONTH, Locale.CHINESE)
    val cal = Calendar.getInstance()
    // Calendar.add rolls the year and clamps the day of month, so shifting from the 31st still
    // lands in the intended month, and December plus 1 becomes January of the next year.
    cal.add(Calendar.MONTH, shift)
    return dateFormat.format(cal.time)
}

/**将 yyyy-MM 格式的月份偏移 shift 个月*/
private fun String.monthShift(shift: Int): String {
    val dateFormat = SimpleDateFormat(FORMAT_YEAR_MONTH, Locale.CHINESE)
    // yyyy-MM parses to the first of that month; unparseable text falls back to now, so the
    // current month gets shifted instead.
    val date = FORMAT_YEAR_MONTH.parseDate(this)
    val cal = Calendar.getInstance()
    cal.time = date
    cal.add(Calendar.MONTH, shift)
    date.time = cal.time.time
    return dateFormat.format(date)
}

val nowC: Calendar get() = Calendar.getInstance()

// The callers also reach the properties above in call form, and the format-first helpers with the
// format as the first argument.
val thisMonth: String @JvmName("thisMonthLower") get() = ThisMonth
/**
 * JVM names are set by hand because thisMonth and ThisMonth, and likewise lastMonth and LastMonth,
 * would otherwise compile to identical getter names.
 */
val lastMonth: String @JvmName("lastMonthLower") get() = LastMonth
@JvmName("lastMonthCall") fun lastMonth() = LastMonth
@JvmName("thisMonthOf") fun getThisMonth() = ThisMonth
@JvmName("lastMonthOf") fun getLastMonth() = LastMonth
@JvmName("todayFixOf") fun getTODAY_FIX(ctx: Context) = ctx.TODAY_FIX
@JvmName("tomorrowFixOf") fun getTOMORROW_FIX(ctx: Context) = ctx.TOMORROW_FIX
@JvmName("yesterdayFixOf") fun getYESTERDAY_FIX(ctx: Context) = ctx.YESTERDAY_FIX
@JvmName("thisMonthStartCall") fun Context.getThisMonthStart() = ThisMonthStart
@JvmName("lastMonthStartCall") fun Context.getLastMonthStart() = LastMonthStart
@JvmName("nextMonthStartCall") fun Context.getNextMonthStart() = NextMonthStart
/**
 * A plain getNow() would clash with the generated getter of now, and getNow(format) would clash
 * with the String.getNow extension. Both therefore take nowOf, which they can share because their
 * parameter lists differ.
 */
@JvmName("nowOf") fun getNow() = now
@JvmName("nowOf") fun getNow(format: String) = format.getNow()
@JvmName("nowCOf") fun getNowC() = nowC
/**
 * timestamp1 already compiles to a getTimestamp1 taking a String, so this function and the
 * extension below need other JVM names.
 */
@JvmName("timestamp1Of") fun getTimestamp1(s: String?) = s.timestamp1
@JvmName("timestamp1Call") fun String?.getTimestamp1() = timestamp1
@JvmName("toDateTimeCall") fun Long.getToDateTime() = toDateTime
@JvmName("milli2StrOf") fun milli2Str(milli: Long) = milli.milli2Str
@JvmName("parseDateOf") fun parseDate(format: String, src: String?) = format.parseDate(src)
@JvmName("formatDateOf") fun formatDate(format: String, date: Date) = format.formatDate(date)
@JvmName("formatDateOf") fun formatDate(format: String, milli: Long) = format.formatDate(milli)
@JvmName("transFormatDateOf") fun transFormatDate(src: String?, formatOld: String, formatNew: String) =
    src.transFormatDate(formatOld, formatNew)
