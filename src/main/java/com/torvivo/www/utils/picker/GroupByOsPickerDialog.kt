/*
 * Shows a bottom-sheet dialog that redeems one chosen group-buy voucher against a consumption
 * record, then runs the caller's callback once redemption succeeds. The code can be typed into
 * editCode or arrive from the scan screen through the activity's bus. A scanned code containing
 * "douyin" is first verified with the server, which fills in the code and passes its result
 * onward. actionGroupBy sends the request to groupByReceipt when the model's isVerify() is true
 * and to groupBy otherwise; groupBy is also the fallback after the user confirms an already-used
 * code on platform type 1. All network paths share one lazily created progress dialog in loading,
 * and isQRCodeResult keeps a second scan from starting while a verification is in flight.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.google.gson.reflect.TypeToken
import com.lihang.ShadowLayout
import com.torvivo.www.ActionGropuByScan
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.GroupByModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.RetDyReceiptModel
import com.torvivo.www.ui.GroupByScanActivity
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getGSON
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * Holds the consumption being billed, whether the voucher pays a price difference (isDiff), the
 * chosen voucher and the callback to run after a successful redemption.
 */
class GroupByOsPickerDialog(
    private val activity: BaseActivity,
    private val capturedConsume: ResConsumeListModel.RetData.Consume,
    private val isDiff: Boolean,
    private val groupByModel: GroupByModel,
    private val block: () -> Unit
) : DialogLifeCycle(activity, R.style.dialogPicker) {
    private lateinit var consume: ResConsumeListModel.RetData.Consume
    private lateinit var textItemInfo: AppCompatTextView
    private lateinit var layoutImage: ShadowLayout
    private lateinit var textName: AppCompatTextView
    private lateinit var textItemName: AppCompatTextView
    private lateinit var textItemPrice: AppCompatTextView
    private lateinit var textItemDiffPrice: AppCompatTextView
    /**
     * groupByReceipt and groupBy both read the voucher code from this field when they send, so
     * whatever was typed or scanned last is what gets submitted.
     */
    lateinit var editCode: AppCompatEditText
    private lateinit var imageScan: AppCompatImageView

    /**
     * Shared progress dialog, created on first use by any network path and reused after that; the
     * branches dismiss it but never set it back to null.
     */
    var loading: DialogLifeCycle? = null
    /**
     * Scan guard: set true when a scan is accepted and reset after a plain code is filled in or a
     * verification request ends, so bus messages arriving in between are dropped.
     */
    val isQRCodeResult = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(activity).inflate(R.layout.picker_layout_group_by_os, null)
        setContentView(view)
        val dialog = DialogModel(view, this)
        // Views must be bound here before initData runs below, because initData writes into the
        // lateinit text views.
        onInit(dialog)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            setWindowAnimations(R.style.dialogAnim)
        }
        consume = capturedConsume
        // Collected in the dialog's scope, so the collector ends when the dialog closes.
        activity.bus.busReceiver.onEach { model ->
            when (model.code) {
                // Only scan-result messages are handled; other bus codes are ignored by this
                // dialog.
                Bus.CODE_GROUP_BY_QRCODE -> {
                    model.msg?.let { str ->
                        val data = getGSON().fromJson<ActionGropuByScan>(
                            str, object : TypeToken<ActionGropuByScan>() {}.type
                        )
                        data?.let {
                            if (!isQRCodeResult.get()) {
                                isQRCodeResult.set(true)
                                // A code such as "abcDouYin123" goes to groupByDyQRCodeVerify and
                                // leaves the guard set until its response arrives; any other code
                                // goes straight into the input and the guard is released at once.
                                if (isDouyinQRCode(data.code.getOe())) {
                                    groupByDyQRCodeVerify(data.code.getOe())
                                } else {
                                    editCode.setText(data.code.getOe())
                                    isQRCodeResult.set(false)
                                }
                            }
                        }
                    }
                }
            }
        }.launchIn(dialogScope)
        // Fills the labels from the constructor arguments, so it needs onInit to have bound the
        // views first.
        initData()
    }

    /**
     * Matches anywhere in the string and ignores case, so "abcDouYin123" returns true and an empty
     * string returns false.
     */
    fun isDouyinQRCode(qrCode: String): Boolean {
        // 使用正则表达式部分匹配 "douyin" 字符串
        val regex = Regex("douyin", RegexOption.IGNORE_CASE)

        // 将二维码字符串转换为小写并进行匹配
        return regex.containsMatchIn(qrCode.lowercase())
    }

    /**
     * Binds each view by id and wires the scan icon and the confirm button; the confirm button
     * calls actionGroupBy with no verification result, so a typed code never carries one.
     */
    private fun onInit(dialog: DialogModel) {
        textItemInfo = dialog.findDialogView(R.id.text_item_info) as AppCompatTextView
        layoutImage = dialog.findDialogView(R.id.layout_image) as ShadowLayout
        textName = dialog.findDialogView(com.saas.xyu.R.id.text_name) as AppCompatTextView
        textItemName = dialog.findDialogView(R.id.text_item_name) as AppCompatTextView
        textItemPrice = dialog.findDialogView(R.id.text_price) as AppCompatTextView
        textItemDiffPrice = dialog.findDialogView(R.id.text_diff_price) as AppCompatTextView
        editCode = dialog.findDialogView(R.id.edit_code) as AppCompatEditText
        imageScan = dialog.findDialogView(R.id.image_scan) as AppCompatImageView
        dialog.setClick(R.id.image_scan) {
            actionJumpQRCodeScan()
        }
        dialog.setClick(com.saas.xyu.R.id.btn_ensure) {
            actionGroupBy()
        }
    }

    /**
     * The dialog receives scan results only through the bus collector set up in onCreate, not as a
     * return value from this call.
     */
    private fun actionJumpQRCodeScan() {
        activity.jump(GroupByScanActivity::class.java)
    }

    /**
     * Submits the redemption with the optional verification result, the consumption's ids and
     * clock type, the current code, a mode flag (2 when isDiff, otherwise 1) and the voucher's
     * ids, price and platform.
     */
    private fun groupByReceipt(dyVerifyResult: RetDyReceiptModel? = null) {
        // An empty code stops here with a toast; loading is dismissed in case the scan path had
        // already shown it.
        if (editCode.text.toString().isEmpty()) {
            loading?.dismiss()
            activity.showToast("团购券码不能为空")
            return
        }
        if (loading == null) {
            loading = activity.dialogProgress()
        }
        if (!loading?.isShowing.getOe()) {
            loading?.show()
        }
        activity.sub(
            activity.netClient.groupBuyReceipt(
                dyVerifyResult,
                capturedConsume.itemId,
                capturedConsume.consumeId,
                capturedConsume.clockType,
                editCode.text.toString(),
                if (isDiff) 2 else 1,
                groupByModel.itemId,
                groupByModel.id,
                groupByModel.price,
                groupByModel.platformId
            )
        ) {
            // On success the progress dialog closes, then this dialog, then the callback runs,
            // whether or not a verification result was passed.
            if (isSuccess()) {
                activity.showToast("核销成功")
                if (dyVerifyResult != null) {
                    loading?.dismiss()
                    dismiss()
                    block()
                } else {
                    loading?.dismiss()
                    dismiss()
                    block()
                }
            } else {
                // For platform type 1, a failure message saying the code was already verified or
                // used opens a confirmation; accepting it records the code through groupBy
                // instead.
                if (groupByModel.platformType == 1
                    && (msg.getOe().contains("已被验证") || msg.getOe().contains("已被使用"))
                ) {
                    loading?.dismiss()
                    activity.dialogConfirm(
                        msg = "此券已被核销,确定记录当前已被核销的券码吗"
                    ) {
                        groupBy()
                    }
                } else {
                    loading?.dismiss()
                    // Any other failure shows the server message, or a generic retry message when
                    // it is null.
                    activity.showToast(msg ?: "网络波动，请稍后重试")
                }
            }
        }
    }

    /**
     * Verifies a scanned code with the platform, copies the first certificate's encrypted code
     * into the input, and passes the whole response to actionGroupBy so groupByReceipt can send it
     * along.
     */
    fun groupByDyQRCodeVerify(qrCode: String) {
        if (loading == null) {
            loading = activity.dialogProgress()
        }
        if (!loading?.isShowing.getOe()) {
            loading?.show()
        }
        activity.sub(
            activity.netClient.groupBuyDyQRCodeVerify(qrCode, groupByModel.platformId)
                .onCompletion { cause -> if (cause != null) isQRCodeResult.set(false) }
        ) {
            isQRCodeResult.set(false)
            if (isSuccess()) {
                activity.showToast("团购券码获取成功")
                // Only the first certificate is used; any further ones are ignored.
                editCode.setText(retData?.certificates?.firstOrNull()?.encryptedCode.getOe())
                actionGroupBy(retData)
            } else {
                // Failure dismisses the progress dialog, while success leaves it showing for the
                // redemption call that follows.
                loading?.dismiss()
                activity.showToast(msg ?: "网络波动，请稍后重试")
            }
        }
    }

    /**
     * Records the voucher code with the same consumption and voucher fields as groupByReceipt, but
     * without a verification result or clock type.
     */
    fun groupBy() {
        if (loading == null) {
            loading = activity.dialogProgress()
        }
        if (!loading?.isShowing.getOe()) {
            loading?.show()
        }
        activity.sub(
            activity.netClient.groupBuyConfirm(
                capturedConsume.itemId,
                capturedConsume.consumeId,
                editCode.text.toString(),
                if (isDiff) 2 else 1,
                groupByModel.itemId,
                groupByModel.id,
                groupByModel.price,
                groupByModel.platformId
            )
        ) {
            // The progress dialog is closed before either branch, so a failure leaves only the
            // toast on screen.
            loading?.dismiss()
            if (isSuccess()) {
                dismiss()
                block()
            } else {
                activity.showToast(msg ?: "网络波动，请稍后重试")
            }
        }
    }

    /**
     * Shared entry for the confirm button and the scan path; it only creates the progress dialog,
     * and each branch shows it itself.
     */
    fun actionGroupBy(dyVerifyResult: RetDyReceiptModel? = null) {
        if (loading == null) {
            loading = activity.dialogProgress()
        }
        // When isVerify() is false, groupBy runs and dyVerifyResult is not sent.
        if (groupByModel.isVerify()) {
            groupByReceipt(dyVerifyResult)
        } else {
            groupBy()
        }
    }

    private fun initData() {
        textItemInfo.text =
            "消费项目：${capturedConsume.itemName.getOe()}${capturedConsume.price.getOe()}"
        textName.text = groupByModel.platformName.getOe()
        var color: Int
        // An icon value that Color.parseColor rejects, such as null or "red-ish", falls back to
        // white.
        try {
            color = Color.parseColor(groupByModel.icon)
        } catch (e: Exception) {
            color = Color.parseColor("#FFFFFF")
        }
        layoutImage.setLayoutBackground(color)
        textItemName.text = groupByModel.itemName.getOe()
        // Grey item name for a price-difference voucher, red otherwise.
        textItemName.setTextColor(if (isDiff) Color.parseColor("#9B9B9B") else Color.parseColor("#D0021B"))
        textItemPrice.text = "团购价¥${groupByModel.price.getMoney()}"
        // The difference price is always written but is visible only when isDiff is true.
        textItemDiffPrice.isVisible = isDiff
        textItemDiffPrice.text = "【补差¥${groupByModel.diffPrice.getMoney()}】"
    }
}

/**
 * 核销团购券：打开所选团购券的核销框，核销成功后执行 block
 */
fun BaseActivity.pickerGroupByOS(
    consume: ResConsumeListModel.RetData.Consume,
    isDiff: Boolean,
    groupByModel: GroupByModel,
    block: () -> Unit
) = GroupByOsPickerDialog(this, consume, isDiff, groupByModel, block).show()
