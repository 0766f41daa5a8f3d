/*
 * Sets up a ranking screen with two channel buttons, only one selected at a time, and a date-time
 * range picker, and sends both kinds of change to showData. The stored key_channel value, 2 when
 * none is stored, decides which button starts selected, and currentChannel carries that choice
 * into later range changes.
 */
package com.torvivo.www.ui.base

import android.os.Bundle
import android.widget.TextView

import com.torvivo.www.R
import com.torvivo.www.ui.view.DateTimeRangeView
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.shp
import com.torvivo.www.utils.viewSelectSingle

open class BaseRankActivity : BaseActivity(R.layout.base_rank) {
    var currentChannel = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentChannel = shp.getInt("key_channel", 2)
        findViewById<TextView>(R.id.baseBackView).onClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.base_rank_time_sell).isSelected = currentChannel == 1
        findViewById<TextView>(R.id.base_rank_time_create).isSelected = currentChannel == 2
        findViewById<DateTimeRangeView>(R.id.base_rank_time_range).also { view ->
            viewSelectSingle(
                findViewById(R.id.base_rank_time_sell),
                findViewById(R.id.base_rank_time_create)
            ) {
                // Adds 1 to the callback value, so 0 gives channel 1, the value that marks
                // base_rank_time_sell as selected above.
                currentChannel = it + 1
                showData(view.fromDateTime, view.toDateTime, currentChannel)
            }
            view.setOnDateTimeRange { f, t ->
                showData(f,t,currentChannel)
            }
        }
    }

    /**
     * Open for subclasses; this version only writes the range into base_rank_time_range_show as
     * "from ~ to" and ignores type.
     */
    open fun showData(from: String, to: String, type: Int) {
        findViewById<TextView>(R.id.base_rank_time_range_show).text =
            String.format("%s ~ %s", from, to)

    }
}
