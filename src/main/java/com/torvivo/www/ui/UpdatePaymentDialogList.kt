/*
 * Binds one recharge payment row and shows its amount and payment name. Only when the row's way is
 * editable does a tap open a payment picker preset to the row's current payment, handing the
 * choice to PaymentTypeSelected. Other rows are marked selected, lose the arrow and ignore taps.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseRechargePaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.pickerPayment

internal class UpdatePaymentDialogList(val activity:AnalyseRechargeDetailActivity):(EasyHolder<AnalyseRechargePaymentModel>) -> Unit {
    override fun invoke(holder: EasyHolder<AnalyseRechargePaymentModel>) {
        holder.onHasItem{
            // These types both block editing here and are passed to the picker, which leaves them
            // out of its choices.
            val excludePayType = listOf(7,6,23,24)
            // The row is editable only if payWayList, minus the excluded types, has a method whose
            // name matches the row's after getOe; a null payWayList gives false.
            val edit = activity.payWayList?.filter { it.paymentType !in excludePayType }?.firstOrNull { it.name.getOe() == this.name.getOe() }!=null
            holder.setText(R.id.view_pay_amount,(this.amount ?: 0).toString())
            holder.setText(com.saas.xyu.R.id.view_pay_way,this.name?:"")
            holder.setSelected(com.saas.xyu.R.id.layout_pay_way,!edit)
            holder.setGone(R.id.view_pay_way_arrow,!edit)

            holder.setClick(com.saas.xyu.R.id.layout_pay_way){
                //只能使用有的充值方式
                if(!edit)
                    return@setClick
                //支付方式
                activity.pickerPayment(2,ResPaymentTypeListModel.RetData().also {
                    it.id = activity.data?.payments?.get(holder.layoutPosition)?.id
                    it.name = activity.data?.payments?.get(holder.layoutPosition)?.name
                },false,excludePayType){
                    holder.setText(R.id.view_pay_amount,(this.amount ?: 0).toString())
                    holder.setText(com.saas.xyu.R.id.view_pay_way,this.name?:"")
                    // The chosen method goes into the row's payment, which the submit sends.
                    PaymentTypeSelected(holder, activity)(it)
                }
            }
        }
    }
}
