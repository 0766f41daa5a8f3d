/*
 * Builds an appointment-adding screen. The user chooses a room, an arrival offset in minutes,
 * technicians and, for each technician, a service item and a call flag. After a confirmation
 * dialog the screen submits a ReqAppointmentAddModel through netClient.appointmentAdd. Technician
 * state lives in techs, which is matched by position to the rows of two adapters: a list of chosen
 * technicians with delete buttons, and a list of per-technician dispatch settings. The intent
 * extra or the technician picker replaces techs, and a delete drops the same index from both
 * adapters and techs.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.PersonReg
import com.torvivo.www.net.model.ReqAppointmentAddModel
import com.torvivo.www.net.model.user
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getNowC
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerInvite
import com.torvivo.www.utils.picker.pickerItemList
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerRoom
import com.torvivo.www.utils.picker.pickerTech
import com.torvivo.www.utils.toggleVisible
import com.torvivo.www.utils.viewSelectSingle
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_pre_order_add.*
import java.util.Calendar

open class PreOrderAddActivity : BaseActionbarActivity(R.layout.activity_pre_order_add) {

    /**
     * Pairs a display label with a minute count; on submit the count is added to the current time
     * to get the arrival time.
     */
    var timePair: Pair<String, Int> = "20分钟后" to 20
    /**
     * Position i holds the dispatch settings for row i of both technician adapters, so writes and
     * deletes go through getOrNull(position).
     */
    var techs: List<PersonReg>? = null
    /**
     * Placeholder shown in the room field; both checks on submit treat it as meaning no room.
     */
    val NO_ROOM_TIPS = "请选择房间"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("新增预约")
        val roomCode = intent.getStringExtra("roomCode")
        val technicianInfo = intent.getParcelableExtra<TechnicianInfo>("key_obj")
        // listOfNotNull gives an empty list when the intent carries no technician, otherwise a
        // single reg built from its code and id.
        techs = listOfNotNull(technicianInfo?.let { PersonReg().apply { personCode = it.code;personId = it.id } })
        showTech(listOfNotNull(technicianInfo))
        pre_order_room_no.value = roomCode ?: NO_ROOM_TIPS
        pre_order_room_no.onClick {
            pickerRoom(listOf(1)) { info ->
                pre_order_room_no.value = info.roomCode
                // The delete icon appears only after a room is picked; clearing sets the field to
                // an empty string, not the placeholder.
                img_delete.visibility = View.VISIBLE
            }
        }
        img_delete.onClick {
            pre_order_room_no.value = ""
            it.visibility = View.GONE
        }
        pre_order_time.onClick {
            // Builds six options, 20, 40, 60, 80, 100 and 120 minutes, with the current timePair
            // preselected.
            pickerList("到点时间", (20..120 step 20).map { "%d分钟后".format(it) to it }, timePair, null, { it.first }) {
                timePair = it
                pre_order_time.value = it.first
            }
        }
        pre_order_submit.onClick {
            if (pre_order_time.value?.trim().isNullOrEmpty()) {
                showToast("到店时间不能为空")
                return@onClick
            }
            // A missing room blocks submission only when no technician is chosen as well.
            if (TextUtils.isEmpty(pre_order_room_no.value) || pre_order_room_no.value == NO_ROOM_TIPS) {
                if (techs.isNullOrEmpty()) {
                    dialog("技师和房间号不能为同时为空")
                    return@onClick
                }
            }
            val model = ReqAppointmentAddModel(me)
            // The arrival time is the current time plus the chosen offset; for example, 10:00:00
            // plus 40 gives "… 10:40:00".
            model.arrivalTime = formatDate("yyyy-MM-dd HH:mm:ss", getNowC().apply {
                add(Calendar.MINUTE, timePair.second)
            }.timeInMillis)
            model.name = pre_order_name.value
            model.phone = pre_order_phone.value
            model.count = pre_order_num.count.toInt()
            model.operator = pre_order_jdr.value
            var regs = techs
            // With no technicians, a single room-only reg is sent so that the appointment still
            // names a room.
            if (regs.isNullOrEmpty()) {
                regs = listOf(PersonReg().apply { this.roomCode = pre_order_room_no.value })
            }
            regs?.forEach {
                // Copies the room onto every reg and turns the placeholder into null; an empty
                // string is copied as it stands.
                it?.roomCode = pre_order_room_no.value.run {
                    if (this == NO_ROOM_TIPS) null else this
                }
            }
            model.personRegs = regs
            // The network request is built and sent only after the user confirms the dialog.
            dialog("是否确认预约") {
                done(netClient.appointmentAdd(model))
            }
        }
        pre_order_add_artificer_item_choose_title.onClick {
            pre_order_add_artificer_item_choose_rv.toggleVisible()
        }
    }

    //技师展示、派工信息设置
    protected fun showTech(data: List<TechnicianInfo>? = null) {
        // Rows are built only for technicians that have a code.
        val items = data?.filter { it.code != null }
        val adapter = adapterCreate(R.layout.item_pre_order_item_choose, items) {
            onHasItem {
                setText(
                    R.id.item_pre_order_item_choose_index, "技师派工(%d)".format(position + 1)
                )
                setVisible(R.id.item_pre_order_item_choose_check, false)
                val reg = techs?.getOrNull(position)
                // A missing or zero isCall selects the first option and a value of 1 selects the
                // second, so a new row defaults to the first.
                getView<TextView>(R.id.item_pre_order_done_call_yes).isSelected = reg?.isCall ?: 0 == 0
                getView<TextView>(R.id.item_pre_order_done_call_no).isSelected = reg?.isCall == 1
                viewSelectSingle(*arrayOf<View>(
                    getView(R.id.item_pre_order_done_call_yes),
                    getView(R.id.item_pre_order_done_call_no)
                )) {
                    // Writes the value reported by viewSelectSingle back to the reg at this row.
                    techs?.getOrNull(position)?.isCall = it
                }
                getView<InfoShowView>(R.id.item_pre_order_item_choose_tech).apply {
                    value = "(${this@onHasItem.code.getOe1()})${this@onHasItem.name.getOe1()}"
                }
                var personItem: PersonItem? = null
                getView<InfoInputShowView>(R.id.item_pre_order_item_choose_item).apply {
                    reg?.let {
                        value = it.itemName
                        // Seeds the item picker with the item already stored on the reg and this
                        // row's technician code.
                        personItem =
                            PersonItem(it.itemId, null, null, this@adapterCreate.item?.code, 0)
                    }
                    onClick {
                        me.pickerItemList(
                            personItem, techCode = this@adapterCreate.item?.code
                        ) { _, selected ->
                            techs?.getOrNull(position)?.let {
                                it.itemId = selected?.id
                                it.itemName = selected?.name
                                it.itemCode = selected?.itemCode
                            }
                            // Redraws the row so that the newly picked item name is shown.
                            notifyItemChanged()
                        }
                    }
                }
            }
        }
        val adapterChoose = adapter.withRecyclerView(pre_order_add_artificer_item_choose_rv)
        pre_order_add_artificer_item_choose_title.run {
            visibility = if (adapterChoose.data.isNotEmpty()) View.VISIBLE else View.GONE
        }
        val adapterShow = adapterCreate(R.layout.item_artificer_selected, items) {
            onHasItem {
                setText(
                    R.id.item_artificer_name, "(${this@onHasItem.code.getOe1()})${this@onHasItem.name.getOe1()}"
                )
                setClick(R.id.item_artificer_delete) {
                    // Deleting a row takes the same position out of the display adapter, the
                    // settings adapter and techs, keeping the three aligned.
                    removeItem()
                    pre_order_add_artificer.value = if (this@adapterCreate.data.isEmpty()) "请选择(可多选)"
                    else ""
                    adapterChoose.remove(this@adapterCreate.position)
                    pre_order_add_artificer_item_choose_title.run {
                        visibility = if (adapterChoose.data.isNotEmpty()) View.VISIBLE else View.GONE
                    }
                    techs = techs?.filterIndexed { index, _ ->
                        index != this@adapterCreate.position
                    }
                }
            }
        }
        val wrap = adapterShow.withRecyclerView(pre_order_add_artificer_list)
        pre_order_jdr.onClick {
            pickerInvite {
                pre_order_jdr.value = it.second
            }
        }
        // The operator field defaults to the logged-in user's code until another person is picked.
        pre_order_jdr.value = user.code
        pre_order_add_artificer.value = if (wrap.data.isEmpty()) "请选择(可多选)"
        else ""
        pre_order_add_artificer.onClick {
            // Passes the codes already shown, so the picker can start from the current selection.
            pickerTech(false,
                wrap.data.mapNotNull { i -> i.code },
                listOf(1, 2, 7, 8, 9)
            ) {
                pre_order_add_artificer.value = if (it.isEmpty()) "请选择(可多选)"
                else ""
                // Each adapter gets its own mutable copy of the picker result. techs is rebuilt
                // from scratch, so earlier item and call choices are discarded.
                wrap.setNewInstance(it.toMutableList())
                adapterChoose.setNewInstance(it.toMutableList())
                pre_order_add_artificer_item_choose_title.run {
                    visibility = if (adapterChoose.data.isNotEmpty()) View.VISIBLE else View.GONE
                }
                techs = it.map { i -> PersonReg().apply { personCode = i.code; personId = i.id } }
            }
        }
    }

}
