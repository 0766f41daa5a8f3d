/*
 * Reads a person id from the launching intent and lists that person's attendance entries for the
 * month in a RecyclerView. onCreate must assign personId before calling show, which reads that
 * lateinit field.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.R
import com.torvivo.www.net.model.ResPerMonAttModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withRecyclerView
import java.util.Date
import kotlinx.coroutines.flow.mapNotNull

class AttendanceDetailActivity : BaseActionbarActivity(R.layout.activity_attendance_detail) {
	/**
	 * Today's date as yyyy-MM-dd, sent as the month argument.
	 */
	var month: String = formatDate("yyyy-MM-dd", Date())
	lateinit var personId: String
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setTitleActivity("考勤详情")
		(intent.getStringExtra("id")?:let { finish(); return }).let {
			personId = it
			show()
		}
	}
	
	private fun show() {
		netClient.getperMonAttResponse(month, personId)
			.mapNotNull { it.retData }
			.sub { retData ->
				val ls = retData.dayAttInfos?.filter { it?.eEnumAttState == 0 }
				adapterCreate<ResPerMonAttModel.RetData.DayAttInfo>(R.layout.item_att_detail, ls) {
					onHasItem {
						setText(R.id.item_att_detail_day, "%d".format(day))
						// The weekday of this day of the month, and the day's clock-in and clock-out.
						setText(R.id.item_att_detail_week, formatDate("EE", parseDate("yyyy-MM-d", month.take(8) + day)))
						setText(R.id.item_att_detail_time, "${ostime ?: "--"}-${oetime ?: "--"}")
					}
				}.withRecyclerView(findViewById(R.id.att_detail_rv_0))
			}
	}
}
