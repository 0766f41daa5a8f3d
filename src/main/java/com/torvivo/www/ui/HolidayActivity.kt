/*
 * Lets the user request leave by picking a start time, an end time and a reviewer, and by adding
 * an optional remark. The pickers write their results straight into the views. Submit reads every
 * value back from those views, so the views hold all of the form's state. Submit then checks the
 * required fields and asks for confirmation. It sends the request behind a progress dialog and
 * closes the screen when the result reports success.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.Button
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqPersonHolidayModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.InfoDateTimeView
import com.torvivo.www.ui.view.InfoInputFieldView
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerDateTime
import com.torvivo.www.utils.picker.pickerPerson

class HolidayActivity : BaseActionbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holiday)
        setTitleActivity("休假")

        findViewById<InfoDateTimeView>(R.id.holiday_time_begin).onChooseTime = { v ->
            pickerDateTime("开始时间") {
                v.datetime = it.time.time
            }
        }
        findViewById<InfoDateTimeView>(R.id.holiday_time_end).onChooseTime = { v ->
            pickerDateTime("结束时间") {
                v.datetime = it.time.time
            }
        }
        findViewById<InfoInputShowView>(R.id.holiday_s_person).onClick { view ->
            // The chosen reviewer is shown by name and kept by id in the tag that submit sends.
            pickerPerson("审核人") {
                view.setValue(it.name)
                view.tag = it.id
            }
        }
        findViewById<Button>(R.id.holiday_submit).onClick {
            // Each check ends the submit with a toast at the first empty required field. The
            // remark is never checked, so it can be sent empty.
            if (findViewById<InfoDateTimeView>(R.id.holiday_time_begin).value.isEmpty()) {
                showToast("请选择开始时间")
                return@onClick
            }
            if (findViewById<InfoDateTimeView>(R.id.holiday_time_end).value.isEmpty()) {
                showToast("请选择结束时间")
                return@onClick
            }
            if (findViewById<InfoInputShowView>(R.id.holiday_s_person).getValue().isEmpty()) {
                showToast("请选择申请人")
                return@onClick
            }
            val model = ReqPersonHolidayModel(me)
            model.startTime = findViewById<InfoDateTimeView>(R.id.holiday_time_begin).value
            model.endTime = findViewById<InfoDateTimeView>(R.id.holiday_time_end).value
            model.remark = findViewById<InfoInputFieldView>(R.id.holiday_time_remark).getValue()
            model.sPersonId = findViewById<InfoInputShowView>(R.id.holiday_s_person).getTag().toString()
            model.personCode = getUser().code
            dialog("是否申请休假？") {
                // The request is sent only after the user confirms, and it is wrapped so that a
                // progress dialog on this screen shows while it runs.
                sub(netClient.personHoliday(model).dialogProgress(me)) {
                    // Only a successful result shows a toast and closes the screen. Any other
                    // result leaves the screen open with the values already entered.
                    if (isSuccess(this@HolidayActivity)) {
                        showToast("申请成功")
                        finish()
                    }
                }
            }
        }
    }
}
