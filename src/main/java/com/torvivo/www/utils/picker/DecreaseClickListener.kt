/*
 * Steps the count in numView down on click, never below the shared minClockNum floor.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.EditText
import com.torvivo.www.utils.getFloatValue
import com.torvivo.www.utils.getShow
import kotlin.jvm.internal.Ref

//数减点击
class DecreaseClickListener(private val numView: EditText, private val minClockNum: Ref.DoubleRef) : (View)->Unit{
    override fun invoke(p1: View) {
        val floatValue = numView.text.toString().getFloatValue()
        if (floatValue > minClockNum.element) {
            numView.setText(
                maxOf(floatValue.toDouble() - if (floatValue > 1) {
                    1.0
                } else {
                    0.5
                }, minClockNum.element).getShow()
            )
        }
    }
}
