/*
 * Shows a cashier handover summary for a chosen time window and submits the handover to a
 * successor. onCreate sets a default window from the user's workTimeStart and lets a range picker
 * replace it. Each change of window calls loadData, which fetches the handover for sTime to eTime
 * and fills five payment lists. Once that data arrives, a second request loads the people offered
 * as successors, and the submit button sends the same handover data back with the chosen person's
 * code and a remark. When the response has handcardDeposit, current and historical deposit rows
 * are built on the IO dispatcher and bound on the main thread.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.CashDataModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.add
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.TODAY_FIX
import com.torvivo.www.utils.TOMORROW_FIX
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerMonthRange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.mapNotNull

class WorkExchangeActivity : BaseActionbarActivity(R.layout.activity_work_exchange) {

    /**
     * Start and end of the window passed to getHandover. initWorkTime sets both before the first
     * loadData, so every request reads values set there.
     */
    private var sTime: String? = null
    private var eTime: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleActivity("收银交班")
        // Shows the logged-in user's name, or -- when the name is null.
        findViewById<TextView>(R.id.work_exchange_user).text = this.getUser().name ?: "--"
        // Takes the picker's pair or two nulls. A side that isEmpty reports empty falls back to
        // workTimeStart prefixed by TODAY_FIX for the start and TOMORROW_FIX for the end. For
        // example, with workTimeStart 08:00 and no pick, the label reads the TODAY_FIX 08:00
        // value, then 至, then the TOMORROW_FIX 08:00 value.
        val initWorkTime = { starTime: String?, endTime: String? ->
            eTime = endTime
            if (eTime.isEmpty()) eTime = "$TOMORROW_FIX ${getUser().workTimeStart}"
            sTime = starTime
            if (sTime.isEmpty()) sTime = "$TODAY_FIX ${getUser().workTimeStart}"
            findViewById<TextView>(R.id.work_exchange_time).text =
                String.format("%s 至 %s", sTime, eTime)
        }
        initWorkTime(null, null)
        findViewById<TextView>(R.id.work_exchange_time).onClick {
            // The picker's allowed range is handoverQueryDays when getOe gives a value above 0,
            // and 90 otherwise. A setting of 30 gives 30, while 0 or a negative value gives 90.
            this@WorkExchangeActivity.pickerMonthRange(
                true,
                if (getSysOrgSet()?.handoverQueryDays.getOe() > 0) getSysOrgSet()?.handoverQueryDays.getOe() else 90
            ) {
                // The window is updated before reloading because loadData reads sTime and eTime at
                // the moment it is called.
                initWorkTime(it.first, it.second)
                loadData()
            }
        }
        // The deposit section is visible only when isHandPlate is true and the org setting's
        // isHandDeposit, through getOe, is true. loadData still builds deposit lists from
        // handcardDeposit whatever this visibility is.
        findViewById<LinearLayoutCompat>(R.id.layout_hand_deposit).visibility =
            if (this.isHandPlate() && getSysOrgSet()?.isHandDeposit().getOe()) View.VISIBLE else View.GONE
        loadData()
    }

    /**
     * Each call makes a new getHandover request for the current window. When retData is present,
     * it rebuilds every adapter and rebinds the successor picker and submit listeners. Responses
     * without retData are dropped by mapNotNull, which leaves the screen unchanged.
     */
    fun loadData() {
        val handover =
            netClient.getHandover(sTime, eTime)
        // The handData label names the response object so the submit handler can send that same
        // object back.
        sub(handover.mapNotNull { it.retData }) handData@{
            // All lists share the item_pay_flow row: the title comes from name, and the cash
            // marker shows only when isCash is exactly true, so null counts as not cash. The value
            // is total with two decimals, so 12.5 shows as 12.50.
            adapterCreate(
                R.layout.item_pay_flow,
                consumes
            )
            {
                onHasItem {
                    setText(R.id.item_pay_title, name)
                    setVisible(R.id.item_pay_cash, isCash == true)
                    setText(R.id.item_pay_value, String.format("%.2f", total.getOe()))
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.list_consume))
            adapterCreate(
                R.layout.item_pay_flow,
                storeds
            )
            {
                onHasItem {
                    setText(R.id.item_pay_title, name)
                    setVisible(R.id.item_pay_cash, isCash == true)
                    setText(R.id.item_pay_value, String.format("%.2f", total.getOe()))
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.list_stored))
            adapterCreate(
                R.layout.item_pay_flow,
                equitys
            )
            {
                onHasItem {
                    setText(R.id.item_pay_title, name)
                    setVisible(R.id.item_pay_cash, isCash == true)
                    setText(R.id.item_pay_value, String.format("%.2f", total.getOe()))
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.list_equitys))
            adapterCreate(
                R.layout.item_pay_flow,
                tickets
            )
            {
                onHasItem {
                    setText(R.id.item_pay_title, name)
                    setVisible(R.id.item_pay_cash, isCash == true)
                    setText(R.id.item_pay_value, String.format("%.2f", total.getOe()))
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.list_tickets))
            adapterCreate(
                R.layout.item_pay_flow,
                cashFlows
            )
            {
                onHasItem {
                    setText(R.id.item_pay_title, name)
                    setVisible(R.id.item_pay_cash, isCash == true)
                    setText(R.id.item_pay_value, String.format("%.2f", total.getOe()))
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.list_cash))
            // The person list is requested only after handover data has arrived. A new load
            // therefore creates a new toPerson that starts as null, and a successor must be chosen
            // again.
            sub(netClient.getPersonList().mapNotNull { it.retData }) {
                var toPerson: RetDataPerson? = null
                findViewById<RelativeLayout>(R.id.work_exchange_user_to_layout).onClick {
                    this@WorkExchangeActivity.pickerList(
                        "选择接班人",
                        this@sub.filterNotNull().filter {
                            it.deptId == 1 && it.code != getUser().code
                        },
                        toPerson,
                        null,
                        { "${it.name.getOe()}(${it.code.getOe()})" },
                        {
                            // The choice is kept for the submit handler and its name is shown
                            // through getOe1.
                            toPerson = it
                            findViewById<TextView>(R.id.work_exchange_user_to).text =
                                it.name.getOe1()
                        }
                    )
                }
                findViewById<Button>(R.id.work_exchange_submit).onClick {
                    // Without a chosen successor, submitting only shows a toast and sends nothing.
                    if (toPerson == null) {
                        showToast("请选择交接人")
                        return@onClick
                    }
                    // The remark is read at click time, so the latest text typed is the one sent.
                    val remark = findViewById<EditText>(R.id.work_exchange_remark).text.getStr()
                    // Nothing is sent until the confirmation dialog's callback runs. The dialog
                    // names the successor.
                    dialog(
                        String.format("确认交接给【%s】", toPerson?.name)
                    ) {
                        // Sends the handover object fetched for this window, the successor's code
                        // and the remark. On success the screen closes.
                        netClient.setHandover(this@handData, toPerson?.code, remark).doIt(
                            "交接成功"
                        ) {
                            finish()
                        }
                    }
                }
            }

            // Deposit rows are built only when handcardDeposit is present. The work runs on
            // Dispatchers.IO in lifecycleScope, so it ends with the activity's lifecycle. Each
            // adapter is bound inside withContext(Dispatchers.Main) because views must be touched
            // on the main thread.
            handcardDeposit?.apply {
                lifecycleScope.launch(Dispatchers.IO) {
                    currentDeposit?.let { currentDeposit ->
                        //本次押金：按支付方式统计及合计
                        val currentNotDeduc = arrayListOf<CashDataModel>()
                        // One row is made per payment statistic, copying isCash, paymentName and
                        // totalAmount. A null entry becomes a row whose fields are all null.
                        currentDeposit.paymentStatistics?.forEach {
                            currentNotDeduc.add(
                                CashDataModel().apply {
                                    this.isCash = it?.isCash
                                    this.name = it?.paymentName
                                    this.total = it?.totalAmount
                                }
                            )
                        }
                        currentNotDeduc.add(
                            CashDataModel().apply {
                                this.isCash = false
                                this.name = "合计"
                                // The total row folds totalAmount with add, starting from 0.0. For
                                // example, 100.0 and 50.5 give 150.5, shown as 150.50. The row is
                                // appended last and is never marked as cash.
                                this.total = currentDeposit.paymentStatistics
                                    ?.fold(0.0) { sum, item -> sum.add(item?.totalAmount.getOe()) }.getOe()
                            }
                        )
                        //加载本次的数据
                        withContext(Dispatchers.Main) {
                            adapterCreate(
                                R.layout.item_pay_flow, currentNotDeduc
                            ) {
                                onHasItem {
                                    setText(R.id.item_pay_title, name)
                                    setVisible(R.id.item_pay_cash, isCash == true)
                                    setText(
                                        R.id.item_pay_value,
                                        String.format("%.2f", total.getOe())
                                    )
                                }
                            }.withRecyclerView(findViewById<RecyclerView>(R.id.list_deposit_not_deduc))
                        }

                        //本次押金：总额、抵扣、退款
                        val currentDeduc = arrayListOf<CashDataModel>()
                        // Three fixed rows follow: the current deposit's total, deduction and
                        // refund amounts, in that order, none of them marked as cash.
                        currentDeduc.add(
                            CashDataModel().apply {
                                this.isCash = false
                                this.name = "押金总额"
                                this.total = currentDeposit.totalAmount
                            }
                        )
                        currentDeduc.add(
                            CashDataModel().apply {
                                this.isCash = false
                                this.name = "抵扣金额"
                                this.total = currentDeposit.totalDeductionAmount
                            }
                        )
                        currentDeduc.add(
                            CashDataModel().apply {
                                this.isCash = false
                                this.name = "退款金额"
                                this.total = currentDeposit.totalRefundAmount
                            }
                        )
                        //加载本次的数据
                        withContext(Dispatchers.Main) {
                            adapterCreate(
                                R.layout.item_pay_flow, currentDeduc
                            ) {
                                onHasItem {
                                    setText(R.id.item_pay_title, name)
                                    setVisible(R.id.item_pay_cash, isCash == true)
                                    setText(
                                        R.id.item_pay_value,
                                        String.format("%.2f", total.getOe())
                                    )
                                }
                            }.withRecyclerView(findViewById<RecyclerView>(R.id.list_deposit_deduc))
                        }
                    }
                    //历史数据
                    historyDeposit?.let { historyDeposit ->
                        //历史押金：按支付方式统计及合计
                        val currentNotDeduc = arrayListOf<CashDataModel>()
                        // History gets only the per-payment rows plus a total row, built as in the
                        // current block. It has no total, deduction or refund rows.
                        historyDeposit.paymentStatistics?.forEach {
                            currentNotDeduc.add(
                                CashDataModel().apply {
                                    this.isCash = it?.isCash
                                    this.name = it?.paymentName
                                    this.total = it?.totalAmount
                                }
                            )
                        }
                        currentNotDeduc.add(
                            CashDataModel().apply {
                                this.isCash = false
                                this.name = "合计"
                                // Same fold as the current total, so a null paymentStatistics
                                // makes this value getOe of null.
                                this.total = historyDeposit.paymentStatistics
                                    ?.fold(0.0) { sum, item -> sum.add(item?.totalAmount.getOe()) }.getOe()
                            }
                        )
                        //加载历史的数据
                        withContext(Dispatchers.Main) {
                            adapterCreate(
                                R.layout.item_pay_flow, currentNotDeduc
                            ) {
                                onHasItem {
                                    setText(R.id.item_pay_title, name)
                                    setVisible(R.id.item_pay_cash, isCash == true)
                                    setText(
                                        R.id.item_pay_value,
                                        String.format("%.2f", total.getOe())
                                    )
                                }
                            }.withRecyclerView(findViewById<RecyclerView>(R.id.list_deposit_deduc_history))
                        }
                    }
                }
            }
        }
    }
}
