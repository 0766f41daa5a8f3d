/*
 * Lets the user pick a start and end date-time, choose whether type 2 is included, and clear store
 * data after typing a confirmation phrase. The pickers write timestamps into locals that the
 * submit handler reads. On a successful request the screen closes.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.FORMAT_DATE_TIME
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.picker.pickerDateTime
import com.torvivo.www.utils.toggleSelectClick

//清除数据
class CleanDataActivity : BaseActionbarActivity(R.layout.activity_clean_data) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("清除数据")
        // Both are captured by the picker and submit lambdas, and 0L marks a bound not yet picked.
        // As locals of onCreate, they reset whenever the activity is recreated.
        var timeFrom = 0L
        var timeTo = 0L
        findViewById<LinearLayoutCompat>(R.id.clean_date_from).onClick {
            pickerDateTime {
                // The stored millisecond value is what gets sent; the two TextViews only show date
                // and time separately.
                timeFrom = it.time.time
                findViewById<TextView>(R.id.clean_data_day_from).text = formatDate("yyyy-MM-dd", it.time)
                findViewById<TextView>(R.id.clean_data_time_from).text = formatDate("HH:mm:ss", it.time)
            }
        }
        findViewById<LinearLayoutCompat>(R.id.clean_date_to).onClick {
            pickerDateTime {
                timeTo = it.time.time
                findViewById<TextView>(R.id.clean_data_day_to).text = formatDate("yyyy-MM-dd", it.time)
                findViewById<TextView>(R.id.clean_data_time_to).text = formatDate("HH:mm:ss", it.time)
            }
        }
        // Type 1 is preset with no click handler, so only type 2's checkbox state reaches the
        // request.
        findViewById<CheckBox>(R.id.clean_data_check_1).isChecked = true
        findViewById<LinearLayoutCompat>(R.id.clean_data_type_1).isSelected = true
        findViewById<LinearLayoutCompat>(R.id.clean_data_type_2).apply {
            // The checkbox mirrors the layout's toggled selection, and that checkbox is read at
            // confirm time.
            toggleSelectClick {
                findViewById<CheckBox>(R.id.clean_data_check_2).isChecked = it
            }
        }
        findViewById<TextView>(R.id.clean_data_history).onClick {
            jump(CleanDataHistoryActivity::class.java)
        }
        findViewById<Button>(R.id.clean_data_submit).onClick {
            if (timeFrom == 0L) {
                showToast("请选择开始时间")
                return@onClick
            }
            if (timeTo == 0L) {
                showToast("请选择结束时间")
                return@onClick
            }
            dialogCustom(R.layout.dialog_disable_shop) {
                this.findDialogView<TextView>(R.id.dialog_disable_msg).apply {
                    val contentText = SpannableString("请在输入框内输入【确认清除】来清除当前门店数据")
                    // Indices 8 to 14, end exclusive, cover the six characters 【确认清除】.
                    contentText.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.color_primary_manager)),
                        8,
                        14,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )// 高亮【确认清除】
                    text = contentText
                }
                val contentTag = this.findDialogView<EditText>(R.id.dialog_disable_et)
                this.dismissBy(R.id.dialog_cancel)
                this.dismissBy(R.id.dialog_submit) {
                    // The input must equal the phrase exactly, with no trimming. On a mismatch an
                    // alert is shown and no request is sent.
                    if (contentTag.text.toString() != "确认清除") {
                        this@CleanDataActivity.dialog("请输入【确认清除】") {}
                        return@dismissBy Unit
                    }
                    // Both bounds are formatted with FORMAT_DATE_TIME. The third argument is type
                    // 2's checked state when confirming, not when submit was tapped.
                    sub(
                        netClient.cleanData(
                            formatDate(FORMAT_DATE_TIME, timeFrom),
                            formatDate(FORMAT_DATE_TIME, timeTo),
                            findViewById<CheckBox>(R.id.clean_data_check_2).isChecked
                        )
                    ) {
                        if (isSuccess(this@CleanDataActivity)) {
                            showToast("清除成功")
                            finish()
                        }
                    }
                }
            }
        }
    }
}
