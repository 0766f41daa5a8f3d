/*
 * Fills the add-clock picker from one consume record and wires up its buttons. It shows the item
 * name, the duration in minutes, the price and the technician, room and hand-card codes. The
 * chosen item, item code and sales person are kept in Ref boxes that ClockAddHasClick,
 * ClockAddSalesClick and ClockAddSubmitClick share. The sales person is preset by
 * sysOrgSet.salePersonChannel: 2 reads the matching hand card, 0 uses the record's sales or the
 * current user, and any other value leaves it empty.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.onClick
import kotlin.jvm.internal.Ref

/**
 * Each invoke makes a fresh set of Ref boxes, so nothing carries over between two bindings done by
 * the same instance.
 */
internal class ClockAddPickerBinder(private val pi: ResConsumeListModel.RetData.Consume, private val thisItemClockAdd: BaseActivity) : (PickerModel) -> Unit {
    override fun invoke(thisPickerTitle: PickerModel) {
        thisPickerTitle.setText(R.id.clock_add_item_name, pi.itemName.getOe1())
        thisPickerTitle.setText(R.id.clock_add_item_during, "%d分钟".format(pi.duration))
        thisPickerTitle.setText(R.id.clock_add_item_price, "￥ %.2f".format(pi.price))
        // A price of 12.5 shows as ￥ 12.50 and zero still shows as ￥ 0.00; only a negative price
        // such as -1 hides the row.
        thisPickerTitle.setVisible(R.id.clock_add_item_price, pi.price >= 0)
        // This is the same isHandPlate check that ClockUpDownSubmitClick makes before it requires
        // a hand number.
        thisPickerTitle.setVisible(R.id.clock_add_hand_code, thisItemClockAdd.isHandPlate())
        // Each of these casts throws ClassCastException if the layout holds a different view type
        // under the id.
        val clockAddTechName = thisPickerTitle.findDialogView(R.id.clock_add_tech_name) as InfoShowView
        clockAddTechName.value = pi.techName.getOe1()
        val clockAddRoomCode = thisPickerTitle.findDialogView(R.id.clock_add_room_code) as InfoShowView
        clockAddRoomCode.value = pi.roomCode.getOe1()
        val clockAddHandCode = thisPickerTitle.findDialogView(R.id.clock_add_hand_code) as InfoShowView
        clockAddHandCode.value = pi.handCardCode.getOe1()
        // Shared with the click handlers, which may replace the selected item and sales person
        val item = Ref.ObjectRef<PersonItem>()
        // A null clockType falls back to 0, the same default ClockUpDownConfirm uses when it
        // builds its picker filter.
        item.element = PersonItem(pi.itemId, pi.techSex, pi.itemCategory, pi.techCode,
                clockType = pi.clockType ?: 0)
        // ClockAddSubmitClick gets this box rather than pi.itemCode, so it reads whatever the box
        // holds when submit is tapped.
        val itemCode = Ref.ObjectRef<String?>()
        itemCode.element = pi.itemCode
        thisPickerTitle.setClick(*intArrayOf(R.id.clock_add_item_has),
                click = ClockAddHasClick(thisItemClockAdd, item, pi, itemCode, thisPickerTitle))
        val person = Ref.ObjectRef<RetDataPerson?>()
        if (sysOrgSet?.salePersonChannel == 2) {
            // Takes the first hand card whose code equals pi.handCardCode. With no match or no
            // salesId, person stays null and the sales view is not set here.
            val info: HandCardInfo? = HandCardRepository.shared().originDataList
                    .firstOrNull { it.code == pi.handCardCode }
            if (info?.salesId.isNotEmpty()) {
                val salesPerson = RetDataPerson()
                salesPerson.id = info?.salesId
                salesPerson.code = info?.salesCode
                salesPerson.name = info?.salesName
                person.element = salesPerson
                val clockAddSales = thisPickerTitle.findDialogView(R.id.clock_add_sales) as InfoInputShowView
                clockAddSales.setValue(salesPerson.name.getOe1())
            }
        } else if (sysOrgSet?.salePersonChannel == 0) {
            val salesPerson = RetDataPerson()
            // A saved sales code takes precedence and only code and name are copied, while the
            // current-user fallback also fills the id.
            if (pi.salesCode != null) {
                salesPerson.code = pi.salesCode
                salesPerson.name = pi.salesName
            } else {
                salesPerson.id = thisItemClockAdd.getUser().id
                salesPerson.code = thisItemClockAdd.getUser().code
                salesPerson.name = thisItemClockAdd.getUser().name
            }
            person.element = salesPerson
            val clockAddSales = thisPickerTitle.findDialogView(R.id.clock_add_sales) as InfoInputShowView
            clockAddSales.setValue(salesPerson.name.getOe1())
        }
        // Gets the same person box, so whatever it stores there is what ClockAddSubmitClick reads.
        val salesClick = ClockAddSalesClick(thisItemClockAdd, person, thisPickerTitle)
        thisPickerTitle.findDialogView<View>(R.id.clock_add_sales).onClick { salesClick(it) }
        thisPickerTitle.setClick(*intArrayOf(R.id.clock_add_submit),
                click = ClockAddSubmitClick(thisItemClockAdd, thisPickerTitle, itemCode, pi, person))
    }
}
