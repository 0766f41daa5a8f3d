/*
 * Edit screen for an existing appointment, reusing the add form inherited from
 * PreOrderAddActivity. On create it loads the appointment by the intent's id through
 * PreOrderDetailFlow and fills the form, turning the stored arrival time into a signed minute
 * offset kept in timePair. Submit validates the form, rebuilds the arrival time from the current
 * clock plus that offset, and attaches the room code to each technician registration. After a
 * confirmation dialog it sends the edit request; success returns RESULT_OK and closes the screen.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonReg
import com.torvivo.www.net.model.ReqAppointmentEditModel
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.InfoInputNumView
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoInputView
import com.torvivo.www.utils.doubleValue
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.nowC
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import java.util.Calendar
import kotlin.math.abs

class PreOrderEditActivity : PreOrderAddActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getStringExtra("id")
        setTitleActivity("修改预约")
        // The block runs with the first appointment detail as its receiver; responses lacking one
        // never reach it.
        sub(PreOrderDetailFlow(netClient.appointmentDetail(id))) {
            findViewById<InfoInputNumView>(R.id.pre_order_num).count = this.count.doubleValue.oe
            findViewById<InfoInputView>(R.id.pre_order_name).value = this.name
            findViewById<InfoInputView>(R.id.pre_order_phone).value = this.phone
            // Prefers the first registration's room code, falling back to the appointment's own.
            findViewById<InfoInputShowView>(R.id.pre_order_room_no).value = this.personRegs?.firstOrNull()?.roomCode ?: this.roomCode
            findViewById<ImageView>(R.id.img_delete).visibility = if (findViewById<InfoInputShowView>(R.id.pre_order_room_no).value.isEmpty()) View.GONE else View.VISIBLE
            findViewById<InfoInputShowView>(R.id.pre_order_time).value =
                this.arrivalTime?.let { s -> parseDate("yyyy-MM-dd HH:mm:ss", s) }?.let { d ->
                    val minutes = (d.time - nowC.time.time) / 60000
                    val time = String.format(if (minutes > 0) "%d分钟后" else "超时%d分钟", abs(minutes))
                    // Submit uses this signed offset; a null or unparseable arrival time leaves
                    // timePair untouched.
                    timePair = Pair<String, Int>(time, minutes.toInt())
                    time
                }
            techs = this.personRegs
            showTech(techs?.map { reg ->
                TechnicianInfo().apply {
                    code = reg?.personCode
                }
            })
            findViewById<InfoInputShowView>(R.id.pre_order_jdr).value = this.operator
        }
        findViewById<ImageView>(R.id.img_delete).onClick {
            findViewById<InfoInputShowView>(R.id.pre_order_room_no).value = ""
            it.visibility = View.GONE
        }
        findViewById<Button>(R.id.pre_order_submit).onClick {
            if (findViewById<InfoInputShowView>(R.id.pre_order_time).value.isNullOrBlank()) {
                showToast("到店时间不能为空")
                return@onClick
            }
            // At least one of room code or technician list must be non-empty.
            if (TextUtils.isEmpty(findViewById<InfoInputShowView>(R.id.pre_order_room_no).value) &&
                    techs.orEmpty().isEmpty()) {
                showToast("技师和房间号不能为同时为空")
                return@onClick
            }
            val model = ReqAppointmentEditModel(me).apply { this.id = id }
            // The arrival time is the current calendar plus the stored offset, so it is measured
            // from submit time rather than from the loaded timestamp.
            nowC.apply { add(Calendar.MINUTE, timePair.second) }.time.apply {
                model.arrivalTime = formatDate("yyyy-MM-dd HH:mm:ss", this)
            }
            model.name = findViewById<InfoInputView>(R.id.pre_order_name).value
            model.phone = findViewById<InfoInputView>(R.id.pre_order_phone).value
            model.count = findViewById<InfoInputNumView>(R.id.pre_order_num).count.toInt()
            model.operator = findViewById<InfoInputShowView>(R.id.pre_order_jdr).value
            // With no technicians, a single registration carrying only the room code is sent.
            if (techs.orEmpty().isEmpty()) {
                techs = listOf(PersonReg().apply {
                    roomCode = findViewById<InfoInputShowView>(R.id.pre_order_room_no).value
                })
            }
            techs?.forEach {
                // The room placeholder NO_ROOM_TIPS is sent as null.
                it?.roomCode = findViewById<InfoInputShowView>(R.id.pre_order_room_no).value.run {
                    if (this == NO_ROOM_TIPS) null else this
                }
            }
            model.personRegs = techs
            dialog("是否确认预约") {
                sub(netClient.appointmentEdit(model).dialogProgress(me)) {
                    if (isSuccess(this@PreOrderEditActivity)) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }
}
