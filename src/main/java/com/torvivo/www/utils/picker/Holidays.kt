/*
 * Two BaseFragment extensions each open a titled dialog from a layout, wire its views, and on
 * submit send one netClient request through sub. Only when the reply's isSuccess check passes do
 * they dismiss the dialog and invoke the optional calv callback; otherwise the reply's msg is
 * toasted. The first collects a start time, an end time and a remark; the second sends two
 * booleans from a two-button toggle and a checkbox.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.widget.CheckBox
import android.widget.EditText
import com.github.androidpicker.wheelpicker.entity.DatimeEntity
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.isEmpty

/**
 * 设置技师休假
 */
fun BaseFragment.pickerHolidays(pId:String?, pCode:String?, pName:String?, calv: (()->Unit)? = null) {

    pickerTitle(R.layout.picker_holiday, "技师休假") {
        val picker = this

        // Shows the code in parentheses before the name; a null argument prints as "null" through
        // String.format.
        picker.findDialogView<InfoShowView>(R.id.item_change_tech_name).value = "(%s)%s".format(pCode, pName)
        // Set only when the matching picker is confirmed, so these flags gate submission.
        var sTime: String? = null
        var eTime: String? = null
        val startView:InfoInputShowView = picker.findDialogView(R.id.tv_start_time)
        val endView:InfoInputShowView = picker.findDialogView(R.id.tv_end_time)
        val markInput:EditText = picker.findDialogView(R.id.et_input)

        //选择开始时间
        picker.setClick(R.id.tv_start_time) {
            // Both pickers are bounded from now() to monthOnFuture(6).
            me.pickerDateTime(s = DatimeEntity.now(), e = DatimeEntity.monthOnFuture(6)) { dat ->
                startView.value = formatDate("yyyy-MM-dd HH:mm:ss", dat.time)
                sTime = startView.value
            }
        }

        //选择结束时间
        picker.setClick(R.id.tv_end_time) {
            me.pickerDateTime(s = DatimeEntity.now(), e = DatimeEntity.monthOnFuture(6)) { dat ->
                endView.value = formatDate("yyyy-MM-dd HH:mm:ss", dat.time)
                eTime = endView.value
            }
        }

        //提交
        picker.setClick(com.saas.xyu.R.id.btn_submit) {

            // Stops with a toast until both times are picked; the request itself reads the views'
            // values.
            if(isEmpty(sTime)) { showToast("请选择开始时间");return@setClick }
            if(isEmpty(eTime)) { showToast("请选择结束时间");return@setClick }

            // Null pId or pCode are sent as empty strings.
            sub(netClient.personHolidays(pId ?: "", pCode ?: "", startView.value, endView.value, markInput.text.toString())) {
                if(isSuccess(this@pickerHolidays.context)) {
                    picker.dismiss()
                    calv?.invoke()
                } else showToast(msg)
            }
        }
    }
}

/**
 * 取消技师休假
 */
fun BaseFragment.pickerHolidaysCancel(pId:String?, pCode:String?, pName:String?, calv: (()->Unit)? = null) {

    pickerTitle(R.layout.picker_holiday_cancel, "取消休假技师") {
        val picker = this

        // Both flags start true, so submitting without touching the controls sends true, true.
        var rankMax:Boolean = true
        var onWork:Boolean = true
        val techNameView:InfoShowView = picker.findDialogView(R.id.item_change_tech_name)
        techNameView.value = "(%s)%s".format(pCode, pName)

        //button选项切换选择
        fun onRankChange(tag: Boolean) {
            // For example, onRankChange(true) gives text_rank_max white text on #3D31DE and
            // text_rank_min #3D31DE text on #F7F7F7; false swaps them.
            rankMax = tag

            picker.setTextColor(R.id.text_rank_max, Color.parseColor(if(tag) "#FFFFFF" else "#3D31DE"))
            picker.setTextColor(R.id.text_rank_min, Color.parseColor(if(tag) "#3D31DE" else "#FFFFFF"))

            picker.setBackgroundColor(R.id.text_rank_max, Color.parseColor(if(!tag) "#F7F7F7" else "#3D31DE"))
            picker.setBackgroundColor(R.id.text_rank_min, Color.parseColor(if(tag) "#F7F7F7" else "#3D31DE"))
        }

        picker.setClick(R.id.text_rank_max) { onRankChange(true) }
        picker.setClick(R.id.text_rank_min) { onRankChange(false) }
        // onWork only follows check changes, not the checkbox's initial state.
        picker.findDialogView<CheckBox>(R.id.rb_on_work).setOnCheckedChangeListener { _, isChecked ->
            onWork = isChecked
        }

        picker.setClick(com.saas.xyu.R.id.btn_submit) {
            // No validation here; the current flags are sent as they stand.
            sub(netClient.cancelPersonHolidays(pId ?: "", pCode ?: "", rankMax, onWork)) {
                if( isSuccess(this@pickerHolidaysCancel.context) ) {
                    picker.dismiss()
                    calv?.invoke()
                } else showToast(msg)
            }
        }
    }
}
