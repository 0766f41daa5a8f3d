package com.torvivo.www.ui

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonReg
import com.torvivo.www.net.model.ReqAppointmentAddModel
import com.torvivo.www.net.model.user
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerTech
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 房间预约: books the empty room whose code comes in under StaticString.ROOM_PRE for a guest
 * arriving in a chosen number of minutes, optionally with technicians. On success it returns
 * RESULT_OK and closes, so the room detail can close too.
 */
class RoomManagerPreActivity : BaseActionbarActivity(R.layout.activity_room_manager_pre) {

    private var techs: List<TechnicianInfo> = emptyList()
    private var arriveIn = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val roomCode = intent.getStringExtra(StaticString.ROOM_PRE)
        if (roomCode.isNullOrEmpty()) {
            finish()
            return
        }
        titleActivity = "%s预约".format(roomCode)
        findViewById<TextView>(R.id.room_pre_room).text = roomCode

        val timeView = findViewById<TextView>(R.id.room_pre_time)
        timeView.text = "%d分钟后".format(arriveIn)
        timeView.setOnClickListener {
            val options = (20..120 step 20).map { "%d分钟后".format(it) }.toMutableList()
            pickerList("到店时间", options, timeView.text?.toString()) { picked ->
                arriveIn = picked.removeSuffix("分钟后").toIntOrNull() ?: arriveIn
                timeView.text = picked
            }
        }
        val techView = findViewById<TextView>(R.id.room_pre_tech)
        techView.setOnClickListener {
            pickerTech(false, techs.mapNotNull { it.code }, listOf(1, 2, 7, 8, 9)) { picked ->
                techs = picked
                techView.text = picked.joinToString("、") { "(${it.code ?: ""})${it.name ?: ""}" }
            }
        }

        findViewById<Button>(R.id.room_pre_submit).setOnClickListener {
            val model = ReqAppointmentAddModel(me).apply {
                arrivalTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(Calendar.getInstance().apply { add(Calendar.MINUTE, arriveIn) }.time)
                name = findViewById<EditText>(R.id.room_pre_name).text.toString().trim()
                phone = findViewById<EditText>(R.id.room_pre_phone).text.toString().trim()
                count = findViewById<EditText>(R.id.room_pre_count).text.toString().toIntOrNull() ?: 1
                operator = user.code
                // The room rides on every registration; with no technician one room-only one is sent.
                personRegs = if (techs.isEmpty()) {
                    listOf(PersonReg().apply { this.roomCode = roomCode })
                } else {
                    techs.map {
                        PersonReg().apply {
                            personId = it.id
                            personCode = it.code
                            personName = it.name
                            this.roomCode = roomCode
                        }
                    }
                }
            }
            dialog("是否确认预约%s".format(roomCode)) {
                netClient.appointmentAdd(model).dialogProgress(me).sub {
                    if (isSuccess(me)) {
                        showToast("预约成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }
}
