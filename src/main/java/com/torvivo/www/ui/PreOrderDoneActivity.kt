/*
 * Shows an appointment record passed in the intent and lets staff confirm it as a check-in.
 * onCreate reads the record, fills the room field, builds a list of the non-null technician
 * registrations and wires the submit button. The list rows write their call flag, inclusion flag
 * and chosen service item back into the same PersonReg objects held in filterNotNull. The submit
 * handler then reads those objects, so whatever was changed in the rows is what gets sent.
 * Submitting needs a room and a confirmation in a dialog.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.PersonReg
import com.torvivo.www.net.model.ReqAppointmentDoneModel
import com.torvivo.www.net.model.ResAppointmentDayListModel
import com.torvivo.www.net.model.user
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onClickSingle
import com.torvivo.www.utils.toggleSelect
import com.torvivo.www.utils.viewSelectSingle
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.picker.pickerItemList
import com.torvivo.www.utils.picker.pickerRoom

class PreOrderDoneActivity : BaseActionbarActivity(R.layout.activity_pre_order_done) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the "key_obj" extra there is nothing to show, so the activity closes at once and
        // skips all setup.
        val retData = intent.getParcelableExtra<ResAppointmentDayListModel.RetData>("key_obj")
        if (retData == null) {
            finish()
            return
        }
        setTitleActivity("预约入客")

        val room = retData.roomCode

        val report = findViewById<InfoInputShowView>(R.id.pre_order_done_room)
        report.value = room
        // The room picker is attached only when the record has no room, so an existing room cannot
        // be changed here.
        if (TextUtils.isEmpty(room)) {
            report.onClick { view ->
                pickerRoom {
                    view.value = it.roomCode
                }
            }
        }

        // A null list or null entries are dropped. filterNotNull is the one list shared by the
        // summary text, the adapter rows and the submission.
        val personRegs = retData.personRegs ?: emptyList()
        val filterNotNull = personRegs.filterNotNull()
        val tv = findViewById<InfoInputShowView>(R.id.pre_order_done_tech)
        // Null codes show as "--": codes "A1" and null give "A1、--".
        tv.value = filterNotNull.joinToString("、") { it.personCode ?: "--" }

        val rvAdapter =
            adapterCreate<PersonReg>(R.layout.item_pre_order_item_choose, filterNotNull) {
                onHasItem {
                    setText(
                        R.id.item_pre_order_item_choose_index,
                        String.format("技师派工(%d)", position + 1)
                    )
                    getView<InfoShowView>(R.id.item_pre_order_item_choose_tech)
                        .value = String.format("(%s)%s", personCode.oe1, personName.oe1)
                    val item_pre_order_done_call_yes =
                        getView<TextView>(R.id.item_pre_order_done_call_yes)
                    // A null or 0 isCall highlights "yes", and only 1 highlights "no", so a
                    // missing value is shown as "yes".
                    item_pre_order_done_call_yes.isSelected = (isCall ?: 0) == 0
                    val item_pre_order_done_call_no =
                        getView<TextView>(R.id.item_pre_order_done_call_no)
                    item_pre_order_done_call_no.isSelected = isCall == 1

                    val mask = getView<View>(R.id.item_pre_order_done_mask)
                    // check and the checkbox are inverted: check true means included, so the mask
                    // is hidden and the checkbox is unselected.
                    mask.visibility = if (check) View.GONE else View.VISIBLE
                    getView<View>(R.id.item_pre_order_item_choose_check).isSelected = !check
                    // A selected check box masks the technician and leaves them out of the submission
                    getView<View>(R.id.item_pre_order_item_choose_check).onClick {
                        it.toggleSelect()
                        mask.visibility = if (it.isSelected) View.VISIBLE else View.GONE
                        // check is kept as the opposite of the new checkbox state, so it matches
                        // what is drawn on the next bind.
                        check = !it.isSelected
                    }

                    force = true
                    viewSelectSingle(
                        item_pre_order_done_call_yes,
                        item_pre_order_done_call_no
                    ) {
                        isCall = it
                    }

                    val item_pre_order_item_choose_item =
                        getView<InfoInputShowView>(R.id.item_pre_order_item_choose_item)
                    var itemData: PersonItem? = null
                    // The row's current item is read from the shared list and wrapped in a
                    // PersonItem, so the picker can open on that selection.
                    val orItem = filterNotNull.getOrNull(layoutPosition)
                    if (orItem != null) {
                        item_pre_order_item_choose_item.value = orItem.itemName
                        itemData = orItem.let {
                            PersonItem(it.itemId, null, null, it.personCode)
                        }
                    }
                    item_pre_order_item_choose_item.onClick {
                        // The picker is limited to this row's technician code. A null choice
                        // clears itemId, itemName and itemCode, and notifyItemChanged redraws the
                        // row with the new name.
                        pickerItemList(itemData, techCode = this@onHasItem.personCode) { _, personItem ->
                            filterNotNull.getOrNull(position)?.apply {
                                itemId = personItem?.id
                                itemName = personItem?.name
                                itemCode = personItem?.code
                            }
                            notifyItemChanged()
                        }
                    }
                }
            }
        val rv = findViewById<RecyclerView>(R.id.pre_order_done_tech_rv)
        rvAdapter.withRecyclerView(rv)

        findViewById<Button>(R.id.pre_order_done_submit).onClickSingle {

            val toRc = report.value
            // The field value is checked, not retData.roomCode, so a room chosen with the picker
            // also passes.
            if (TextUtils.isEmpty(toRc)) {
                dialog("请选择房间")
                return@onClickSingle
            }

            dialog("是否确认预约入客") {
                netClient.appointmentDone(ReqAppointmentDoneModel(me).also { req ->
                    req.roomCode = toRc
                    req.groupId = retData.groupId
                    // Only included technicians with a non-empty personId are sent. For example,
                    // three rows with one unchecked and one lacking a personId send a single
                    // entry.
                    req.personRegs = filterNotNull.filter { it.check }.filter {
                        !TextUtils.isEmpty(it.personId)
                    }
                    req.operator = user.id
                }).done()
            }
        }

    }
}
