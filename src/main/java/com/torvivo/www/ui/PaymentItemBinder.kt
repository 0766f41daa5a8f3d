/*
 * Binds one payment-method row: it picks an icon from the name text, shows the name and the stored
 * amount, and manages an amount field whose edits are written back into activity.dataList at the
 * holder's position. When the field gains focus, it fills in a default amount from the activity's
 * remaining-amount getters, refreshes the paid-amount label and pay button, and attaches a new
 * TextWatcher. Losing focus detaches that watcher. The watcher compares each edit with the text
 * before it and rolls the field back when the value rises past the allowed limit, gets more than
 * two decimals, or adds a digit after a lone 0. After each accepted edit, updateUi recomputes both
 * labels from the activity.
 */
package com.torvivo.www.ui

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.AggPaymentType
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import kotlin.math.max

/**
 * 支付项 ViewHolder 的绑定器。
 *
 * 给定 ViewHolder 与对应的模型 [ResPaymentTypeListModel.RetData]，构造：
 * - 图标/名称
 * - 可输入金额框（校验可用金额上限、小数位数，以及空白等中间态）
 * - 底部文案、按钮文案
 *
 */
internal class PaymentItemBinder(
    private val holder: EasyHolder<ResPaymentTypeListModel.RetData>,
    private val activity: PaymentDetailActivity
) : (ResPaymentTypeListModel.RetData) -> Unit {

    override fun invoke(data: ResPaymentTypeListModel.RetData) {

        // Only rows with itemType 0 are bound here, and every other row is left untouched.
        if (holder.item?.itemType != 0) return

        // 图标
        holder.setImageResource(R.id.image_icon, when {
            // The keywords are checked in this order and the first match wins; a name with none of
            // them gets the generic icon.
            data.name.getOe().contains("现金") -> R.mipmap.ic_pay_cash
            data.name.getOe().contains("微信") -> R.mipmap.ic_pay_wx
            data.name.getOe().contains("支付宝") -> R.mipmap.ic_pay_ali
            data.name.getOe().contains("银联") -> R.mipmap.ic_pay_unio
            else -> R.mipmap.ic_pay_other
        })

        // 标题/文案
        holder.setText(com.saas.xyu.R.id.text_name, data.name.getOe())

        // 输入金额
        val editAmount = holder.getView<AppCompatEditText>(com.saas.xyu.R.id.edit_amount)
        // If a recycled field still has focus, clearing it first lets the listener from the
        // earlier bind remove its watcher before the text below is replaced.
        editAmount.clearFocus()
        editAmount.setText(if (data.inputAmount != null) data.inputAmount.getOe().toString() else "")

        // This is local to each bind and captured by the focus listener, so a focus loss removes
        // only the watcher that this bind's last focus gain added.
        var textWatcher: TextWatcher? = null
        editAmount.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // 获得焦点时设置默认金额
                holder.item?.inputAmount =
                    if (activity.from == PaymentFrom.consumeMember || activity.from == PaymentFrom.consumeFIT) {
                        // For member or FIT consumption, a cash row gets the remaining amount only
                        // while the payable cash amount is positive; any other row gets the
                        // unlimited remaining amount, clamped at zero.
                        if (data.isCash.getOe() && activity.getPayableCashPaymentAmount() > 0.0) {
                            activity.getRemainingAmount()
                        } else {
                            max(activity.getRemainingUnlimitedAmount(), 0.0)
                        }
                    } else {
                        activity.getRemainingAmount()
                    }

                // A zero default leaves the field empty rather than showing a zero.
                val defaultText = if (data.inputAmount.getOe() != 0.0) {
                    data.inputAmount.getMoney()
                } else {
                    ""
                }
                editAmount.setText(defaultText)
                // This puts the cursor at the end so typing continues after the default.
                editAmount.setSelection(defaultText.length)

                // 更新实付/按钮
                activity.findViewById<AppCompatTextView>(R.id.text_pos_amount_paid)
                    .text = "实付：${activity.getActualAmount().getMoney()}"

                sysOrgSet.let { setSet ->
                    val payButtonText = AggPaymentType.fromInt(setSet?.payType).payTypeName().getOe()
                    // If the remaining amount is 0, the button reads 确认支付 with no suffix; with a
                    // payment name and a remaining 12.5, it reads that name followed by (12.5).
                    activity.findViewById<AppCompatButton>(R.id.btn_pay).text =
                        (if (payButtonText.isEmpty() || activity.getRemainingAmount() == 0.0) "确认支付" else payButtonText) +
                                (if (activity.getRemainingAmount() == 0.0) "" else "(${activity.getRemainingAmount()})")

                    // The watcher is built inside the let so that payButtonText stays captured for
                    // every later updateUi call.
                    textWatcher = object : TextWatcher {
                        // This is the text before the current edit, and it is restored whenever
                        // the edit is rejected.
                        private var lastAcceptedText = ""
                        // It is set around each rollback setText so the re-entrant callbacks
                        // neither overwrite lastAcceptedText nor validate the restored text again.
                        private var isInternalChange = false

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            if (!isInternalChange) lastAcceptedText = s?.toString() ?: ""
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            if (isInternalChange) return

                            val newStr = s?.toString() ?: ""
                            val oldStr = lastAcceptedText
                            val oldValue = oldStr.toDoubleOrNull() ?: 0.0
                            // The limit is recomputed on every keystroke with the same rule as the
                            // focus default, because other rows may have changed it.
                            val remainingAmount = if (activity.from == PaymentFrom.consumeMember || activity.from == PaymentFrom.consumeFIT) {
                                if (data.isCash == true && activity.getPayableCashPaymentAmount() > 0.0) {
                                    activity.getRemainingAmount()
                                } else {
                                    max(activity.getRemainingUnlimitedAmount(), 0.0)
                                }
                            } else {
                                activity.getRemainingAmount()
                            }

                            // 辅助函数：判断是否是中间态（空，"."，"0."）
                            fun isIntermediate(str: String) = str.isEmpty() || str == "." || str == "0."

                            // 删除操作
                            if (before > 0 && count == 0) {
                                // Deleting down to empty, "." or "0." clears the stored amount to
                                // null instead of storing 0.
                                if (isIntermediate(newStr)) {
                                    // 删空了或只剩中间态，金额置空
                                    activity.dataList[holder.layoutPosition].inputAmount = null
                                    updateUi(payButtonText)
                                    return
                                }

                                val newVal = newStr.toDoubleOrNull() ?: 0.0
                                // 校验最大值、小数位等，不通过就回退输入
                                if (newVal > oldValue) {
                                    if (remainingAmount >= 0 && newVal <= remainingAmount + oldValue) {
                                        // allow within limit
                                    } else {
                                        // On rollback, the old text, the cursor at its end, and
                                        // the old numeric value are all restored so the field and
                                        // dataList stay in step.
                                        isInternalChange = true
                                        editAmount.setText(oldStr)
                                        editAmount.setSelection(oldStr.length)
                                        isInternalChange = false
                                        activity.dataList[holder.layoutPosition].inputAmount = oldValue
                                        return
                                    }
                                }
                                val dotIdx = newStr.indexOf('.')
                                if (dotIdx >= 0) {
                                    val floatPart = newStr.substring(dotIdx + 1)
                                    if (floatPart.length > 2) {
                                        isInternalChange = true
                                        editAmount.setText(oldStr)
                                        editAmount.setSelection(oldStr.length)
                                        isInternalChange = false
                                        activity.dataList[holder.layoutPosition].inputAmount = oldValue
                                        return
                                    }
                                }
                                // Unparsable text stores null here.
                                activity.dataList[holder.layoutPosition].inputAmount = newStr.toDoubleOrNull()
                                updateUi(payButtonText)
                                return
                            }

                            // 常规输入
                            if (count > 0) {
                                // This is the inserted text, clipped so that start + count never
                                // goes past the new string's length.
                                val inputChar = newStr.substring(
                                    start,
                                    (start + count).coerceAtMost(newStr.length)
                                )
                                // 旧值为 "0" 时只允许输入"."，其他立刻回退
                                if (oldStr == "0" && inputChar != ".") {
                                    isInternalChange = true
                                    editAmount.setText(oldStr)
                                    editAmount.setSelection(oldStr.length)
                                    isInternalChange = false
                                    activity.dataList[holder.layoutPosition].inputAmount = oldValue
                                    return
                                }
                                // 小数点后超过2位直接回退
                                val dotIdx = newStr.indexOf('.')
                                // At most two decimals are allowed; for example, typing a third
                                // digit into 12.34 gives 12.345, whose three-digit fraction is
                                // rolled back.
                                if (dotIdx >= 0) {
                                    val floatPart = newStr.substring(dotIdx + 1)
                                    if (floatPart.length > 2) {
                                        isInternalChange = true
                                        editAmount.setText(oldStr)
                                        editAmount.setSelection(oldStr.length)
                                        isInternalChange = false
                                        activity.dataList[holder.layoutPosition].inputAmount = oldValue
                                        return
                                    }
                                }
                                // A rise must stay within remainingAmount above the old value:
                                // with 20 entered and 30 remaining, 45 is kept but 55 is rolled
                                // back.
                                if (!isIntermediate(newStr)) {
                                    val newVal = newStr.toDoubleOrNull() ?: 0.0
                                    if (newVal > oldValue) {
                                        // Unlike the deletion branch, a remaining amount of
                                        // exactly 0 rejects every rise here.
                                        if (remainingAmount > 0 && newVal <= remainingAmount + oldValue) {
                                            // allow within limit
                                        } else {
                                            isInternalChange = true
                                            editAmount.setText(oldStr)
                                            editAmount.setSelection(oldStr.length)
                                            isInternalChange = false
                                            activity.dataList[holder.layoutPosition].inputAmount = oldValue
                                            return
                                        }
                                    }
                                    activity.dataList[holder.layoutPosition].inputAmount = newStr.toDoubleOrNull()
                                } else {
                                    // A typed intermediate state such as "." or "0." clears the
                                    // stored amount until a number follows.
                                    activity.dataList[holder.layoutPosition].inputAmount = null
                                }
                            } else {
                                // count == 0, before == 0
                                activity.dataList[holder.layoutPosition].inputAmount = newStr.toDoubleOrNull()
                            }
                            updateUi(payButtonText)
                        }

                        override fun afterTextChanged(s: Editable?) {}
                    }
                    editAmount.addTextChangedListener(textWatcher)
                }
            } else {
                // When the field loses focus, its watcher is detached so later programmatic text
                // changes are not validated or written back.
                textWatcher?.let {
                    editAmount.removeTextChangedListener(it)
                }
            }
        }
    }

    // 刷新实付金额与支付按钮文案
    private fun updateUi(paymentName: String) {
        // This recomputes the same paid label and button text as the focus-gain path, reading the
        // activity's current totals after each accepted edit.
        activity.findViewById<AppCompatTextView>(R.id.text_pos_amount_paid)
            .text = "实付：${activity.getActualAmount().getMoney()}"
        activity.findViewById<AppCompatButton>(R.id.btn_pay).text =
            (if (paymentName.isEmpty() || activity.getRemainingAmount() == 0.0) "确认支付" else paymentName) +
                    (if (activity.getRemainingAmount() == 0.0) "" else "(${activity.getRemainingAmount()})")
    }
}
