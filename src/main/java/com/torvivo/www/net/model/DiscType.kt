/*
 * Chooses how a money amount is rounded, based on an integer code received from the server.
 * handleAmountPoint rounds the amount by formatting it with a DecimalFormat set up for the chosen
 * mode, then turns the text back into a Double. getRoundingMode gives the matching RoundingMode
 * for callers that round values themselves.
 */
package com.torvivo.www.net.model

import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getOe

import java.math.RoundingMode
import java.text.DecimalFormat

enum class DiscType(val value: Int) {
    unknown(0),
    round(1),
    twoPoint(2),
    ceiling(3);

    companion object {

        /**
         * A null code, or a code that matches no entry such as 7, gives unknown.
         */
        fun fromInt(value: Int?): DiscType {
            return DiscType.values().find { it.value == value } ?: unknown
        }
    }

    /**
     * A null amount returns 0.0, and unknown also returns 0.0, so any unmatched code clears the
     * amount instead of leaving it unrounded.
     */
    fun handleAmountPoint(amount: Double?): Double {
        if (amount ==null)return 0.0;amount ?: 0
        return when (this) {
            DiscType.twoPoint -> {
                twoPoint(amount)
            }
            DiscType.ceiling -> {
                ceiling(amount)
            }
            DiscType.round -> {
                round(amount)
            }
            else -> {0.0}
        }
    }
    /**
     * twoPoint truncates toward zero, ceiling rounds away from zero and round rounds half up, as
     * handleAmountPoint does. unknown maps to FLOOR.
     */
    fun getRoundingMode(): RoundingMode {
        return when (this) {
            DiscType.twoPoint -> {
                RoundingMode.DOWN
            }
            DiscType.ceiling -> {
                RoundingMode.UP
            }
            DiscType.round -> {
                RoundingMode.HALF_UP
            }
            else -> {
                RoundingMode.FLOOR
            }
        }
    }
        private fun round(amount: Double?): Double {
            // The pattern # keeps no decimal places, so with HALF_UP 2.5 becomes 3 and 2.4 becomes
            // 2.
            val decimalFormat = java.text.DecimalFormat("#")
            decimalFormat.roundingMode = RoundingMode.HALF_UP
            return decimalFormat.format(amount.getOe()).getDoubleValue()

        }

        private fun twoPoint(amount: Double?): Double {
            val decimalFormat = java.text.DecimalFormat("#.##")
            // Setting both limits to 2 with DOWN cuts the amount to two decimals, so 1.239 becomes
            // 1.23 and 5 becomes 5.00 before it is converted back.
            decimalFormat.maximumFractionDigits = 2
            decimalFormat.minimumFractionDigits = 2
            decimalFormat.roundingMode = RoundingMode.DOWN
            return decimalFormat.format(amount.getOe()).getDoubleValue()
        }

        private fun ceiling(amount: Double?): Double {
            val decimalFormat = java.text.DecimalFormat("#.##")
            // For example 1.01 becomes 2 and -1.01 becomes -2.
            decimalFormat.maximumFractionDigits = 0 //小数为0,
            decimalFormat.minimumFractionDigits = 0
            decimalFormat.roundingMode = RoundingMode.UP //进位
            return decimalFormat.format(amount.getOe()).getDoubleValue()
        }
    }
