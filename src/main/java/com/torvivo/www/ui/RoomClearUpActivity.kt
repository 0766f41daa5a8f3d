package com.torvivo.www.ui

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerPerson
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 清房: finishes cleaning the dirty room handed in under StaticString.ROOM_MODEL. It shows how long
 * the room has been cleaned and who cleaned it; when the store records cleaners (cleanType 2) a
 * cleaner must be picked. On success it returns RESULT_OK and closes.
 */
class RoomClearUpActivity : BaseActionbarActivity(R.layout.activity_room_clear_up) {

    private var cleaner: RetDataPerson? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val room = intent.getParcelableExtra<RoomModel>(StaticString.ROOM_MODEL)
        val roomCode = room?.roomCode
        if (room == null || roomCode.isNullOrEmpty()) {
            finish()
            return
        }
        titleActivity = "清房"
        findViewById<TextView>(R.id.room_clear_code).text = roomCode
        findViewById<TextView>(R.id.room_clear_type).text =
            listOfNotNull(room.floorName, room.roomTypeName).joinToString(" · ")
        // Whole minutes since the room became dirty; 0 when the start is unknown.
        val minutes = room.startDirtyTime?.let {
            runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(it) }.getOrNull()
        }?.let { (System.currentTimeMillis() - it.time) / 60000 } ?: 0
        findViewById<TextView>(R.id.room_clear_time).text = "房间打扫中，已打扫%d分钟".format(minutes)
        findViewById<TextView>(R.id.room_clear_remark).text = "留言：%s".format(room.leaveMessage ?: "--")

        val cleanerRequired = sysOrgSet?.cleanType == 2
        val personView = findViewById<TextView>(R.id.room_clear_person)
        if (!cleanerRequired) personView.hint = "可不选"
        personView.setOnClickListener {
            pickerPerson("清房人") { person ->
                cleaner = person
                personView.text = "（%s）%s".format(person.code ?: "", person.name ?: "")
            }
        }

        findViewById<Button>(R.id.room_clear_submit).setOnClickListener {
            if (cleanerRequired && cleaner == null) {
                showToast("请选择清房人")
                return@setOnClickListener
            }
            netClient.roomClean(roomCode, 2, cleaner?.code).dialogProgress(me).sub {
                if (isSuccess(me)) {
                    showToast("清房完成")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }
}
