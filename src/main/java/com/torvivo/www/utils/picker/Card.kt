/*
 * Shows picker dialogs for membership cards and for the coupons and ticket packages attached to
 * them. Each picker is built by pickerTitle from a dialog layout and a title, and its rows are
 * filled by adapterCreate using a row binder and a click handler. No picker returns its result:
 * each passes the outcome to a callback supplied by the caller and then dismisses the dialog, so
 * the callback always runs before the dialog closes. The coupon and package rows compute whole
 * days to expiry. The counter pickers write each row's edited count back into its Ticket so that
 * submit can filter on it.
 */
package com.torvivo.www.utils.picker

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.CardModel
import com.torvivo.www.ui.model.Ticket
import com.torvivo.www.ui.view.CounterView1
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getTimestamp1
import com.torvivo.www.utils.now
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withRecyclerView

/**
 * Lists the given cards and hands the tapped card to pick, but only if that card has not expired.
 */
fun BaseActivity.pickerCard(cards: List<CardModel>, pick: (CardModel) -> Unit) {
    pickerTitle(R.layout.picker_card, "选择会员卡") {
        adapterCreate(R.layout.item_card, cards) {
            onHasItem {
                setText(com.saas.xyu.R.id.item_card_num, String.format("%s", cardNo))
                setText(R.id.item_card_name, String.format("姓名：%s", memberName))
                setText(R.id.item_card_phone, String.format("电话：%s", memberPhone))
                setText(com.saas.xyu.R.id.item_card_balance, String.format("%.2f", balance))
                setText(com.saas.xyu.R.id.item_card_logo, String.format("%s", cardTypeName))
                // A null count is shown as 0, so a card with no ticket count reads as zero uses.
                setText(
                    com.saas.xyu.R.id.item_card_type,
                    String.format("套票：%d/次", cardTicketListCount ?: 0)
                )
                setText(com.saas.xyu.R.id.item_card_shop, String.format("开卡门店：%s", orgName))
                setText(
                    com.saas.xyu.R.id.item_card_juan,
                    String.format("优惠券：%d/张", cardCouponListCount ?: 0)
                )
            }
            onItemClick {
                // Only a card whose expireTime timestamp is later than now reaches pick. The
                // dialog is closed only in this branch, so tapping an expired card shows a toast
                // and leaves the list open for another choice.
                if (item.expireTime.getTimestamp1() > now) {
                    pick(item)
                    // The label reaches the dialog of the pickerTitle scope from inside the
                    // item-click receiver.
                    this@pickerTitle.dialog.dismiss()
                } else {
                    showToast("该会员卡已过期")
                }
            }
        }.withRecyclerView(dialogView.findViewById<RecyclerView>(R.id.picker_card_rv))
    }
}

/**
 * Asks whether to use the available tickets and reports the answer: submit passes true to block
 * and cancel passes false, and both then close the dialog.
 */
