/*
 * A form row with a radio group whose two buttons map to the codes 1 and 2, with 0 meaning no
 * selection. The starting choice comes from the InfoSexView attributes at construction.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import kotlinx.android.synthetic.main.info_sex.view.*

class InfoSexView(ctx: Context, attr: AttributeSet): InfoView(ctx, attr, R.layout.info_sex) {
    override val titleView: TextView
        get() = info_sex_title

    override val requireView: View
        get() = info_sex_require

    init {
        obt(attr, R.styleable.InfoSexView) { sex = hasInt(0) }
    }

    // Reads never return null. Setting null or any value other than 1 or 2 clears the group, which
    // then reads back as 0.
    var sex: Int?
        get() = when (info_sex_value.checkedRadioButtonId) {
            R.id.info_sex_1 -> 1
            R.id.info_sex_2 -> 2
            else -> 0
        }
        set(value) {
            when(value) {
                1 -> info_sex_value.check(R.id.info_sex_1)
                2 -> info_sex_value.check(R.id.info_sex_2)
                else -> info_sex_value.clearCheck()
            }
        }
}
