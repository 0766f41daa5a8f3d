/*
 * Shows the charge plans available when opening a card and passes the chosen plan on to payment.
 * The CardModel in the intent extras selects which plans to request. When the request answers, the
 * progress bar is hidden and a grid is filled with one custom-charge tile followed by one tile per
 * plan. Confirming a plan in the picker fills in the card, type 2, the current user as salesperson
 * and scheme type 1, then opens PrePayActivity.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActionbarChargeActivity
import com.torvivo.www.ui.model.CardModel
import com.torvivo.www.ui.model.SalesInfo
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getLayoutManagerGrid2
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.picker.pickerCharge

class ChargeCardOpenActivity : BaseActionbarChargeActivity(R.layout.activity_charge_card_open) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("开卡充值")
        // Without a card in the extras, the screen stays empty: no request is sent and the bus
        // listener below is never registered.
        val parcelableExtra = intent.getParcelableExtra<CardModel>("key_obj") ?: return
        netClient.getChargeList(parcelableExtra.cardTypeId).onBack {
            findViewById<ProgressBar>(R.id.charge_card_open_progress).visibility = View.GONE
        }.sub {
            findViewById<RecyclerView>(R.id.charge_card_open_rv).adapter = ConcatAdapter(
                adapterCreate(R.layout.item_charge_custom, if (getUser(this@ChargeCardOpenActivity).isTech) null else listOf("")) {
                    onItemClick {
                        // charge_type 2 matches the type = 2 that is stamped on fixed plans below.
                        jump(ChargeCustomActivity::class.java, "key_obj" to parcelableExtra, "charge_type" to 2)
                    }
                },
                adapterCreate(R.layout.item_charge, retData) {
                    onHasItem {
                        // When the plan has no scheme name, the tile shows getOe1 applied to the
                        // card type name instead.
                        setText(R.id.item_charge_name, schemeName ?: getOe1(cardTypeName))
                        // The headline price is the sum of the four amounts, formatted to two
                        // decimals; for example, 100 + 20 + 5 + 10 shows as 135.00 after the
                        // prefix sign.
                        setText(R.id.item_charge_price, String.format("\uffe5%.2f", amount + giveAmount + ticketAmount + couponAmount))
                        setText(R.id.item_charge_amount, String.format("%.2f", amount))
                        setText(R.id.item_charge_exp, String.format("%.2f", donate))
                        setText(R.id.item_charge_ticket, String.format("%.2f", ticketAmount))
                        setText(R.id.item_charge_juan, String.format("%.2f", couponAmount))
                    }
                    onItemClick {
                        pickerCharge(item) {
                            item.card = parcelableExtra
                            item.type = 2
                            // The whole recharge amount is credited to the logged-in user as the
                            // only salesperson.
                            item.salesInfo = listOf(SalesInfo().apply {
                                rechargeMoney = item.amount
                                salesCode = getUser(this@ChargeCardOpenActivity).code
                                salesName = getUser(this@ChargeCardOpenActivity).name
                                salesId = getUser(this@ChargeCardOpenActivity).id
                            })
                            item.chargeSchemeType = 1
                            jump(PrePayActivity::class.java, "key_obj", item)
                            // The picker is closed only after the jump to payment has been
                            // requested.
                            it.dismiss()
                        }
                    }
                }
            )
            findViewById<RecyclerView>(R.id.charge_card_open_rv).layoutManager = getLayoutManagerGrid2()
        }
        // Bus event 1008 closes this screen through the normal back handling.
        busListen(Bus.BUS_ON_PAY_FINISH) {
            onBackPressed()
        }
    }

}
