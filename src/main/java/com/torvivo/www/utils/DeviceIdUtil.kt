/*
 * Derives a device identifier by joining whichever of the IMEI, Android ID, hardware serial and a
 * build-derived UUID string are available, hashing the joined text with SHA-1 and writing the
 * digest as uppercase hex. Each reader catches its own exceptions and returns an empty or null
 * value, so a failing reader only drops its part from the input. If hashing yields nothing, a
 * random dash-free UUID is returned instead, which differs on each call.
 */
package com.torvivo.www.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

class DeviceIdUtil {
    // Joins the available hardware identifiers and returns their SHA-1 hash in hex,
    // falling back to a random UUID when nothing usable is found
    fun getDeviceId(context: Context): String {
        val buffer = StringBuilder()
        val imei = getIMEI(context)
        val androidID = getAndroidId(context)
        val serialNumber = getSERIAL()
        val debugId = getDeviceUUID().replace("-", "")

        // Parts are joined in a fixed order, each followed by "|" except the last one, so with
        // only the Android ID "abc" and debug id "def" the input is "abc|def".
        if (!imei.isNullOrEmpty()) {
            buffer.append(imei).append("|")
        }
        if (!androidID.isNullOrEmpty()) {
            buffer.append(androidID).append("|")
        }
        if (!serialNumber.isNullOrEmpty()) {
            buffer.append(serialNumber).append("|")
        }
        if (!debugId.isNullOrEmpty()) {
            buffer.append(debugId)
        }

        if (buffer.isNotEmpty()) {
            try {
                val hash = getHashByString(buffer.toString())
                val devId = bytesToHex(hash)
                // A failed digest comes back as an empty array, which turns into an empty string
                // here and so falls through to the random fallback.
                if (!devId.isNullOrEmpty()) {
                    return devId
                }
            } catch (exp: Exception) {
                exp.printStackTrace()
            }
        }
        // The fallback is 32 hex characters and is not stored, so it changes between calls.
        return UUID.randomUUID().toString().replace("-", "")
    }

    private fun bytesToHex(bytes: ByteArray): String {
        val buf = StringBuilder()
        for (element in bytes) {
            // Masking with 0xFF drops the sign, so byte -1 becomes 255 and prints "ff"; byte 10
            // prints "a" and is padded to "0a", so every byte gives two characters and a 20-byte
            // SHA-1 digest gives 40.
            var stmp = Integer.toHexString(element.toInt() and 0xFF)
            if (stmp.length == 1) {
                buf.append("0")
            }
            buf.append(stmp)
        }
        return buf.toString().uppercase(Locale.CHINA)
    }

    private fun getHashByString(srt: String): ByteArray {
        return try {
            val digester = MessageDigest.getInstance("SHA1")
            digester.reset()
            val b = srt.toByteArray(charset("UTF-8"))
            digester.update(b)
            digester.digest()
        } catch (e: Exception) {
            "".toByteArray()
        }
    }

    private fun getIMEI(context: Context): String? {
        var imei: String? = ""
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // deviceId may be null; the caller's isNullOrEmpty check skips it either way.
            imei = tm.deviceId
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return imei
    }

    private fun getAndroidId(context: Context): String? {
        return try {
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (e: Exception) {
            ""
        }
    }

    private fun getSERIAL(): String? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Build.getSerial()
            } else {
                @Suppress("DEPRECATION")
                Build.SERIAL
            }
        } catch (exp: Exception) {
            exp.printStackTrace()
            ""
        }
    }

    private fun getDeviceUUID(): String {
        return try {
            // Each field contributes one digit, its length modulo 10, so a seven-character BOARD
            // adds "7" and the string ends with eight digits.
            val uuid: String = "3883756" +
                    Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                    Build.DEVICE.length % 10 + Build.HARDWARE.length % 10 +
                    Build.ID.length % 10 + Build.MODEL.length % 10 +
                    Build.PRODUCT.length % 10 + Build.SERIAL.length % 10

            // The string's hash fills the high bits and the serial's hash the low bits; both are
            // Int values widened to Long with sign extension.
            UUID(
                uuid.hashCode().toLong(),
                Build.SERIAL.hashCode().toLong()
            ).toString()
        } catch (exp: Exception) {
            exp.printStackTrace()
            ""
        }
    }
}
