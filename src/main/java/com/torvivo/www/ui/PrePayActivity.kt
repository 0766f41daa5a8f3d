/*
 * Shows a checkout screen for a charge passed in as a ChargeModel, loads the server's payment
 * methods, filters them and lets the user pick one before confirming. The chosen method decides
 * the settlement channel and the payment type written into a PaymentResult, which is handed to
 * PayResultActivity along with the charge model it wraps. A QR-payment result callback forwards to
 * the same screen, adding the charge model under its own key. Every confirm dialog mutates the
 * shared charge model before jumping, and a pay-finished bus event closes this screen.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.ChargeModel
import com.torvivo.www.ui.model.PaymentResult
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog

class PrePayActivity : BaseActionbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_pay)
        setTitleActivity("收银")

        // Without the charge extra the method returns here, so the title and layout remain but no
        // amount, payment list, result callback or bus listener is set up.
        val intent = intent.getParcelableExtra<ChargeModel>("key_obj") ?: return
        // Only used for display: this is the incoming pay value, before any confirm branch
        // recomputes pay.
        val realPay = intent.pay.toDouble()
        // Falls back from scheme name to card type name, then to the custom top-up label.
        findViewById<TextView>(R.id.pre_pay_name).text =
            intent.schemeName ?: intent.cardTypeName ?: "自定义充值"
        // For example, a pay of 12.5 is shown as ￥12.50.
        findViewById<TextView>(R.id.pre_pay_amount).text = "￥${String.format("%.2f", realPay)}"

        val progress = findViewById<ProgressBar>(R.id.pre_pay_progress)
        progress.visibility = View.VISIBLE
        // Registered during onCreate, as the activity result API requires registration before the
        // activity is started; the QR result goes out as info and the charge model as key_obj.
        registerForActivityResult(QrPayActivity.launcher()) {
            val bundle = Bundle()
            bundle.putParcelable("info", it)
            bundle.putParcelable("key_obj", intent)
            jump(PayResultActivity::class.java, bundle)
        }
        sub(
            netClient.getPaymentTypeList().onBack {
                progress.visibility = View.GONE
            }
        ) {
            // 过滤出可用的收款方式
            val others = listOf(7, 6, 23, 24, 40)
            // Keeps methods with area 0 or 1, a paymentType outside the excluded list and
            // isEnabled exactly true; a type with area 1 and paymentType 4 stays, paymentType 7 is
            // dropped.
            val retData = this.retData?.filter { pay ->
                listOf(0, 1).contains(pay.area) && !others.contains(pay.paymentType) && pay.isEnabled == true
            }
            //进行数据的绑定
            val payAdapter = adapterCreate<ResPaymentTypeListModel.RetData>(R.layout.item_pay_type, retData) {
                onHasItem {
                    setText(R.id.item_pay_type_name, name)
                    setChecked(R.id.item_pay_type_checked, checked)
                }
                onItemClick {
                    // Selection goes through checkSingle, but submit reads it with firstOrNull, so
                    // if several items were checked the first in list order would win.
                    checkSingle()
                }
            }
            findViewById<Button>(R.id.pre_pay_submit).onClick {
                //进行我勾选项的工作
                val checkedPayment = payAdapter.data.firstOrNull { data -> data.checked }
                // With nothing checked, only a toast is shown and no dialog opens.
                if (checkedPayment == null) {
                    showToast("请选择支付方式")
                    return@onClick
                }
                // paymentType 1 maps to settleChannel 4 and payType "2", 4 to channel 3 and "0",
                // 11 to channel 2 and "1"; any other type gets channel 6 and "-1".
                when (checkedPayment.paymentType) {
                    1 -> {
                        dialog("是否确认现金支付？") {
                            intent.settleChannel = 4
                            val bundle = Bundle()
                            val paymentResult = PaymentResult()
                            // Pay is rebuilt from amount plus the summed ticket prices, each price
                            // and the total passed through getOe, so it can differ from the amount
                            // shown on screen.
                            intent.pay = intent.amount + getOe(intent.ticketList?.sumOf { tic -> getOe(tic?.price) })
                            paymentResult.reqModel = intent
                            paymentResult.payType = "2"
                            paymentResult.paymentId = checkedPayment.id
                            bundle.putParcelable("info", paymentResult)
                            jump(PayResultActivity::class.java, bundle)
                        }
                    }

                    4 -> {
                        dialog("是否确认微信支付？") {
                            intent.settleChannel = 3
                            val bundle = Bundle()
                            val paymentResult = PaymentResult()
                            intent.pay = intent.amount + getOe(intent.ticketList?.sumOf { tic -> getOe(tic?.price) })
                            paymentResult.reqModel = intent
                            paymentResult.payType = "0"
                            paymentResult.paymentId = checkedPayment.id
                            bundle.putParcelable("info", paymentResult)
                            jump(PayResultActivity::class.java, bundle)
                        }
                    }

                    11 -> {
                        dialog("是否确认支付宝支付？") {
                            intent.settleChannel = 2
                            val bundle = Bundle()
                            val paymentResult = PaymentResult()
                            intent.pay = intent.amount + getOe(intent.ticketList?.sumOf { tic -> getOe(tic?.price) })
                            paymentResult.reqModel = intent
                            paymentResult.payType = "1"
                            paymentResult.paymentId = checkedPayment.id
                            bundle.putParcelable("info", paymentResult)
                            jump(PayResultActivity::class.java, bundle)
                        }
                    }

                    else -> {
                        // The prompt uses the server-provided name, and unlike the branches above,
                        // pay is left unchanged here.
                        dialog("是否确认${checkedPayment.name}支付？") {
                            intent.settleChannel = 6
                            val bundle = Bundle()
                            val paymentResult = PaymentResult()
                            paymentResult.reqModel = intent
                            paymentResult.payType = "-1"
                            paymentResult.paymentId = checkedPayment.id
                            bundle.putParcelable("info", paymentResult)
                            jump(PayResultActivity::class.java, bundle)
                        }
                    }
                }
            }

            // The list is attached only after the response arrives, so it stays empty while the
            // spinner shows.
            payAdapter.withRecyclerView(findViewById<RecyclerView>(R.id.pre_pay_rv))
        }
        // When the pay-finished event is posted, this screen closes through the normal back
        // handling.
        busListen(Bus.BUS_ON_PAY_FINISH) {
            onBackPressed()
        }
    }
}
