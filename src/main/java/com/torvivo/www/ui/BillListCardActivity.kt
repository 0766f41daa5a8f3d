/*
 * Shows the consumption items picked on the previous screen, lets the user pick a card ticket for
 * each item, and passes the result on to card settlement. onCreate sorts the selected items by
 * count and sends multi-count items through splitConsume first. check then loads the card's
 * consume list for the room or hand-card codes and keeps only the collected ids. It splits those
 * rows into ticketed rows, which can take a ticket, and masked ticket-less rows. Each showInfo
 * call rebinds the submit button, so the latest call decides which list SettleCardConfirmActivity
 * receives.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqCardConsumeListModel
import com.torvivo.www.net.model.ReqSplitConsumeModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.total
import com.torvivo.www.net.model.totalKa
import com.torvivo.www.net.model.totalQuan
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.CardModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerCardChoose
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.onEach

class BillListCardActivity : BaseActionbarActivity(R.layout.activity_bill_list_card) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("消费清单")
        // Without a selection there is nothing to show, so the screen closes at once.
        val codeSelect =
            intent.getParcelableArrayListExtra<ResConsumeListModel.RetData.Consume>("code_selected")
        if (codeSelect == null) {
            finish()
            return
        }
        // Counts of exactly 1.0 go to singleItems and counts above 1.0 go to multiItems. A count of
        // zero or below falls into neither list and is dropped.
        val singleItems = codeSelect.filter { it.count == 1.0 }
        val multiItems = codeSelect.filter { it.count > 1.0 }
        if (multiItems.isNotEmpty()) {
            // Items with a count above one are split first; their new ids are checked along with the single ones
            val model = ReqSplitConsumeModel(getMe())
            model.consumeList = multiItems
            // check runs inside the split response; a null splitConsumeIdList leaves only the
            // single-item ids.
            sub(getNetClient().splitConsume(model).onEach { res ->
                check((singleItems.map { it.consumeId } + (res.retData?.splitConsumeIdList ?: listOf())).filterNotNull())
            })
        } else {
            check(singleItems.mapNotNull { it.consumeId })
        }
        // Once payment finishes elsewhere, this screen removes itself from the back stack.
        busListen(Bus.BUS_ON_PAY_FINISH) { onBackPressed() }
    }

    /**
     * Only rows whose consumeId is in consumeIdList are displayed. The screen finishes if the
     * "code_list" or "key_card" extra is missing.
     */
    private fun check(consumeIdList: List<String>) {
        val codeList = intent.getStringArrayListExtra("code_list")
        if (codeList == null) {
            finish()
            return
        }
        val card = intent.getParcelableExtra<CardModel>("key_card")
        if (card == null) {
            finish()
            return
        }
        // The info panel stays hidden until the card consume list arrives.
        findViewById<ProgressBar>(R.id.bill_list_progress).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.bill_list_info_layout).visibility = View.GONE
        val model = ReqCardConsumeListModel(getMe())
        model.cardNo = card.cardNo
        model.cardTypeId = card.cardTypeId
        // isHandPlate decides whether the same codes are sent as hand-card codes or as room codes.
        if (isHandPlate()) model.handCardCodeList = codeList
        else model.roomCodeList = codeList
        sub(
            getNetClient().getCardConsumeList(model).onBack {
                findViewById<ProgressBar>(R.id.bill_list_progress).visibility = View.GONE
            }) {
            // On failure the progress bar is already gone, but the info and list layouts stay
            // hidden.
            if (this.isSuccess(this@BillListCardActivity).not()) return@sub
            findViewById<LinearLayoutCompat>(R.id.bill_list_info_layout).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.bill_list_rv_layout).visibility = View.VISIBLE
            val list = this.retData?.consumeList
                ?.filter { consumeIdList.contains(it?.consumeId) }
                ?.filterNotNull()
                ?.also {
                    // Each ticket's sumNotUsedNum becomes the number of entries in its own item's
                    // ticketList that share its ticketId. For example, tickets [A, A, B] give A 2
                    // and B 1.
                    it.forEach { consume ->
                        consume.ticketList?.forEach { ticket ->
                            ticket.sumNotUsedNum = consume.ticketList?.count { other ->
                                other.ticketId == ticket.ticketId
                            } ?: 0
                        }
                    }
                } ?: listOf()

            // The first entry flagged isChk is preselected; if no entry is flagged, ticket stays
            // null and the row shows "未选择".
            val ticketedItems = list.filter { !it.ticketList.isNullOrEmpty() }
                .onEach { consume -> consume.ticket = consume.ticketList?.firstOrNull { entry -> entry.isChk == true } }
            val ticketlessItems = list.filter { it.ticketList.isNullOrEmpty() }

            // After a ticket change, totals are recomputed with the ticket-less rows appended, so
            // the submitted order becomes ticketedItems followed by ticketlessItems.
            show(ticketedItems) {
                showInfo(it + ticketlessItems)
            }

            // The first totals cover the fetched order; any ticket change then replaces them
            // through show's callback.
            showDisable(ticketlessItems)
            showInfo(list)
        }
    }

    /**
     * Binds the ticket-capable rows. After every pick, update receives the adapter's whole current
     * data.
     */
    private fun show(list: List<ResConsumeListModel.RetData.Consume>, update: (List<ResConsumeListModel.RetData.Consume>) -> Unit) {
        adapterCreate(R.layout.item_bill_list_card_1, list) {
            onHasItem {
                setText(R.id.item_bill_list_card_name, itemName)
                setText(R.id.item_bill_list_info, "房间：${roomCode}" + if (isHandPlate()) "  手牌：${handCardCode}" else "")
                setText(R.id.item_bill_list_price_count, "单价：${"%.2f".format(price)}  " +
                    "数量x：${"%.0f".format(count)}")
                setText(R.id.item_bill_list_total_small, "¥${"%.2f".format(price * count)}")
                // Ticket types 3 and 4 discount one unit price, while the other types use the
                // ticket's own price. The shown discount is capped at the row total: price 30,
                // count 2 and ticket price 80 show -￥60.00.
                val ticketShow = when (ticket?.ticketType) {
                    in listOf(3, 4) -> price
                    else -> ticket?.price
                }
                setText(R.id.item_bill_list_card_discount,
                    if (ticket == null) "未选择"
                    else "-￥${"%.2f".format(minOf(getOe(ticketShow), price * count))}")
                setText(R.id.item_bill_list_card_choose,
                    if (ticket == null) "未选择"
                    else ticket!!.ticketName)
            }
            onItemClick {
                // Only the entry whose id matches the current ticket is marked checked, so the
                // picker opens on the present choice.
                item.ticketList?.forEach { entry ->
                    entry.checked = entry.id == item.ticket?.id
                }
                // The picker gets entries deduplicated by ticketId and cardTradeId, the current
                // ticket, and the tickets already chosen on every row of this list, this row
                // included.
                pickerCardChoose(
                    item.ticketList?.distinctBy {
                        "${it.ticketId}-${it.cardTradeId}"
                    } ?: listOf(),
                    item.ticket,
                    data.mapNotNull { it.ticket }) { model ->
                    item.ticket = model
                    // The row is redrawn first, then the totals are recomputed from the updated
                    // data.
                    notifyItemChanged()
                    update(data)
                }
            }
        }.withRecyclerView(findViewById(R.id.bill_list_card_rv_1))
    }

    /**
     * Each call replaces the submit click handler, so the list captured here is the one sent. The
     * card, codes and the AA and check-out flags are passed on unchanged from this screen's
     * intent.
     */
    fun showInfo(list: List<ResConsumeListModel.RetData.Consume>) {
        findViewById<TextView>(R.id.bill_list_submit).onClick {
            jump(SettleCardConfirmActivity::class.java, Bundle().also { b ->
                b.putParcelableArrayList("code_selected", list.toArrayList())
                b.putStringArrayList("code_list", intent.getStringArrayListExtra("code_list"))
                b.putParcelable("key_card", intent.getParcelableExtra<CardModel>("key_card"))
                b.putBoolean("key_is_aa", intent.getBooleanExtra("key_is_aa", false))
                b.putBoolean("key_is_check_out_room", intent.getBooleanExtra("key_is_check_out_room", false))
            })
        }
        findViewById<TextView>(R.id.bill_list_summary).text = "项目/商品总价 共${list.size}个项目/商品"
        // The final price is floored at zero: a total of 100 with 70 in ticket and 50 in card
        // deductions shows ¥0.00.
        val priceTotal = list.total
        val quanTotal = list.totalQuan
        val kaTotal = list.totalKa
        findViewById<TextView>(R.id.bill_list_price_total).text = "¥${"%.2f".format(priceTotal)}"
        findViewById<TextView>(R.id.bill_list_card_quan).text = "减¥${"%.2f".format(quanTotal)}"
        findViewById<TextView>(R.id.bill_list_card_ka).text = "减¥${"%.2f".format(kaTotal)}"
        findViewById<TextView>(R.id.bill_list_price_final).text = "¥${"%.2f".format(maxOf(priceTotal - quanTotal - kaTotal, 0.0))}"
    }

    /**
     * Ticket-less rows are drawn under a mask with no click handler and no discount fields.
     */
    private fun showDisable(list: List<ResConsumeListModel.RetData.Consume>) {
        adapterCreate(R.layout.item_bill_list_card_1, list) {
            onHasItem {
                setVisible(R.id.item_bill_list_mask, true)
                setText(R.id.item_bill_list_card_name, itemName)
                setText(R.id.item_bill_list_info, "房间：${roomCode}" + if (isHandPlate()) "  手牌：${handCardCode}" else "")
                setText(R.id.item_bill_list_price_count, "单价：${"%.2f".format(price)}  " +
                    "数量x：${"%.0f".format(count)}")
                setText(R.id.item_bill_list_total_small, "¥${"%.2f".format(price * count)}")
            }
        }.withRecyclerView(findViewById(R.id.bill_list_card_rv_2))
    }

}
