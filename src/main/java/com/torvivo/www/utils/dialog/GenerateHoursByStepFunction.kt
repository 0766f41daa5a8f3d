/*
 * Builds duration labels in whole hours, from step up to 24 in increments of step, each suffixed
 * with 小时.
 */
package com.torvivo.www.utils.dialog

/**
 * 生成 「int」小时间隔的小时数
 * */
object GenerateHoursByStepFunction : (Int) -> List<String> {

    override fun invoke(step: Int): List<String> {
        return if (step <= 0) {
            emptyList() // 步长无效时返回空列表
        } else if (step == 1) {
            (1..24).toList().map { "${it}小时" }
        } else {
            // Step 5 yields 5, 10, 15 and 20. The value 25 fails the within-day check and ends the
            // sequence.
            generateSequence(step, GenerateHoursStepFunction(step)) // 从步长开始递增
                .takeWhile(HoursWithinDayPredicate)
                .toList()
                .map { "${it}小时" }
        }
    }
}
