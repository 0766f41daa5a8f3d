/*
 * Shows the payment screen for a ChargeModel passed by the caller. It loads payment types, lets
 * the user switch between them and, for any type but cash, requests and shows a QR code. It closes
 * with a PaymentResult in one of two ways: the user confirms in a dialog, or a socket result
 * arrives for the QR code currently shown. currentPayType and currentNo are shared between these
 * paths, and showByType sets them.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContract

import com.torvivo.www.R
import com.torvivo.www.net.getFilterPaymentResult
import com.torvivo.www.net.model.ResChargeQrModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.SettleDetail
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.ChargeModel
import com.torvivo.www.ui.model.PaymentResult
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.getQrImg
import com.torvivo.www.utils.loadUrl
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerList

import kotlinx.coroutines.flow.transform

class QrPayActivity : BaseActivity(R.layout.activity_qr_pay) {
    companion object {
        /**
         * The input goes in and the result comes out under the same "key_obj" extra, so caller and
         * screen must agree on that key.
         */
        fun <I : Parcelable?, O : Parcelable?> launcher(): ActivityResultContract<I, O> {
            return object : ActivityResultContract<I, O>() {
                override fun createIntent(context: Context, input: I): Intent {
                    return Intent(context, QrPayActivity::class.java).putExtra("key_obj", input)
                }

                @Suppress("UNCHECKED_CAST")
                override fun parseResult(resultCode: Int, intent: Intent?): O {
                    // A result code other than RESULT_OK, or a missing intent, gives null; the
                    // unchecked cast passes that null as O.
                    return (if (resultCode == Activity.RESULT_OK && intent != null)
                        intent.getParcelableExtra<O>("key_obj")
                    else null) as O
                }
            }
        }
    }

    /**
     * Entry of the filtered list now selected; it stays null until the list arrives, or if no
     * entry matches, and the confirm dialog reads it.
     */
    private var currentPayType: ResPaymentTypeListModel.RetData? = null

    /**
     * outTradeNo of the newest QR code; socket results are compared with it, so a result for an
     * older code is ignored.
     */
    private var currentNo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.qr_back).onClick { onBackPressed() }
        findViewById<TextView>(R.id.qr_title).text = "扫码支付"
        // Without a charge model there is nothing to pay, so the page finishes before any view or
        // request is set up.
        val model = intent.getParcelableExtra<ChargeModel>("key_obj") ?: run {
            finish()
            return
        }
        // Missing codes fall back to 0.
        val typePay = model.typePay ?: 0
        val typeOpt = model.typeOpt ?: 0
        val pay = model.pay
        // For example, pay 12.5 is shown as "￥12.50".
        findViewById<TextView>(R.id.charge_qr_amount).text = "￥%.2f".format(pay)

        netClient.getPaymentTypeList()
            .transform {
                it.retData?.filter { type -> PAYS.contains(type.name) }?.let { payTypes ->
                    emit(payTypes)
                }
            }
            .sub {
                // The block runs with the filtered list as receiver; for typePay 4 it picks the
                // entry whose paymentType is 4.
                currentPayType = find { it.paymentType == typePay }
                showByType(pay, typeOpt, typePay)

                findViewById<TextView>(R.id.charge_qr_change).onClick {
                    pickerList(
                        "选择支付方式",
                        mapNotNull { it.name }.toMutableList(),
                        currentPayType?.name
                    ) {
                        currentPayType = find { i -> i.name == it }
                        // If the picked name matches no entry, type 2 is shown instead.
                        showByType(pay, typeOpt, currentPayType?.paymentType ?: 2)
                    }
                }
            }

        // Manual confirmation builds the result from the selected type without waiting for any
        // payment notification.
        findViewById<TextView>(R.id.charge_qr_submit).onClick {
            dialog("是否确认支付完成？") {
                val intent = Intent()
                val result = PaymentResult()
                val settleDetail = SettleDetail()
                settleDetail.pay = "%.2f".format(pay)
                settleDetail.paymentId = currentPayType?.id
                settleDetail.paymentType = currentPayType?.paymentType
                // The settle detail is added to the model before the model is returned as
                // reqModel.
                model.addSettleDetail(settleDetail)
                result.amount = pay
                // The qualifier is needed because the local intent shadows the activity's launch
                // intent.
                result.paymentId = this@QrPayActivity.intent.getStringExtra("key_payment_id")
                result.reqModel = model
                setResult(Activity.RESULT_OK, intent.putExtra("key_obj", result))
                finish()
            }
        }

        // Only a successful result for the order of the QR code shown now closes the page
        socketClient.getFilterPaymentResult()
            .transform { if (it.outTradeNo == currentNo && it.resultCode == "SUCCESS") emit(it) }
            .transform {
                // Fills the socket result with the same amount, payment id and model as the manual
                // path.
                it.amount = pay
                it.paymentId = intent.getStringExtra("key_payment_id")
                it.reqModel = model
                emit(it)
            }
            .sub {
                setResult(Activity.RESULT_OK, Intent().putExtra("key_obj", this))
                finish()
            }
    }

    private fun showByType(
        amount: Double,
        typeOpt: Int,
        payType: Int
    ) {
        // Renames the shared list entry itself, so the picker later lists this name; with no entry
        // selected, nothing is renamed.
        currentPayType?.name = when (payType) {
            1 -> "现金"
            4 -> "微信"
            11 -> "支付宝"
            else -> "--"
        }

        // Cash makes no QR request; it shows a placeholder image and hides the refresh, tips and
        // progress views.
        if (payType == 1) {
            findViewById<TextView>(R.id.charge_qr_title).text = "现金支付"
            findViewById<TextView>(R.id.charge_qr_refresh).visibility = View.GONE
            findViewById<ImageView>(R.id.charge_qr_img).setImageResource(R.mipmap.empty_nodata2)
            findViewById<ImageView>(R.id.charge_qr_img).visibility = View.VISIBLE
            findViewById<TextView>(R.id.charge_qr_tips).visibility = View.GONE
            findViewById<ProgressBar>(R.id.charge_qr_progress).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.charge_qr_title).text = "%s扫一扫 向我付款".format(currentPayType?.name)
            findViewById<TextView>(R.id.charge_qr_refresh).visibility = View.VISIBLE
            // Each call requests a new code. On success it replaces currentNo and loads the image.
            // On failure it shows the returned msg.
            val getQr = {
                netClient.getChargeQr(amount, payType, typeOpt).sub {
                    if (isSuccess()) {
                        currentNo = retData?.outTradeNo
                        findViewById<TextView>(R.id.charge_qr_tips).visibility = View.GONE
                        findViewById<ImageView>(R.id.charge_qr_img).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.charge_qr_img)
                            .loadUrl(retData?.QRCodeUrl?.getQrImg())
                    } else {
                        findViewById<TextView>(R.id.charge_qr_tips).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.charge_qr_tips).text = msg
                    }
                }
            }
            // Inside apply, invoke calls getQr: once right away and again on each refresh tap.
            getQr.apply {
                invoke()
                findViewById<TextView>(R.id.charge_qr_refresh).onClick { invoke() }
            }
        }
    }
}
