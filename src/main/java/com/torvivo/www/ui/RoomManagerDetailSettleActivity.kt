package com.torvivo.www.ui

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * Colors and resizes one chosen match of each part. Only matches whose neighbouring text equals
 * beforeText and afterText are counted.
 */
fun TextView.setColoredTextWithContext(
    fullText: String,
    coloredParts: List<ContextualMatch>,
    @ColorInt color: Int = Color.parseColor("#EB525A"),
    size: Float = 17f
) {
    val spannable = SpannableString(fullText)

    coloredParts.forEach { part ->
        var startIndex = 0
        var occurrenceCount = 0
        val targetText = part.text

        while (true) {
            val foundIndex = fullText.indexOf(targetText, startIndex)
            if (foundIndex == -1) break

            // 验证左右文本
            val isValidBefore = part.beforeText?.let { before ->
                foundIndex >= before.length &&
                        fullText.substring(foundIndex - before.length, foundIndex) == before
            } ?: true

            val isValidAfter = part.afterText?.let { after ->
                foundIndex + part.text.length + after.length <= fullText.length &&
                        fullText.substring(
                            foundIndex + targetText.length,
                            foundIndex + targetText.length + after.length
                        ) == after
            } ?: true

            if (isValidBefore && isValidAfter) {
                occurrenceCount++
                if (part.occurrence == occurrenceCount) {
                    spannable.setSpan(
                        ForegroundColorSpan(color),
                        foundIndex,
                        foundIndex + targetText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                        AbsoluteSizeSpan(size.toInt(), true),
                        foundIndex,
                        foundIndex + targetText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Stops at the first styled match, so each part styles at most one span.
                    return@forEach
                }
            }

            // Restarting one past the match lets overlapping matches count, e.g. "aa" in "aaa" is
            // found at 0 and 1.
            startIndex = foundIndex + 1
        }
    }

    text = spannable
}
