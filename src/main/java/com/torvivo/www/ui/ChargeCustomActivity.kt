/*
 * Runs a custom recharge screen for the card passed in the "key_obj" extra: the user enters an
 * amount, may add ticket packages and coupons, and picks the salespeople who share the sale. One
 * subscription loads charge tiers for the card type, and each amount change then updates the
 * donation field. Another loads the ticket list, and only after that are the two pickers and the
 * submit button given click handlers. Submit checks the minimum charge and the salesperson total,
 * confirms through a ChargeModel dialog, and opens PrePayActivity. A pay-finished bus event closes
 * the screen.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.CardModel
import com.torvivo.www.ui.model.ChargeModel
import com.torvivo.www.ui.model.SalesInfo
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoInputView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.picker.InvitePersonModel
import com.torvivo.www.utils.picker.pickerCardNum
import com.torvivo.www.utils.picker.pickerCharge
import com.torvivo.www.utils.picker.pickerInviteMulti
import com.torvivo.www.utils.picker.pickerJuan
import kotlinx.coroutines.flow.mapNotNull

class ChargeCustomActivity : BaseActionbarActivity() {

    /**
     * Total value of the recharge, adding the typed amount, the ticket package value and the
     * coupon value, e.g. 100 + 20 + 5 = 125.
     */
    fun getAmountCharge(): Double {
        val rechargeAmount = findViewById<InfoInputView>(R.id.charge_custom_amount).value.getDoubleValue()
        val ticketPackageAmount = findViewById<InfoInputShowView>(R.id.charge_custom_card_num).value.getDoubleValue()
        val deductCouponAmount = findViewById<InfoInputShowView>(R.id.charge_custom_juan).value.getDoubleValue()
        return rechargeAmount + ticketPackageAmount + deductCouponAmount
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_custom)
        setTitleActivity("自定义充值")

        val card = intent.getParcelableExtra<CardModel>("key_obj")
        // Nullable because onPerson assigns it while the listeners set up below read it.
        var salesListAdapter: BaseQuickAdapter<PersonModel, EasyHolder<PersonModel>>?=null
        fun onPerson(it: List<InvitePersonModel>){
            // Label chips show at most the first two picks. Closing a chip removes the row at the
            // same position from the editable salesperson list.
            adapterCreate<InvitePersonModel>(R.layout.item_label_close, it.take(2)) {
                onHasItem {
                    setText(R.id.item_label_txt, "($code) $name")
                    removeBy(R.id.item_label_close){
                        salesListAdapter?.removeAt(position)
                    }
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.charge_custom_invite_rv))

            // Each call builds a new adapter, so earlier per-person amounts are dropped.
            salesListAdapter = adapterCreate<PersonModel>(R.layout.item_invite_et, it.map {
                PersonModel(it.name,it.code,it.id)
            }) {
                onHasItem {
                    // Every bind resets the share to an even split, e.g. 125 across 2 people gives
                    // 62.50 each, so any notifyDataSetChanged overwrites amounts the user typed.
                    amount = getAmountCharge() / this@adapterCreate.data.size
                    setText(R.id.item_invite_et_name, "($code) $name")
                    setText(R.id.item_invite_et_num, "%.2f".format(amount))
                    // A typed value changes only this person's amount, which submit later checks
                    // and sends as rechargeMoney.
                    setOnTextChange(R.id.item_invite_et_num){
                        amount = it.getDoubleValue()
                    }
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.charge_custom_invite_rv_et))
        }

        findViewById<InfoInputShowView>(R.id.charge_custom_invite).onClick {
            pickerInviteMulti { onPerson(it) }
        }
        // Starts with the logged-in user as the only salesperson.
        onPerson(listOf(InvitePersonModel(getUser().code,getUser().id,getUser().name)))

        // The donation field is editable only when the org setting is exactly true, so a null
        // setting leaves it locked.
        findViewById<InfoInputView>(R.id.charge_custom_donate).valueEnable = sysOrgSet?.isCardUpdateRecharge == true
        sub(getNetClient().getCardTypeChargeList(card?.cardTypeId)) {
            val model = this

            findViewById<InfoInputView>(R.id.charge_custom_amount).onChange = {
                val amount = it.getDoubleValue()
                salesListAdapter?.data?.let { data ->
                    data.forEach {
                        // Shares are split from the full total, but the donation below uses only
                        // the typed recharge amount.
                        it.amount = (getAmountCharge() / data.size)
                    }
                }
                salesListAdapter?.notifyDataSetChanged()

                // donateType 0: fixed donation, 1: percentage of the amount
                findViewById<InfoInputView>(R.id.charge_custom_donate).value = (
                    model.retData?.firstOrNull { amount >= it?.minAmount.getOe() && amount <= it?.maxAmount.getOe() }?.let {
                        // The first tier whose inclusive min/max range holds the amount wins. For
                        // example, with amount 200, a type 0 tier with donate 15 gives 15.00 and a
                        // type 1 tier with donate 10 gives 20.00. With no matching tier the field
                        // gets "0".
                        when (it.donateType) {
                            0 -> "%.2f".format(it.donate ?: 0.0)
                            1 -> "%.2f".format((it.donate ?: 0.0) * amount * 0.01)
                            else -> "0"
                        }
                    } ?: "0"
                )
            }
        }

        // The handlers below exist only once the ticket list has loaded.
        sub(getNetClient().couponsTicketAll.mapNotNull { it.retData }) {
            val ticketList = this
            findViewById<InfoInputShowView>(R.id.charge_custom_card_num).onClick { view ->
                pickerCardNum(ticketList.filter { it.ticketType in listOf(3, 4) }) {
                    // Shows the value of the picked tickets, e.g. 2 at 30 gives 60.00. Refreshing
                    // the list re-splits the shares with the new total.
                    view.setValue("%.2f".format(it.sumByDouble { it.price * it.ticketNum }))
                    salesListAdapter?.notifyDataSetChanged()
                }
            }

            findViewById<InfoInputShowView>(R.id.charge_custom_juan).onClick { view ->
                pickerJuan(ticketList.filter { it.ticketType in listOf(1, 2) }) {
                    view.setValue("%.2f".format(it.sumByDouble { it.price * it.ticketNum }))
                    salesListAdapter?.notifyDataSetChanged()
                }
            }


            findViewById<Button>(R.id.charge_custom_submit).onClick {
                val money = findViewById<InfoInputView>(R.id.charge_custom_amount).value.getDoubleValue() + findViewById<InfoInputShowView>(R.id.charge_custom_card_num).value.getDoubleValue() + findViewById<InfoInputShowView>(R.id.charge_custom_juan).value.getDoubleValue()
                // Rejects a total below the card's first minimum charge.
                if (money < card?.firstMinCharge.getOe()) return@onClick showToast("充值金额不能低于%.2f".format(card?.firstMinCharge?.getOe()))
                // A total of 125 with shares 70 and 60 (130) is rejected.
                if ((salesListAdapter?.data?.sumByDouble { it.amount } ?: 0.0) > money) {
                    showToast("推销员推销金额不能大于充值金额")
                    return@onClick
                }
                val chargeMoney = findViewById<InfoInputView>(R.id.charge_custom_amount).value.getDoubleValue()
                val chargeDonate = findViewById<InfoInputView>(R.id.charge_custom_donate).value.getDoubleValue()
                // Takes every loaded ticket with a count above zero, packages and coupons alike.
                val chargeCardNum = ticketList.filter { it.ticketNum > 0 }
                val chargeModel = ChargeModel(chargeMoney, chargeDonate, chargeCardNum)
                chargeModel.card = card
                // The charge type defaults to 1 when the caller gives none. The scheme type is
                // always 2 for this screen.
                chargeModel.type = intent.getIntExtra("charge_type", 1)
                chargeModel.chargeSchemeType = 2
                chargeModel.salesInfo = salesListAdapter?.data?.map {
                    SalesInfo().apply {
                        rechargeMoney = it.amount
                        salesCode = it.code
                        salesName = it.name
                        salesId = it.id
                    }
                }
                // On confirm, passes the model on to prepayment and closes the dialog.
                pickerCharge(chargeModel) {
                    jump(PrePayActivity::class.java, "key_obj", chargeModel)
                    it.dismiss()
                }
            }

        }

        // Leaves this screen once payment reports finished.
        busListen(Bus.BUS_ON_PAY_FINISH){
            onBackPressed()
        }
    }
}
