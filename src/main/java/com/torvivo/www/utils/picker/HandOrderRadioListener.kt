/*
 * Stores 1 in the shared type ref when radio_asc is checked, and 0 for any other button.
 */
package com.torvivo.www.utils.picker

import android.widget.RadioGroup
import com.torvivo.www.R
import kotlin.jvm.internal.Ref

class HandOrderRadioListener(private val type: Ref.IntRef) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        type.element = if (checkedId == R.id.radio_asc) 1 else 0
    }
}
