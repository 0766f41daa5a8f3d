/*
 * Steps the count in numView up on click, so 0.5 becomes 1 and larger values gain 1.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.EditText
import com.torvivo.www.utils.getFloatValue

//数加点击
class IncreaseClickListener(private val numView: EditText): (View)->Unit {
    override fun invoke(p1: View) {
        val floatValue = numView.text.toString().getFloatValue()
        if (floatValue > 0.5f) {
            // No decimals are kept, so 1.5 + 1 = 2.5 shows as 3.
            numView.setText(String.format("%.0f", floatValue + 1))
        } else if (floatValue == 0.5f) {
            numView.setText("1")
        }
    }
}
