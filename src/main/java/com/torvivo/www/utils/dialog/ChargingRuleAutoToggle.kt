/*
 * A click handler that flips the auto-charging checkbox each time a view it is attached to is
 * clicked.
 */
package com.torvivo.www.utils.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox

class ChargingRuleAutoToggle(
    private val checkAutoCharging: AppCompatCheckBox,
) :
    (View) -> Unit {
    override fun invoke(view: View) {
        checkAutoCharging.isChecked = !checkAutoCharging.isChecked
    }
}
