/*
 * Shows a dialog that sets a room's charging rule: the user picks a charging template, a start
 * time, an optional expected end given as an hour count, a hand card and a sales code, and an
 * estimated price is shown. Every choice lives in a Ref.ObjectRef holder. The same holders are
 * handed to the helper function objects (loader, template init, request composer, price estimator,
 * pickers), so each of them reads the current selection when it runs. The template list handed to
 * the loader is the list the template picker later offers. On confirm, the dialog checks the
 * inputs in a fixed order, sends a ReqChargingRuleModel through netClient.setChargingRule, and on
 * success calls calv and closes.
 */
package com.torvivo.www.utils.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.BookingWayModel
import com.torvivo.www.net.model.ChargingTemplateModel
import com.torvivo.www.net.model.ReqChargingRuleModel
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.picker.pickerList
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * dialog 设置房间计费规则
 */
fun BaseActivity.dialogChargingRule(room : RoomModel?,
                                    calv : (()->Unit)? = null) {
    dialogCustom(this, R.layout.dialog_layout_charging_rule) {
        dialog.setCancelable(true)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The window is the screen width minus 50 dp wide and wraps its content in height. The
            // transparent background lets the layout draw its own background.
            setLayout(resources.displayMetrics.widthPixels - 50.dp,ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        //计费模板列表
        val chargingTemplateList = arrayListOf<ChargingTemplateModel>()
        //订房模板列表
        val bookingTemplate = arrayListOf<BookingWayModel>()
        // These hour-option labels are shared between LoadBookingTemplate and the duration picker
        // handler, so both work on the same list.
        val preList = arrayListOf<String>()

        val text_room_code = findDialogView<AppCompatTextView>(R.id.text_room_code)   //房间号
        val btn_charging_template = findDialogView<View>(R.id.btn_charging_template)  //计费模板
        val text_charging_template = findDialogView<AppCompatTextView>(R.id.text_charging_template) //计费模板
        val layout_charging_type = findDialogView<View>(R.id.layout_charging_type) //计费类型
        val text_charging_type = findDialogView<AppCompatTextView>(R.id.text_charging_type) //计费类型
        val btn_auto_charging = findDialogView<View>(R.id.btn_auto_charging)  //选择预计下单
        val check_auto_charging = findDialogView<AppCompatCheckBox>(R.id.check_auto_charging)  //选择预计下单

        val btn_charging_stime = findDialogView<View>(R.id.btn_charging_stime) //选择开始时间
        val text_charging_stime = findDialogView<AppCompatTextView>(R.id.text_charging_stime)  //开始时间
        val layout_etime = findDialogView<View>(R.id.layout_etime)  //结束时间
        val text_charging_etime = findDialogView<AppCompatTextView>(R.id.text_charging_etime)  //结束时间
        val btn_charging_etime_duration = findDialogView<View>(R.id.btn_charging_etime_duration) //结束时间（时长）
        val layout_etime_duration = findDialogView<View>(R.id.layout_etime_duration)  //结束时间（时长）
        val text_charging_etime_duration = findDialogView<AppCompatTextView>(R.id.text_charging_etime_duration) //结束时间（时长）

        val layout_hand_code = findDialogView<View>(R.id.layout_hand_code)  //手牌
        val btn_hand_code = findDialogView<View>(R.id.btn_hand_code)  //选择手牌
        val text_hand_code = findDialogView<AppCompatTextView>(R.id.text_hand_code)  //选择手牌

        val text_pre_price = findDialogView<AppCompatTextView>(R.id.text_pre_price) //预计金额

        val btn_sales_code = findDialogView<View>(R.id.btn_sales_code)  //选择销售code
        val text_sales_code = findDialogView<TextView>(R.id.text_sales_code)  //选择销售code

        // The holders start with a null element. The lambdas and helper objects below replace or
        // read the element instead of capturing fixed values.
        val selChargingTemplate = Ref.ObjectRef<ChargingTemplateModel?>() //选中的 模板
        val selPreList = Ref.ObjectRef<BookingWayModel?>()    //选中的订房模板
        val selHandCodeModel = Ref.ObjectRef<HandCardInfo?>()   //选中的手牌
        val selSalesCode = Ref.ObjectRef<String?>()   // 选中 销售code

        //设置默认的销售code
        selSalesCode.element = if (getSysOrgSet()?.saleDefaultPerson.getOe()) getUser(this@dialogChargingRule).code else null
        text_sales_code.text = selSalesCode.element.getOe()

        val g1 = GenerateHoursByStepFunction  //小时时长生成器
        val ct = CalculateTimeFunction        //🕛时间 计算器

        //初始化模板选择
        val init = InitTemplateFunction(LoadBookingTemplate(
            bookingTemplate, this@dialogChargingRule,
            selChargingTemplate, selPreList,
            preList, g1, text_charging_etime_duration,
            text_charging_etime, ct, text_charging_stime
        ),
            text_charging_template,
            layout_charging_type,
            text_charging_type
        )
        //加载初始化的计费模板
        // The trailing call starts the template load right away; the result stores the template
        // it selects as the current one.
        LoadChargingTemplate(this@dialogChargingRule, chargingTemplateList, selChargingTemplate, init)()

        //设置基本信息
        text_room_code.text = room?.roomCode.getOe()
        // The start time defaults to the current moment in this format. Because the confirm
        // handler only rejects the "请选择时间" placeholder, this default already passes that check.
        text_charging_stime.text = "yyyy-MM-dd HH:mm:ss".formatDate(Date())

        //仅手牌设备可见手牌位置
        layout_hand_code.visibility = if (isHandPlate)View.VISIBLE else View.GONE

        //封装请求信息
        val composeReq = ComposeReqFunction(selChargingTemplate, this@dialogChargingRule, room, selHandCodeModel,
            text_charging_stime, check_auto_charging, text_charging_etime_duration,
            text_charging_etime, selPreList, selSalesCode)
        // The selections are passed as shared refs rather than values, so each price estimate and
        // request reads whatever is selected when it runs.
        val initPrePrice = InitPrePriceFunction(composeReq, this@dialogChargingRule, text_pre_price)

        //***********开始绑定事件***********
        //选择计费模板
        btn_charging_template.onClick {
            // The picker offers chargingTemplateList with the current template preselected. A pick
            // replaces the shared selection and passes the new template to init, so the type and
            // booking-dependent views follow it.
            this@dialogChargingRule.pickerList("选择计费规则", chargingTemplateList, selChargingTemplate.element, {}, { d -> d.name.getOe() }) {
                selChargingTemplate.element = it
                init(it)
            }
        }
        //选择开始时间
        btn_charging_stime.onClick {
            // A new picker object is built on each click. It receives ct and initPrePrice so it
            // can refresh the end time and the price for the new start.
            ChargingRuleStartTimePicker(this@dialogChargingRule, text_charging_stime, check_auto_charging,
                text_charging_etime, selChargingTemplate, ct, selPreList, initPrePrice)(it)
        }
        btn_hand_code.onClick { ChargingRuleHandCodePicker(this@dialogChargingRule, room, selHandCodeModel, text_hand_code)(it) } //选择手牌
        btn_sales_code.onClick { ChargingRuleSalesPicker(this@dialogChargingRule, selSalesCode, text_sales_code)(it) } //选择销售code
        btn_auto_charging.onClick { //选择预计下单
            // Flipping the checkbox here triggers the checked-change listener below, which does
            // the actual view and price updates.
            check_auto_charging.isChecked = !check_auto_charging.isChecked
        }

        //设置预计下单信息
        check_auto_charging.setOnCheckedChangeListener { _, isChecked ->
            layout_etime.visibility = if (isChecked)View.VISIBLE else View.GONE
            // Both end-time rows are visible only while expected ordering is checked.
            layout_etime_duration.visibility = if (isChecked)View.VISIBLE else View.GONE

            if (isChecked) {
                // For a type-2 template, the duration comes from the selected booking's hour,
                // falling back to 1 when no booking is selected. Any other type uses 1. Example:
                // booking hour 3 gives "3小时", and the end time is ct(start, 3).
                text_charging_etime_duration.text =
                    if (selChargingTemplate.element?.type == 2)"${selPreList.element?.hour?:1}小时"
                    else  "1小时"
                text_charging_etime.text = ct(text_charging_stime.text.toString(),
                    if (selChargingTemplate.element?.type == 2)selPreList.element?.hour
                    else 1)
                // The price is estimated only when ordering is switched on. Switching it off just
                // hides the price row without clearing the end-time texts.
                initPrePrice()
            } else {
                text_pre_price.visibility = View.GONE
            }
        }
        //小时选择器
        btn_charging_etime_duration.onClick {
            // The duration handler shares preList, the duration and end-time texts, and
            // initPrePrice. A new hour choice can therefore recompute the end time and price in
            // one place.
            DialogChargingRuleDurationClick(this@dialogChargingRule, preList, text_charging_etime_duration,
                text_charging_etime, selChargingTemplate, ct, text_charging_stime, initPrePrice)(it)
        }
        // Closing discards all selections; nothing is sent.
        findDialogView<View>(R.id.btn_close).onClick { dismiss() } //关闭按钮
        findDialogView<View>(R.id.btn_ensure).onClick { //确定按钮
            // Validation runs in this order: template, then hand card, then start time, then end
            // time. Each failed check shows a toast and returns from the click handler, so the
            // dialog stays open.
            selChargingTemplate.element?.let { template ->
                val req = ReqChargingRuleModel(this@dialogChargingRule)
                req.roomCode = room?.roomCode.getOe()
                req.templateId = template.id
                // The hand card is required only on hand-plate devices, matching the visibility of
                // its row.
                if (isHandPlate && selHandCodeModel.element == null) {
                    showToast("请选择手牌")
                    return@onClick
                }
                req.handCode = selHandCodeModel.element?.code
                req.handId = selHandCodeModel.element?.id
                req.type = template.type
                // startType is always 2 here. endType is 3 with ordering checked and 1 without.
                req.startType = 2
                // A start-time text equal to the "请选择时间" placeholder is treated as unset.
                val sTime = text_charging_stime.text.toString().takeIf { it != "请选择时间" }
                if (sTime == null) {
                    showToast("请选择开始时间")
                    return@onClick
                }
                req.startTime = sTime
                if (check_auto_charging.isChecked) {
                    req.endType = 3
                    // The hour count is read back from the label by stripping "小时". For example,
                    // "3小时" gives 3, and text that isn't a number gives null.
                    req.endHour = text_charging_etime_duration.text.toString().replace("小时", "").toIntOrNull()
                    val eTime = text_charging_etime.text.toString().takeIf { it != "请选择时间" }
                    if (eTime == null) {
                        showToast("请选择结束时间")
                        return@onClick
                    }
                    req.endTime = eTime
                } else {
                    req.endType = 1
                }
                // bookingId and salesCode stay null when nothing was picked.
                req.bookingId = selPreList.element?.id
                req.salesCode = selSalesCode.element
                // The request runs behind a progress dialog. On success, calv is called before the
                // dialog is dismissed. On failure, the server message is shown and the dialog
                // stays open for another try.
                sub(netClient.setChargingRule(req).dialogProgress(this@dialogChargingRule)) {
                    if (isSuccess()) {
                        calv?.invoke()
                        showToast("计费规则设置成功")
                        dismiss()
                    } else {
                        showToast("计费规则设置失败：$msg")
                    }
                }
            } ?: showToast("请选择计费规则")
        }
    }
}
