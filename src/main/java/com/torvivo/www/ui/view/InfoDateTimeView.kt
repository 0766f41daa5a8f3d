/*
 * A form row that shows one timestamp as separate date and time labels and changes it when tapped.
 * Setting datetime reformats both labels. The value property is rebuilt from those labels, so
 * datetime is the only way to change what is shown. A tap runs the replaceable onChooseTime
 * lambda, whose default opens the date-time picker only when the context is a BaseActivity.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.picker.pickerDateTime
import kotlinx.android.synthetic.main.info_date_time.view.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class InfoDateTimeView(ctx: Context, attr: AttributeSet): InfoView(ctx, attr, R.layout.info_date_time) {
    override val titleView: TextView
        get() = info_input_title
    override val requireView: View
        get() = info_input_require

    init {
        info_date_time_layout.setOnClickListener { onChooseTime(this) }
    }

    /**
     * Time is formatted on a 24-hour clock, so an afternoon time shows as, for example, "14:05".
     */
    private val sdfTime: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.CHINA)
    private val sdfDate: SimpleDateFormat = SimpleDateFormat("MM月dd号", Locale.CHINA)

    /**
     * Milliseconds since the epoch, formatted in the default time zone. The initial 0 does not go
     * through the setter, so the labels keep their layout text until the first assignment.
     */
    var datetime: Long = 0
        set(value) {
            info_time.text = sdfTime.format(Date(value))
            info_date.text = sdfDate.format(Date(value))
            field = value
        }

    // The shown value is derived from datetime; assigning it directly is ignored.
    override var value: String?
        get() = info_date.text.toString() + " " +
                info_time.text
        set(value) {}

    /**
     * Replacing this lambda changes what a tap does. The default copies the picked Date's
     * millisecond time into datetime, which updates both labels.
     */
    var onChooseTime: (InfoDateTimeView) -> Unit = { v->
        if (v.context is BaseActivity) {
            (v.context as BaseActivity).pickerDateTime { v.datetime = it.time.time }
        }
    }
}
