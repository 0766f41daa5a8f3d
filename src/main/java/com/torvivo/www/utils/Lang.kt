package com.torvivo.www.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream
import android.util.Base64

/** The one Gson the app parses and writes JSON with. */
val GSON: Gson = Gson()

@JvmName("gson")
fun getGSON() = GSON

inline fun <reified T> String.toObject(): T = GSON.fromJson(this, object : TypeToken<T>() {}.type)

val Any?.jsonStr: String get() = GSON.toJson(this)

@JvmName("jsonStrCall")
fun Any?.getJsonStr() = jsonStr

@JvmName("jsonStrOf")
fun getJsonStr(any: Any?) = any.jsonStr

/** The text of anything, "" for null. */
val Any?.str: String get() = this?.toString() ?: ""

@JvmName("strCall")
fun Any?.getStr() = str

val String?.isEmpty: Boolean get() = isNullOrEmpty()

val String?.isNotEmpty: Boolean get() = !isNullOrEmpty()

@JvmName("isEmptyCall")
fun CharSequence?.isEmpty() = isNullOrEmpty()

@JvmName("isEmptyOf")
fun isEmpty(s: CharSequence?) = s.isNullOrEmpty()

@JvmName("isNotEmptyOf")
fun isNotEmpty(s: CharSequence?) = !s.isNullOrEmpty()

@JvmName("isNotEmptyCall")
fun CharSequence?.isNotEmpty() = !isNullOrEmpty()

@JvmName("isNotEmptyCall")
fun Collection<*>?.isNotEmpty() = !isNullOrEmpty()

/** Runs block when the condition holds and hands the condition back. */
inline fun Boolean.ifTrue(block: () -> Unit): Boolean {
    if (this) block()
    return this
}

/** Runs block when the condition fails and hands the condition back. */
inline fun Boolean.ifFalse(block: () -> Unit): Boolean {
    if (!this) block()
    return this
}

@JvmName("ifFalseOf")
inline fun ifFalse(condition: Boolean, block: () -> Unit) = condition.ifFalse(block)

fun <T> Collection<T>?.toArrayList(): ArrayList<T> = ArrayList(this ?: emptyList())

/** Numbers and numeric text as a number; anything else, and null, as 0. */
val Any?.doubleValue: Double
    get() = when (this) {
        is Number -> toDouble()
        null -> 0.0
        else -> toString().trim().toDoubleOrNull() ?: 0.0
    }

val Any?.intValue: Int
    get() = when (this) {
        is Number -> toInt()
        null -> 0
        else -> toString().trim().let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() } ?: 0
    }

val String?.floatValue: Float get() = doubleValue.toFloat()

@JvmName("doubleValueOf")
fun getDoubleValue(v: Any?) = v.doubleValue

@JvmName("doubleValueCall")
fun Any?.getDoubleValue() = doubleValue

@JvmName("intValueOf")
fun getIntValue(v: Any?) = v.intValue

@JvmName("intValueCall")
fun Any?.getIntValue() = intValue

@JvmName("floatValueOf")
fun getFloatValue(v: Int?) = v.floatValue

@JvmName("floatValueOf")
fun getFloatValue(v: Double?) = v.floatValue

@JvmName("floatValueOf")
fun getFloatValue(v: String?) = v.floatValue

@JvmName("floatValueCall")
fun String?.getFloatValue() = floatValue

@JvmName("floatValueCall")
fun Int?.getFloatValue() = floatValue

@JvmName("floatValueCall")
fun Double?.getFloatValue() = floatValue

/** The gzip and Base64 framing the shop server uses for large socket messages. */
object GZIP {
    fun decodeBase64(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)

    fun unCompress(bytes: ByteArray): String =
        GZIPInputStream(ByteArrayInputStream(bytes)).use { String(it.readBytes(), Charsets.UTF_8) }
}

/** The customer's phone in the code their mini-program shows: its first 11-digit mobile number, else the code as given. */
fun getPhoneFromXcxCode(code: String): String = Regex("1\\d{10}").find(code)?.value ?: code
