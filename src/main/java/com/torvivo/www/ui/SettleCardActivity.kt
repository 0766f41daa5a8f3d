/*
 * Lets a user look up a member card by phone or card number, then carries the consumption records
 * chosen on the previous screen on to settlement with that card. The incoming intent supplies a
 * list of codes and the selected consumption records, and the screen closes at once if the records
 * are missing. A search builds a request whose fields depend on the chosen search type and on
 * whether the current user is a tech, then lists the returned cards. Tapping a card that has not
 * expired fetches that card's consumption list and keeps only the records chosen earlier. It
 * merges ticket totals into their tickets and opens either the card confirmation screen or the
 * bill list screen.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqCardSearchModel
import com.torvivo.www.net.model.ReqCardConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getNow
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getTimestamp1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onSearch
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.picker.pickerCardShow
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_settle_card.*
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

class SettleCardActivity : BaseActionbarActivity(R.layout.activity_settle_card) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("会员结账")

        // 查找方式
        settle_card_type.onClick {
            // The current label is passed with the two options, and the picked option replaces it.
            // The hint is rebuilt from the picked option, so choosing 卡号 gives 请输入会员卡号.
            pickerList("查找方式", mutableListOf("手机", "卡号"), settle_card_type.text.toString()) {
                settle_card_type.text = it
                settle_card_et.hint = String.format("请输入会员%s", it)
            }
        }

        // The codes are never read here; they are forwarded into the consumption request and into
        // the next screen's Bundle.
        val codes = intent.getStringArrayListExtra("code_list")
        // getParcelableArrayListExtra returns null when the extra is absent. Returning before
        // anything else means no search or bus listener is registered for a screen with nothing to
        // settle.
        val checksPre = intent.getParcelableArrayListExtra<ResConsumeListModel.RetData.Consume>("code_selected")
        if (checksPre == null) {
            finish()
            return
        }
        // These consumeIds filter the fresh consumption list fetched for the tapped card, so only
        // records picked earlier go forward.
        val codesPre = checksPre.map { it.consumeId }

        // This is a local function so it can capture codes, checksPre and codesPre. The search
        // button and the keyboard search action both call it.
        fun searchCards(et: String) {
            if (et.isEmpty()) {
                showToast("请输入搜索内容")
                return
            }
            val model = ReqCardSearchModel(me)

            // Tech users fill cardNo or memberPhoneOnly, and other users fill cardNo_Like or
            // memberPhone. If the label matches no branch, the model carries no search field.
            if (getUser(this).isTech()) {
                when {
                    settle_card_type.text == "卡号" -> {
                        model.cardNo = et
                    }
                    settle_card_type.text == "手机" -> {
                        model.memberPhoneOnly = et
                    }
                    settle_card_type.text == "卡内码" -> {
                        model.cardNoOrPing = et
                    }
                }
            } else {
                when {
                    settle_card_type.text == "卡号" -> {
                        model.cardNo_Like = et
                    }
                    settle_card_type.text == "手机" -> {
                        model.memberPhone = et
                    }
                    settle_card_type.text == "卡内码" -> {
                        model.cardNoOrPing = et
                    }
                }
            }

            // The response takes one of three paths: success builds the card list, code -500 opens
            // a dialog offering card creation or close, and anything else shows the server
            // message.
            sub(netClient.getCardList(model).dialogProgress(me)) {
                if (isSuccess()) {
                    // Null entries in retData are dropped before binding.
                    adapterCreate(R.layout.item_card, retData?.filterNotNull()) {
                        onHasItem {
                            // The balance is shown with two decimals, so 12.5 becomes 12.50. Null
                            // ticket and coupon counts show as 0.
                            this@adapterCreate.setText(com.saas.xyu.R.id.item_card_balance, String.format("%.2f", balance))
                            this@adapterCreate.setText(com.saas.xyu.R.id.item_card_num, String.format("%s", cardNo))
                            this@adapterCreate.setText(com.saas.xyu.R.id.item_card_logo, String.format("%s", cardTypeName.getOe1()))
                            this@adapterCreate.setText(R.id.item_card_name, "姓名：${memberName}")
                            this@adapterCreate.setText(R.id.item_card_phone, "电话：${memberPhone}")
                            this@adapterCreate.setText(com.saas.xyu.R.id.item_card_type, "套票：${cardTicketListCount ?: 0}/张")
                            this@adapterCreate.setText(com.saas.xyu.R.id.item_card_shop, "开卡门店：${orgName}")
                            this@adapterCreate.setText(com.saas.xyu.R.id.item_card_juan, "优惠券：${cardCouponListCount ?: 0}/张")
                        }

                        onItemClick {
                            // An expired card stops here, and no consumption request is sent.
                            if (item.expireTime.getTimestamp1() < getNow()) {
                                showToast("该会员卡已过期")
                            } else {
                                // The request is sent with cancel and settle set to false and
                                // techId set to null. The codes go to handCardCodeList or
                                // roomCodeList depending on isHandPlate.
                                sub(netClient.getCardConsumeList(ReqCardConsumeListModel(me).apply {
                                    cardNo = item.cardNo
                                    cardTypeId = item.cardTypeId
                                    cancel = false
                                    settle = false
                                    techId = null
                                    if (isHandPlate) {
                                        handCardCodeList = codes
                                    } else {
                                        roomCodeList = codes
                                    }
                                }).dialogProgress(me).mapNotNull { it.retData }.map {
                                    // Each entry in ticketSum holds summed counts for one
                                    // ticketId.
                                    val ticketSum = it.sumTicketList?.filterNotNull()
                                    // 所选消费单的套票，并带上汇总的次数
                                    val ticketList = it.consumeList?.filter { codesPre.contains(it?.consumeId) }
                                        ?.let {
                                            // Tickets from all selected records are flattened into
                                            // one list. Each ticket takes sumNum, sumNotUsedNum
                                            // and sumUsedNum from the first total with the same
                                            // ticketId, and tickets without a match keep their own
                                            // values. If two selected records both hold ticket 7,
                                            // both entries receive ticket 7's totals. A null
                                            // consumeList yields an empty list.
                                            it.mapNotNull { it?.ticketList }.flatten().apply {
                                                this.forEach {
                                                    ticketSum?.firstOrNull { ts -> ts.ticketId == it.ticketId }?.let { ts ->
                                                        it.sumNum = ts.sumNum
                                                        it.sumNotUsedNum = ts.sumNotUsedNum
                                                        it.sumUsedNum = ts.sumUsedNum
                                                    }
                                                }
                                            }
                                        } ?: listOf()
                                    // The Bundle carries the filtered records, the codes, the
                                    // tapped card, and two flags copied from this screen's intent
                                    // that default to false.
                                    Bundle().apply {
                                        putParcelableArrayList("code_selected", it.consumeList?.filter { checksPre.map { it.consumeId }.contains(it?.consumeId) }?.toArrayList())
                                        putStringArrayList("code_list", codes)
                                        putParcelable("key_card", item)
                                        putBoolean("key_is_aa", intent.getBooleanExtra("key_is_aa", false))
                                        putBoolean("key_is_check_out_room", intent.getBooleanExtra("key_is_check_out_room", false))
                                        // With no tickets the flow goes straight to confirmation.
                                        // Otherwise pickerCardShow shows the tickets, and its
                                        // boolean result picks BillListCardActivity for true and
                                        // SettleCardConfirmActivity for false.
                                        if (ticketList.isEmpty()) {
                                            jump(SettleCardConfirmActivity::class.java, this)
                                        } else {
                                            pickerCardShow(ticketList) {
                                                jump(if (it) {
                                                    BillListCardActivity::class.java
                                                } else {
                                                    SettleCardConfirmActivity::class.java
                                                }, this)
                                            }
                                        }
                                    }
                                    // The jump happens as a side effect inside map, so the mapped
                                    // value is just Unit.
                                    Unit
                                })
                            }
                        }
                    }.withRecyclerView(settle_card_rv)
                } else if (code == -500) {
                    // -500 is handled apart from other failures, with a dialog offering to open
                    // CardCreateActivity or dismiss.
                    dialogCustom(R.layout.dialog_tips_card_empty) {
                        setClick(R.id.card_empty_submit) {
                            jump(CardCreateActivity::class.java)
                        }
                        setClick(R.id.card_empty_close) {
                            dismiss()
                        }
                    }
                } else {
                    showToast(msg)
                }
            }
        }
        settle_card_search.onClick {
            searchCards(settle_card_et.text.toString())
        }
        settle_card_et.onSearch {
            searchCards(it)
        }
        // When BUS_ON_PAY_FINISH is posted, this screen backs out, so it does not linger after
        // payment finishes elsewhere.
        busListen(Bus.BUS_ON_PAY_FINISH) {
            onBackPressed()
        }
    }
}
