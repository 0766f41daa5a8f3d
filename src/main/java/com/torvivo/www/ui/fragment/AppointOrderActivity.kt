/*
 * Pickers fill the fields techs, roomCode and arriveIn and the operator text. On submit, these
 * values and the typed guest details go into one appointment request, which is sent after a
 * confirmation dialog. These fields are the only state shared between the pickers and submit.
 */
package com.torvivo.www.ui.fragment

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
import com.torvivo.www.utils.picker.pickerInvite
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerRoom
import com.torvivo.www.utils.picker.pickerTech
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 预约: books technicians and/or a room for a guest arriving in a chosen number of minutes, from
 * the technician board's "预约" entry. Started with FOR_WHAT = FOR_PRE_ORDER; on success it
 * returns RESULT_OK and closes.
 */
class AppointOrderActivity : BaseActionbarActivity(R.layout.activity_appoint_order) {

    private var techs: List<TechnicianInfo> = emptyList()
    private var roomCode: String? = null

    /** Minutes from now until the guest arrives; 20 until another option is picked. */
    private var arriveIn = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is compared as a string, so the Int that ChooseDepartDialog puts under
        // FOR_WHAT matches FOR_PRE_ORDER through "1". A missing extra also gives 新增预约, and any
        // other value gives 预约下单.
        val forWhat = intent.extras?.get(FOR_WHAT)?.toString()
        titleActivity = if (forWhat == null || forWhat == FOR_PRE_ORDER.toString()) "新增预约" else "预约下单"

        val techView = findViewById<TextView>(R.id.appoint_order_tech)
        val roomView = findViewById<TextView>(R.id.appoint_order_room)
        val timeView = findViewById<TextView>(R.id.appoint_order_time)
        val operatorView = findViewById<TextView>(R.id.appoint_order_operator)

        timeView.text = "%d分钟后".format(arriveIn)
        // The operator starts as the logged-in user's code; the operator picker replaces the text
        // with the second value of its picked pair.
        operatorView.text = user.code

        techView.setOnClickListener {
            // Free, circled, resting and on-leave technicians can be booked.
            pickerTech(false, techs.mapNotNull { it.code }, listOf(1, 2, 3, 5, 6, 7, 8, 9)) { picked ->
                techs = picked
                // Each pick shows as "(code)name", joined with 、; a null code or name becomes
                // empty, so codes 8 and 12 with no names read "(8)、(12)".
                techView.text = picked.joinToString("、") { "(${it.code ?: ""})${it.name ?: ""}" }
            }
        }
        roomView.setOnClickListener {
            pickerRoom(listOf(1)) { room ->
                roomCode = room.roomCode
                roomView.text = room.roomCode
            }
        }
        timeView.setOnClickListener {
            // There are six options, 20 to 120 minutes in steps of 20, and the label now shown is
            // passed to the picker with them.
            val options = (20..120 step 20).map { "%d分钟后".format(it) }.toMutableList()
            pickerList("到店时间", options, timeView.text?.toString()) { picked ->
                arriveIn = picked.removeSuffix("分钟后").toIntOrNull() ?: arriveIn
                timeView.text = picked
            }
        }
        operatorView.setOnClickListener {
            pickerInvite { operatorView.text = it.second }
        }
        findViewById<Button>(R.id.appoint_order_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        if (techs.isEmpty() && roomCode.isNullOrEmpty()) {
            showToast("技师和房间号不能同时为空")
            return
        }
        val model = ReqAppointmentAddModel(me).apply {
            // The arrival time is taken when submit is pressed, not when the option was picked: it
            // is now plus arriveIn minutes, so 14:50 with 20 gives 15:10:00.
            arrivalTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(Calendar.getInstance().apply { add(Calendar.MINUTE, arriveIn) }.time)
            name = findViewById<EditText>(R.id.appoint_order_name).text.toString().trim()
            phone = findViewById<EditText>(R.id.appoint_order_phone).text.toString().trim()
            // An empty or non-numeric guest count becomes 1.
            count = findViewById<EditText>(R.id.appoint_order_count).text.toString().toIntOrNull() ?: 1
            // The operator is read from the view, so it is either the user's code or the picked
            // value.
            operator = findViewById<TextView>(R.id.appoint_order_operator).text.toString()
            // One registration per technician, each with the room; a room alone still gets one.
            personRegs = if (techs.isEmpty()) {
                listOf(PersonReg().apply { roomCode = this@AppointOrderActivity.roomCode })
            } else {
                techs.map {
                    PersonReg().apply {
                        personId = it.id
                        personCode = it.code
                        personName = it.name
                        roomCode = this@AppointOrderActivity.roomCode
                    }
                }
            }
        }
        // The model is built before the dialog, so confirming later still sends the arrival time
        // computed at the press.
        dialog("是否确认预约") {
            netClient.appointmentAdd(model).done()
        }
    }

    /**
     * ChooseDepartDialog uses these keys as well when it opens this screen.
     */
    companion object {
        /** Extra naming what the screen is opened for. */
        const val FOR_WHAT = "for_what"

        /** FOR_WHAT value: a new appointment (预约). */
        const val FOR_PRE_ORDER = 1
    }
}
