/*
 * Shows the consumption records for a list of room or hand-card codes, grouped by room with a
 * computed summary row per room, and lets the user pick records to send on to the settle screen.
 * onCreate reads the codes from the intent, requests the records, and in the callback builds a
 * sectioned adapter, binds header and item rows, and wires the select-all checkbox and the submit
 * button. Selection lives in each record's checked flag inside the adapter data, and the bottom
 * count and total are recomputed from that data after every change. A pay-finished bus event
 * closes the screen.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.ItemCheckable
import com.torvivo.www.utils.adapterSection
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withRecyclerView

/**
 * 消费结账
 */
class BillListActivity : BaseActionbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_list)
        setTitleActivity("消费结账")
        // Without the "code_list" extra the activity finishes and returns before any view or
        // request is set up; an empty list still goes on to the request.
        val codeList = intent.getStringArrayListExtra("code_list") ?: kotlin.run { finish();return }
        // This placeholder total stays until the list callback writes the real sum; it is set before the
        // request, whose answer may come back before onCreate ends.
        findViewById<Button>(R.id.bill_submit).run {
            text = "结算：￥ 0.00"
        }
        // isHandPlate picks which request field carries the codes, so the same list is sent either
        // as hand-card codes or as room codes, never both.
        sub(netClient.getConsumeList(ReqConsumeListModel(me).apply {
            if (isHandPlate(this@BillListActivity)) handCardCodeList = codeList
            else roomCodeList = codeList
            isSingleHandCard = false
            isSingleRoom = false
            isCancel = false
        })) {
            // Null records are dropped before grouping; groupBy keeps rooms in first-seen order
            // and records in response order, so each header is followed directly by its own room's
            // records.
            adapterSection(R.layout.item_bill_room_info, R.layout.item_bill, retData?.consumeList.orEmpty()//主要是去掉可能得null对象
                    .filterNotNull().groupBy {
                        it.roomCode
                    }.run {
                        entries.map { entry ->
                            ResConsumeListModel.RetData.Consume().apply {
                                isHeader = true
                                roomCode = entry.key
                                // mapNotNull plus toSet drops missing and repeated hand-card
                                // codes, so each code appears once in the header.
                                handCardCodes = entry.value.mapNotNull { it.handCardCode }.toSet()
                                total = entry.value.sumOf { it.price * it.count }
                                paied = entry.value.filter { it.isSettle }.sumOf { it.discMoney }
                                unpay = entry.value.filter { !it.isDonate && !it.isSettle && !it.isCancel }.sumOf { it.discMoney }//赠送金额不算如未结账
                            }.let {
                                listOf(it) + entry.value
                            }
                        }.flatMap { it }
                    }) {
                        val holder = this
                        holder.onHasTitle {
                            // The divider is hidden only on the first row, so the top section has
                            // no separator above it.
                            holder.setVisible(R.id.item_bill_divide, holder.position != 0)
                            holder.setText(R.id.item_bill_room_code, roomCode)
                            holder.setText(R.id.item_bill_hand_code, handCardCodes?.joinToString(" "))
                            // Hand codes show only in hand-plate mode and only when the header's
                            // code set is non-empty.
                            holder.setVisible(R.id.item_bill_hand_code, handCardCodes.isNullOrEmpty().not() && isHandPlate(this@BillListActivity))
                            holder.setText(R.id.item_bill_total,String.format("共消费：￥%.2f", total))
                            holder.setText(R.id.item_bill_paied,String.format("已结：￥%.2f", paied))
                            holder.setText(R.id.item_bill_unpay,String.format("未结账：￥%.2f", unpay))
                        }
                        holder.onHasItem {
                            //撤销的数据和已结账的都不用选中
                            holder.setVisible(R.id.item_bill_check, !isCancel && !isSettle)
                            // getFlagRes is asked twice; the image is set only for a non-null
                            // result, and visibility follows the same result.
                            getFlagRes()?.apply { holder.setImageResource(R.id.item_bill_flag, this) }
                            holder.setVisible(R.id.item_bill_flag, getFlagRes() != null)

                            //赠送+撤销 + 已结账  全部使用已结账样式字段
                            holder.setVisible(R.id.item_bill_type_ext, isCancel || isSettle || isDonate)
                            holder.setTextColorRes(R.id.item_bill_type_ext, getFlagColor())
                            holder.setText(R.id.item_bill_type_ext, getFlagStr())

                            holder.setTextColorRes(R.id.item_bill_name, getNameColor())
                            holder.setText(R.id.item_bill_name, itemName ?: "--", isCancel)

                            if (isHandPlate(this@BillListActivity))
                                holder.setText(R.id.item_bill_no, String.format("手牌：%s ", handCardCode), isCancel)
                            holder.setTextColorRes(R.id.item_bill_no, getHandCardColor())

                            // The original price line is shown only when discount is non-zero;
                            // with discount 0.0 it is gone and the label reads plain subtotal.
                            holder.setText(R.id.item_bill_total_origin, String.format("原价：%.2f", price * count), true)
                            holder.setGone(R.id.item_bill_total_origin, discount == 0.0)
                            holder.setText(R.id.item_bill_total_small, if (discount == 0.0) "小计" else "折后小计")
                            holder.setTextColorRes(R.id.item_bill_total_small, getAmountColor())

                            holder.setText(R.id.item_bill_amount, String.format("￥%.2f", discMoney), discount > 0)
                            holder.setTextColorRes(R.id.item_bill_amount, getAmountColor())

                            holder.setText(R.id.item_bill_price_count, String.format("单价:%.2f 数量x%.1f", price, count))
                            holder.setTextColorRes(R.id.item_bill_price_count, getInfoColor())

                            // The box is refreshed from checked on every bind, which is why the
                            // select-all handler ends with notifyDataSetChanged.
                            holder.getView<CheckBox>(R.id.item_bill_check).isChecked = checked
                            holder.setClick(R.id.item_bill_layout) {
                                (this as ItemCheckable).checkMultiple()
                                findViewById<TextView>(R.id.bill_selected_count).run {
                                    text = String.format("已选（%d）", holder.adapter.data.filter { it.getHasChoosed() }.size)
                                }

                                findViewById<Button>(R.id.bill_submit).run {
                                    text = String.format("结算：￥%.2f", holder.adapter.data.filter { it.getHasChoosed() }.sumOf { it.discMoney })
                                }
                            }

                        }
                    }.apply {
                        // Select-all writes the box state into every row, headers included; the
                        // submit filter later drops headers.
                        findViewById<CheckBox>(R.id.bill_all).onClick { box ->
                            data.forEach { it.checked = box.isChecked }
                            //结账列表点击全选的时候，底部的结算金额更新
                            findViewById<TextView>(R.id.bill_selected_count).run {
                                text = String.format("已选（%d）", data.filter { it.getHasChoosed() }.size)
                            }
                            findViewById<Button>(R.id.bill_submit).run {
                                text = String.format("结算：￥%.2f", data.filter { it.getHasChoosed() }.sumOf { it.discMoney })
                            }
                            notifyDataSetChanged()
                        }
                        // Every row starts checked, and the count and total are computed once here
                        // before any user action.
                        findViewById<CheckBox>(R.id.bill_all).isChecked = true
                        data.forEach { it.checked = true }//默认是全选的
                        //底部结算金额更新
                        findViewById<TextView>(R.id.bill_selected_count).run {
                            text = String.format("已选（%d）", data.filter { it.getHasChoosed() }.size)
                        }

                        findViewById<Button>(R.id.bill_submit).run {
                            text = String.format("结算：￥%.2f", data.filter { it.getHasChoosed() }.sumOf { it.discMoney })
                        }
                        notifyDataSetChanged()

                        // Checks run in order: any notice record blocks, then an empty selection,
                        // then more than 50 records; only if all pass does it jump.
                        findViewById<Button>(R.id.bill_submit).onClick {
                            data.filter { it.checked && !it.isHeader }.apply {
                                if (any { it.isNotice == true }) {
                                    showToast("有通知单不允许手机结账")
                                    return@onClick
                                }

                                if (isEmpty()) {
                                    showToast("请选择账单支付")
                                    return@onClick
                                }
                                if (size > 50) {
                                    showToast("单次结算不能大于50个")
                                    return@onClick
                                }
                                jump(SettlePreActivity::class.java, Bundle().apply {
                                    putStringArrayList("code_list", codeList)
                                    // Example: with 3 non-header records and 2 checked, 2 differs
                                    // from 3 so key_is_aa is true; with all 3 checked it is false.
                                    putBoolean("key_is_aa", size != data.filter { !it.isHeader }.size)//选中数量不等于总数就是aa
                                    // The chosen records go as a parcelable list next to the
                                    // original code list, so the settle screen gets both the scope
                                    // and the selection.
                                    putParcelableArrayList("code_selected", toArrayList())
                                })
                            }
                        }
                        // The empty view appears when the built list has no rows.
                        withRecyclerView(findViewById(R.id.bill_rv)).setEmptyView(R.layout.empty_data)
                    }
        }
        // Registered in onCreate after the request, so a pay-finished event takes the user back
        // from this screen whether or not the list has arrived.
        busListen(Bus.BUS_ON_PAY_FINISH) {
            onBackPressed()
        }
    }

}
