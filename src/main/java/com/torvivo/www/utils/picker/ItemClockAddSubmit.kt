/*
 * Submits the add-clock dialog by building a ReqClockAddTechModel from the dialog's count and the
 * item and sales refs filled by the other click handlers. The consume's technician and room codes
 * are added as well. The request is sent through doNet with a success text, and the dialog is
 * closed in its callback.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqClockAddTechModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.InfoInputNumView
import kotlin.jvm.internal.Ref

class ItemClockAddSubmit(
    private val activity: BaseActivity,
    private val pickerTitle: PickerModel,
    private val itemCode: Ref.ObjectRef<String?>,
    private val consume: ResConsumeListModel.RetData.Consume,
    private val sales: Ref.ObjectRef<RetDataPerson?>
) : (View) -> Unit {

    override fun invoke(it: View) {
        activity.netClient.clockAddTech(
            ReqClockAddTechModel(activity.me).apply {
                // The count is read when the button is clicked and converted to Float for the
                // request.
                this.count = pickerTitle
                    .findDialogView<InfoInputNumView>(R.id.clock_add_item_num).count.toFloat()
                // The label is needed because the request model has its own itemCode inside apply;
                // without it the field would be assigned to itself.
                this.itemCode = this@ItemClockAddSubmit.itemCode.element
                this.techCode = consume.techCode
                // With no salesperson picked, the id, code and name are all sent as null.
                this.salesId = sales.element?.id
                this.salesCode = sales.element?.code
                this.salesName = sales.element?.name
                this.roomCode = consume.roomCode

                // The hand card code is set only in hand-plate mode; otherwise the model keeps its
                // own default.
                if (activity.isHandPlate()) {
                    this.handCardCode = consume.handCardCode
                }
            }
        ).doNet(activity.me, "加钟成功") {
            // The dialog is closed in the doNet callback, not right after sending, so it stays
            // open until that callback runs.
            pickerTitle.dismiss()
        }
    }

}