fun BaseActivity.pickerCardShow(data: List<Ticket>, block: (Boolean) -> Unit) {
    pickerTitle(R.layout.picker_card_show, "有可用的优惠券/套票") {
        // Both views depend on the raw data before duplicates are removed. Because non-empty data
        // always keeps at least one entry, they still agree with the list.
        setVisible(R.id.picker_card_choose_tips_layout, data.isNotEmpty())
        setVisible(R.id.picker_card_choose_tips_none, data.isNotEmpty().not())

        // keep one entry per ticket and card trade
        val map = hashSetOf<String>()
        val list = arrayListOf<Ticket>()
        for (ticket in data) {
            // The key joins the two ids with a separator, so ticketId 7 with cardTradeId 15 gives "7-15".
            val key = "${ticket.ticketId}-${ticket.cardTradeId}"
            // HashSet.add returns false for a key already seen, so only the first ticket for each
            // key is kept, and list keeps the input order.
            if (map.add(key)) {
                list.add(ticket)
            }
        }

        adapterCreate(R.layout.item_card_show, list) {
            onHasItem {
                // whole days until expiry
                val days = expireTime?.let {
                    ("yyyy-MM-dd HH:mm:ss".parseDate(it).time - System.currentTimeMillis()) / (1000 * 3600 * 24)
                }
                // Both layouts are bound on every row, and ticketType decides which one setGone
                // removes: 3 or 4 for the times layout, 1 or 2 for the quan layout. Any other type
                // removes neither.
                setGone(R.id.item_card_layout_times, listOf(3, 4).contains(ticketType))
                setGone(R.id.item_card_layout_quan, listOf(1, 2).contains(ticketType))
                setText(R.id.item_card_quan_name, ticketName)
                setText(R.id.item_card_quan_1, userMethod)
                setText(
                    R.id.item_card_quan_2,
                    if ((isCors ?: 0) > 0) String.format("允许%d店使用", isCors) else "不允许"
                )
                setText(R.id.item_card_quan_3, ticketDesc)
                setText(R.id.item_card_quan_4, buyTime)
                setText(R.id.item_card_quan_amount, String.format("%.0f", Math.floor(ticketPrice.oe)))
                setText(
                    R.id.item_card_quan_amount_tail,
                    String.format("%.2f", ticketPrice.oe - Math.floor(ticketPrice.oe)).substring(1)
                )
                setText(R.id.item_card_quan_6, String.format("%d天过期", days))
                setText(R.id.item_card_times_name, ticketName)
                setText(R.id.item_card_times_1, userMethod)
                setText(
                    R.id.item_card_times_2,
                    if ((isCors ?: 0) > 0) String.format("允许%d店使用", isCors) else "不允许"
                )
                setText(R.id.item_card_times_3, ticketDesc)
                setText(R.id.item_card_times_4, buyTime)
                // Shows remaining uses over the total, for example "3/10".
                setText(R.id.item_card_times_5, String.format("%d/%d", sumNotUsedNum, sumNum))
                setText(R.id.item_card_times_6, String.format("%d天过期", days))
            }
        }.withRecyclerView(findDialogView(R.id.picker_card_choose_rv))
            .setEmptyView(R.layout.empty_data)

        setClick(R.id.picker_card_show_submit) {
            block(true)
            dismiss()
        }
        setClick(R.id.picker_card_show_cancel) {
            block(false)
            dismiss()
        }
    }
}

/**
 * Lets the user check one ticket. choosed is the current selection, and choosedList holds tickets
 * already chosen elsewhere, which are counted by ticketId against each ticket's remaining uses.
 */
fun BaseActivity.pickerCardChoose(
    ticketList: List<Ticket>,
    choosed: Ticket?,
    choosedList: List<Ticket>,
    block: (Ticket?) -> Unit
) {
    pickerTitle(R.layout.picker_card_choose, "优惠券/套票") {
        val adapter = adapterCreate(R.layout.item_card_show_use, ticketList) {
            onHasItem {
                // whole days until expiry
                val days = expireTime?.let {
                    ("yyyy-MM-dd HH:mm:ss".parseDate(it).time - System.currentTimeMillis()) / (1000 * 3600 * 24)
                }
                setGone(R.id.item_card_use_layout_times, listOf(3, 4).contains(ticketType))
                setGone(R.id.item_card_use_layout_quan, listOf(1, 2).contains(ticketType))
                setText(R.id.item_card_use_quan_name, ticketName)
                setText(R.id.item_card_use_quan_1, userMethod)
                setText(
                    R.id.item_card_use_quan_2,
                    if ((isCors ?: 0) > 0) String.format("允许%d店使用", isCors) else "不允许"
                )
                setText(R.id.item_card_use_quan_3, ticketDesc)
                setText(R.id.item_card_use_quan_4, buyTime)
                setText(R.id.item_card_use_quan_amount, String.format("%.0f", Math.floor(ticketPrice.oe)))
                setText(
                    R.id.item_card_use_quan_amount_tail,
                    String.format("%.2f", ticketPrice.oe - Math.floor(ticketPrice.oe)).substring(1)
                )
                setText(R.id.item_card_use_quan_6, String.format("%d天过期", days))
                setChecked(R.id.item_card_use_check_1, checked)
                setText(R.id.item_card_use_times_name, ticketName)
                setText(R.id.item_card_use_times_1, userMethod)
                setText(
                    R.id.item_card_use_times_2,
                    if ((isCors ?: 0) > 0) String.format("允许%d店使用", isCors) else "不允许"
                )
                setText(R.id.item_card_use_times_3, ticketDesc)
                setText(R.id.item_card_use_times_4, buyTime)
                setText(R.id.item_card_use_times_5, String.format("%d次", sumNotUsedNum))
                // Counts how many earlier choices already use this ticketId. The count is shown as
                // the number of times chosen.
                val size = choosedList.count { it.ticketId == ticketId }
                // When earlier choices have used up sumNotUsedNum and this row is checked, the row
                // is unchecked with a toast. The ticket that is already the current choice keeps
                // its check.
                if (size >= sumNotUsedNum && checked) {
                    if (choosed?.ticketId != ticketId) {
                        showToast("超过可用次数")
                        checked = false
                    }
                }
                setText(R.id.item_card_use_times_choose, String.format("%d次", size))
                setText(R.id.item_card_use_times_6, String.format("%d天过期", days))
                setChecked(R.id.item_card_use_check_2, checked)
            }
            onItemClick {
                checkSingle2()
            }
        }
        setClick(R.id.picker_card_choose_submit) {
            // The first checked row goes to block, or null when none is checked, so confirming
            // with nothing checked reports no selection.
            block(adapter.data.firstOrNull { it.checked })
            dismiss()
        }
        adapter.withRecyclerView(findDialogView(R.id.picker_card_choose_rv))
    }
}

