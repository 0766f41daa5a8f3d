/*
 * Binds one payment-method row: for itemType 0 it sets an icon and a name, then wires the amount
 * box so that each edit is checked, written to the item's inputAmount and summed into
 * textTotalInputCapital. The box allows at most two decimals, no digit after a lone "0", and no
 * rise larger than remainAmount(). remainAmount and totalInputAmount are called on every
 * keystroke, so they see the items' current amounts. Every row also gets a click handler built
 * from dataList and paymentList.
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import java.math.BigDecimal

/**
 * 类说明：会员余额抵扣选择支付方式适配器
 */
class PickerMemberBalanceOffsetAdapter(
    private val remainAmount: () -> Double,//剩余本金金额
    private val dataList: List<ResPaymentTypeListModel.RetData>, //支付方式集合
    private val textTotalInputCapital: AppCompatTextView, //输入的本金金额文本
    private val totalInputAmount: () -> Double,
    private val paymentList: List<ResPaymentTypeListModel.RetData>
) : (EasyHolder<ResPaymentTypeListModel.RetData>) -> Unit {

    override fun invoke(holder: EasyHolder<ResPaymentTypeListModel.RetData>) {
        holder.onHasItem {
            if (holder.item?.itemType == 0) {
                // Names are matched in this order, so the first substring found picks the icon,
                // and a name with no match gets ic_pay_other.
                holder.setImageResource(
                    R.id.image_icon,
                    if (getOe(name).contains("现金"))
                        R.mipmap.ic_pay_cash
                    else if (getOe(name).contains("微信"))
                        R.mipmap.ic_pay_wx
                    else if (getOe(name).contains("支付宝"))
                        R.mipmap.ic_pay_ali
                    else if (getOe(name).contains("银联"))
                        R.mipmap.ic_pay_unio
                    else
                        R.mipmap.ic_pay_other
                )

                holder.setText(com.saas.xyu.R.id.text_name, getOe(name))

                // Holders are reused, so the watcher an earlier binding saved in the tag is
                // removed first; otherwise the setText below would fire it and write this amount
                // into another item.
                val editText = holder.getView<AppCompatEditText>(com.saas.xyu.R.id.edit_amount)
                (editText.getTag(com.saas.xyu.R.id.edit_amount) as? TextWatcher)?.let {
                    editText.removeTextChangedListener(it)
                }
                // Restores this item's amount, or clears the box when the item has none.
                editText.setText(if (inputAmount != null) "${getOe(inputAmount)}" else "")
                val watcher = object : TextWatcher {
                    var inputDonateAmount: Double? = null
                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                        //NOOP
                    }

                    // The last parameter counts inserted characters. A one-character insert and
                    // any plain insert (a paste or autofill replacing nothing) are checked; setText
                    // here replaces the whole text and isn't.
                    override fun onTextChanged(字符串: CharSequence?, p1: Int, p2: Int, 增加的字数: Int) {
                        if (增加的字数 != 0) {
                            if (增加的字数 == 1 || p2 == 0) {
                                //删除的是刚输入的那一位
                                val deleteAfterStr =
                                    getOe(字符串.toString()).removeRange(p1, p1 + 增加的字数)
                                //判断刚输入的字是不是小数点.
                                val deleteStr = getOe(字符串.toString()).substring(p1, p1 + 增加的字数)
                                //把字符串转成数字
                                val deleteAfterDouble = getOe(deleteAfterStr.toDoubleOrNull())//删除被选中文字后的金额
                                // deleteAfterStr is the text without the typed character,
                                // oldDouble the value with it.
                                val oldDouble = getOe(getOe(字符串.toString()).toDoubleOrNull())//删除被选中文字前的金额
                                // Typing a digit right after a lone "0" turns "05" back into "0";
                                // a digit at position 0 ("50") or a "." ("0.") skips this rule.
                                if (deleteAfterStr == "0" && deleteStr != "." && p1 > 0) {
                                    //如果删除后的结果=0, 且删除的结果不是小数点
                                    editText.setText(deleteAfterStr)
                                    editText.text?.let { editable -> editText.setSelection(editable.length) }
                                } else {
                                    if (getOe(字符串.toString()).contains(".")) {
                                        //有小数点
                                        if (getOe(字符串.toString()).substring(
                                                getOe(字符串.toString()).indexOf(".") + 1,
                                                getOe(字符串.toString()).length
                                            ).length > 2
                                        ) {
                                            // More than two decimals are undone, so "1.234"
                                            // returns to "1.23".
                                            editText.setText(deleteAfterStr)
                                            editText.text?.let { editable -> editText.setSelection(editable.length) }
                                        } else {
                                            // The item still holds the old value here, so an
                                            // insert is undone when it raises the amount by more
                                            // than remainAmount(). With 0.01 remaining, 5.2
                                            // becoming 5.29 exceeds 5.21 and reverts to 5.2.
                                            if (remainAmount() < 0.0 || oldDouble > remainAmount() + deleteAfterDouble) {
                                                editText.setText(deleteAfterStr)
                                                editText.text?.let { editable -> editText.setSelection(editable.length) }
                                            }
                                        }
                                    } else if (remainAmount() <= 0.0 || oldDouble > remainAmount() + deleteAfterDouble) {
                                        // Without a point the same limit applies, and a remainder
                                        // of zero or less blocks every checked insert. With 10
                                        // remaining, 5 becoming 50 exceeds 15 and reverts to 5.
                                        editText.setText(deleteAfterStr)
                                        editText.text?.let { editable -> editText.setSelection(editable.length) }
                                    }
                                }
                            }
                        }
                        // Also runs in the nested call that each corrective setText fires, so the
                        // item ends with the box's final text, or null when that text doesn't
                        // parse.
                        inputDonateAmount = editText.text.toString().toDoubleOrNull()
                        holder.item?.inputAmount = inputDonateAmount

                        // BigDecimal cuts the total to two decimals without rounding, then prints
                        // it as a Double: 12.349 shows as ¥12.34 and 12.5 as ¥12.5.
                        textTotalInputCapital.text =
                            "¥${BigDecimal("${totalInputAmount()}").setScale(
                                2,
                                BigDecimal.ROUND_DOWN
                            ).toDouble()}"
                    }

                    override fun afterTextChanged(p0: Editable?) {
                        //NOOP
                    }

                }
                // Attached after the restore above, so the restored value is neither checked nor
                // written back; the tag lets the next binding remove this watcher.
                editText.addTextChangedListener(watcher)
                editText.setTag(com.saas.xyu.R.id.edit_amount, watcher)
            }
            holder.onItemClick(PickerMemberBalanceOffsetItemClick(dataList, paymentList))
        }
    }
}
