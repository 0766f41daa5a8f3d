// Stand-in for the unserved AndroidPicker library (com.github.androidpicker): a date with a time of
// day, for the date-and-time wheels. A new one holds the current moment.
package com.github.androidpicker.wheelpicker.entity

import java.util.Calendar

class DatimeEntity {
    private var datePart = DateEntity.today()
    private var timePart = TimeEntity.now()

    var date: DateEntity
        get() = datePart
        @JvmName("assignDate") set(value) = setDate(value)

    var time: TimeEntity
        get() = timePart
        @JvmName("assignTime") set(value) = setTime(value)

    fun setDate(date: DateEntity) {
        datePart = date
    }

    fun setTime(time: TimeEntity) {
        timePart = time
    }

    companion object {
        @JvmStatic
        fun now() = DatimeEntity()

        @JvmStatic
        fun dayOnFuture(days: Int) = shifted(Calendar.DAY_OF_MONTH, days)

        @JvmStatic
        fun monthOnFuture(months: Int) = shifted(Calendar.MONTH, months)

        @JvmStatic
        fun yearOnFuture(years: Int) = shifted(Calendar.YEAR, years)

        private fun shifted(field: Int, amount: Int): DatimeEntity {
            val c = Calendar.getInstance().apply { add(field, amount) }
            return DatimeEntity().apply {
                setDate(DateEntity.target(c))
                setTime(TimeEntity.target(c.time))
            }
        }
    }
}
