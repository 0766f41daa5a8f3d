/*
 * Stores the first card of a picker result in the shared reference and shows its code in the text
 * view.
 */
package com.torvivo.www.utils.dialog

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.ui.model.HandCardInfo
import kotlin.jvm.internal.Ref

class ChargingRuleHandCodeSelected(
    private val selHandCodeInfo: Ref.ObjectRef<HandCardInfo?>,
    private val textHandCode: AppCompatTextView,
) :
    (List<HandCardInfo>) -> Unit {
    override fun invoke(it: List<HandCardInfo>) {
        // Only the first card is kept; an empty list makes first() throw NoSuchElementException.
        selHandCodeInfo.element = it.first()
        textHandCode.text = selHandCodeInfo.element?.code
    }
}