/**
 * Shared dialog for the counter pickers: convert binds each row, and submit hands the whole
 * adapter to block before dismissing.
 */
private fun <T> FragmentActivity.pickerList(
    title: String,
    layout: Int,
    list: List<T>,
    block: (BaseQuickAdapter<T, EasyHolder<T>>) -> Unit,
    convert: EasyHolder<T>.() -> Unit
) {
    pickerTitle(R.layout.picker_list, title) {
        val adapter = adapterCreate(layout, list, null, convert)
        setClick(R.id.picker_list_submit) {
            // block receives the adapter itself, so callers read adapter.data including any counts
            // the rows wrote back.
            block(adapter)
            dismiss()
        }
        adapter.withRecyclerView(findDialogView(R.id.picker_list_rv))
    }
}

/**
 * Lets the user set how many of each ticket package to use, and returns only the packages with a
 * non-zero count.
 */
fun FragmentActivity.pickerCardNum(data: List<Ticket>, block: (List<Ticket>) -> Unit) {
    pickerList("选择套票", R.layout.item_card_num, data, {
        // Rows left at zero are dropped, so counts of 2, 0 and 1 give two tickets.
        block(it.data.filter { d -> d.ticketNum != 0.0 })
    }) {
        onHasItem {
            setText(R.id.item_card_num_item, itemListDisplay)
            setText(R.id.item_card_num_name, ticketName)
            setText(R.id.item_card_num_method, ticketTypeDisplay)
            // A null expireDays is shown as 0 days.
            setText(R.id.item_card_num_expire, String.format("%d天", expireDays ?: 0))
            setText(R.id.item_card_num_cross, isCorsDisplay)
            setText(R.id.item_card_num_amount, String.format("￥%.2f", price))
            val counterView = getView<CounterView1>(R.id.item_card_num_remain)
            counterView.count = ticketNum
            // Writing the counter value back into the row's Ticket is what lets the submit filter
            // see the user's edits.
            counterView.onCount = {
                ticketNum = it
            }
        }
    }
}

/**
 * Works the same way as pickerCardNum, but for deduction coupons, and also shows each coupon's
 * deduction amount.
 */
fun FragmentActivity.pickerJuan(data: List<Ticket>, block: (List<Ticket>) -> Unit) {
    pickerList("选择抵扣券", R.layout.item_juan, data, {
        block(it.data.filter { d -> d.ticketNum != 0.0 })
    }) {
        onHasItem {
            setText(R.id.item_juan_detail, itemListDisplay)
            setText(R.id.item_juan_name, ticketName)
            setText(R.id.item_juan_type, ticketTypeDisplay)
            setText(R.id.item_juan_price, String.format("%.2f", deductionAmount))
            setText(R.id.item_juan_amount, String.format("￥%.2f", price))
            val counterView = getView<CounterView1>(R.id.item_juan_remain)
            counterView.count = ticketNum
            // As in pickerCardNum, the edited count is stored on the Ticket so that zero-count
            // coupons are left out on submit.
            counterView.onCount = {
                ticketNum = it
            }
        }
    }
}
