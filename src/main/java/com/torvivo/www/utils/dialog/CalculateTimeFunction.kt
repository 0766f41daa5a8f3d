/*
 * Adds a number of hours to a timestamp string in yyyy-MM-dd HH:mm:ss form and returns the shifted
 * time in the same form.
 */
package com.torvivo.www.utils.dialog

import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.parseDate
import java.util.Calendar

/**
 * 计算时间
 * */
object CalculateTimeFunction : (String?, Int?) -> String {
    override fun invoke(strTime: String?, duration: Int?): String {
        val originDate = parseDate("yyyy-MM-dd HH:mm:ss", strTime.getOe())
        val calendar = Calendar.getInstance().apply {
            time = originDate
            // A null duration counts as one hour. Calendar carries past midnight, so 22:00:00 plus
            // 3 becomes 01:00:00 on the next day.
            add(Calendar.HOUR_OF_DAY, duration ?: 1)
        }

        return formatDate("yyyy-MM-dd HH:mm:ss", calendar.time)
    }
}
