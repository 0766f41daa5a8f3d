package com.torvivo.www.ui

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonReg
import com.torvivo.www.net.model.ReqAppointmentEditModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerTech
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.mapNotNull

/**
 * 修改预约: edits the booking that holds the room whose code comes in under StaticString.ROOM_CODE.
 * It finds the room's open appointment among today's, loads it, and lets the guest, arrival time
 * and technicians be changed. On success it returns RESULT_OK and closes.
 */
class RoomManagerEditActivity : BaseActionbarActivity(R.layout.activity_room_manager_pre) {

    private var groupId: String? = null
    private var regs: List<PersonReg> = emptyList()

    /** Minutes from now until arrival; null until the appointment is loaded or a time is picked. */
    private var arriveIn: Int? = null

    private val format get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val roomCode = intent.getStringExtra(StaticString.ROOM_CODE)
        if (roomCode.isNullOrEmpty()) {
            finish()
            return
        }
        titleActivity = "修改预约"
        findViewById<TextView>(R.id.room_pre_room).text = roomCode
        findViewById<Button>(R.id.room_pre_submit).text = "保存修改"

        val timeView = findViewById<TextView>(R.id.room_pre_time)
        timeView.setOnClickListener {
            val options = (20..120 step 20).map { "%d分钟后".format(it) }.toMutableList()
            pickerList("到店时间", options, timeView.text?.toString()) { picked ->
                arriveIn = picked.removeSuffix("分钟后").toIntOrNull() ?: arriveIn
                timeView.text = picked
            }
        }
        val techView = findViewById<TextView>(R.id.room_pre_tech)
        techView.setOnClickListener {
            pickerTech(false, regs.mapNotNull { it.personCode }, listOf(1, 2, 7, 8, 9)) { picked ->
                regs = picked.map {
                    PersonReg().apply {
                        personId = it.id
                        personCode = it.code
                        personName = it.name
                    }
                }
                showTechs()
            }
        }

        // The room's booking is the open (state 1) appointment whose room, or one of whose
        // technicians' rooms, is this room.
        netClient.appointmentList(1).dialogProgress(me).mapNotNull { it.retData }.sub {
            val appointment = filterNotNull().firstOrNull { a ->
                a.state == 1 && (a.roomCode == roomCode || a.personRegs?.any { it.roomCode == roomCode } == true)
            }
            if (appointment == null) {
                showToast("未找到该房间的预约")
                finish()
                return@sub
            }
            groupId = appointment.groupId
            netClient.appointmentDetail(appointment.groupId).mapNotNull { it.retData?.appointmentDetailList?.firstOrNull() }.sub {
                findViewById<EditText>(R.id.room_pre_name).setText(name)
                findViewById<EditText>(R.id.room_pre_phone).setText(phone)
                findViewById<EditText>(R.id.room_pre_count).setText(count?.toDoubleOrNull()?.toInt()?.toString() ?: "")
                regs = personRegs?.filter { !it.personCode.isNullOrEmpty() } ?: emptyList()
                showTechs()
                arrivalTime?.let { runCatching { format.parse(it) }.getOrNull() }?.let { date ->
                    val minutes = ((date.time - System.currentTimeMillis()) / 60000).toInt()
                    arriveIn = minutes
                    timeView.text = if (minutes > 0) "%d分钟后".format(minutes) else "已超时%d分钟".format(-minutes)
                }
            }
        }

        findViewById<Button>(R.id.room_pre_submit).setOnClickListener {
            val id = groupId ?: return@setOnClickListener
            val minutes = arriveIn
            if (minutes == null) {
                showToast("到店时间不能为空")
                return@setOnClickListener
            }
            val model = ReqAppointmentEditModel(me).apply {
                this.id = id
                arrivalTime = format.format(Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }.time)
                name = findViewById<EditText>(R.id.room_pre_name).text.toString().trim()
                phone = findViewById<EditText>(R.id.room_pre_phone).text.toString().trim()
                count = findViewById<EditText>(R.id.room_pre_count).text.toString().toIntOrNull() ?: 1
                // Every registration keeps this room; with no technician the room alone is sent.
                personRegs = regs.ifEmpty { listOf(PersonReg()) }.onEach { it.roomCode = roomCode }
            }
            dialog("是否确认修改预约") {
                netClient.appointmentEdit(model).dialogProgress(me).sub {
                    if (isSuccess(me)) {
                        showToast("修改成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    private fun showTechs() {
        findViewById<TextView>(R.id.room_pre_tech).text =
            regs.joinToString("、") { "(${it.personCode ?: ""})${it.personName ?: ""}" }
    }
}
