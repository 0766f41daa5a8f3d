/*
 * Receives the picked time in milliseconds and stores it as a full timestamp string in the shared
 * reference. It then shows only the date part in the label.
 */
package com.torvivo.www.utils.picker

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.parseDate
import kotlin.jvm.internal.Ref

class ExpireTimePickCallback(
    private val expireTime: Ref.ObjectRef<String?>,
    private val textExpireTime: AppCompatTextView
) : (Long) -> Unit {
    override fun invoke(it: Long) {
        expireTime.element = formatDate("yyyy-MM-dd HH:mm:ss", it)
        // Derived from the stored string, so the label always matches what expireTime holds.
        textExpireTime.text = formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", expireTime.element))
    }
}
