package com.torvivo.www.ui

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.ActionManagerPerson
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.RetManagerTechModel
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isIdCard
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.isPhoneNumber
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.toCheckableItems
import com.torvivo.www.utils.picker.pickerClassic
import com.torvivo.www.utils.picker.pickerDate
import com.torvivo.www.utils.picker.pickerPost
import com.torvivo.www.utils.picker.pickerTechLevel
import com.torvivo.www.utils.picker.pickerTechRoom
import com.torvivo.www.utils.picker.pickerTitle
import java.util.Date

fun ManagerTechEditActivity.dialogPost(innerModel: PostModel? = null) {
    pickerPost(2, innerModel, isAll = false) {
        itemData?.postId = it?.id
        itemData?.postName = it?.name
        itemData?.postType = it?.postType
        findViewById<AppCompatTextView>(R.id.view_post).text = it?.name.oe
    }
}

fun ManagerTechEditActivity.dialogClassic(innerModel: RetClassicModel? = null) {
    pickerClassic(2, innerModel, false) {
        itemData?.classId = it?.id
        itemData?.className = it?.name
        findViewById<AppCompatTextView>(R.id.view_classic).text = it?.name.oe
    }
}

fun ManagerTechEditActivity.dialogTechLevel(innerModel: RetManagerTechModel? = null) {
    pickerTechLevel(innerModel, false) {
        itemData?.levelId = it?.id
        findViewById<AppCompatTextView>(R.id.view_level).text = it?.name.oe
    }
}

fun ManagerTechEditActivity.dialogTechRoom(innerModel: RetManagerTechModel? = null) {
    pickerTechRoom(innerModel, false) {
        itemData?.techRoomId = it?.id
        itemData?.techRoomName = it?.name
        findViewById<AppCompatTextView>(R.id.view_tech_room).text = it?.name.oe
    }
}

fun ManagerTechEditActivity.dialogEntryTime(target: Date? = null) {
    // Only dates from 80 years ago up to today can be picked, and the picker starts on today when
    // no date is given.
    pickerDate(
        DateEntity.yearOnFuture(-80),
        DateEntity.today(),
        if (target == null) DateEntity.today() else DateEntity.target(target),
        "选择时间"
    ) {
        // The stored value keeps a time part, while the label shows only the date.
        itemData?.hireDate = formatDate("yyyy-MM-dd HH:mm:ss", Date(it))
        findViewById<AppCompatTextView>(R.id.view_entry_time).text = formatDate("yyyy-MM-dd", Date(it))
    }
}

fun ManagerTechEditActivity.dialogBirthday(target: Date? = null) {
    pickerDate(
        DateEntity.yearOnFuture(-80),
        DateEntity.today(),
        if (target == null) DateEntity.today() else DateEntity.target(target),
        "选择时间"
    ) {
        itemData?.birthday = formatDate("yyyy-MM-dd HH:mm:ss", Date(it))
        findViewById<AppCompatTextView>(R.id.view_birthday).text = formatDate("yyyy-MM-dd", Date(it))
    }
}

fun ManagerTechEditActivity.dialogClockModel(name: String? = null) {
    pickerTitle(
        R.layout.simple_rv_vertical,
        "选择报钟器权限", 267.dp
    ) {
        findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        val data = clockAuths.toCheckableItems
        if (name == null) {
            data.firstOrNull()?.checked = true
        } else {
            data.forEach { ele -> ele.checked = ele.name == name }
        }
        adapterCreate(R.layout.picker_item_layout_org, data) {
            onHasItem {
                // The row's own name: the parameter `name` (the current choice) would shadow it.
                setText(R.id.item_name, this.name.oe)
                setTextColor(R.id.item_name, Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B"))
                setBackgroundColor(com.saas.xyu.R.id.layout_content, Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF"))
            }
            onItemClick {
                // Checking an item clears the others, so at most one permission is selected.
                checkSingle()
            }
            this@pickerTitle.onSubmitDismiss {
                val find = this@adapterCreate.data.find { ele -> ele.checked }
                // When nothing is checked, submitting closes the dialog and leaves the current
                // value unchanged.
                if (find != null) {
                    // the clock scene is the 1-based position in clockAuths
                    itemData?.personUpClockScene = clockAuths.indexOf(find.name) + 1
                    this@dialogClockModel.findViewById<AppCompatTextView>(R.id.view_clock_model).text = find.name
                }
            }
        }.withRecyclerView(
            findDialogView(com.saas.xyu.R.id.simple_rv_vertical) as RecyclerView
        )
    }
}

/**
 * Checks run in a fixed order and only the first failure is shown; nothing is sent until every
 * required field passes.
 */
fun ManagerTechEditActivity.actionEnsure() {
    if (itemData?.code.isEmpty()) {
        showToast("请输入工号")
        return
    }
    if (itemData?.name.isEmpty()) {
        showToast("请输入姓名")
        return
    }
    if (itemData?.phone.isEmpty()) {
        showToast("请输入手机号")
        return
    }
    if (itemData?.phone.isPhoneNumber().not()) {
        showToast("请输入正确的手机号")
        return
    }
    if (itemData?.postId.isEmpty()) {
        showToast("请选择岗位")
        return
    }
    if (itemData?.levelId.isEmpty()) {
        showToast("请选择技师等级")
        return
    }
    if (itemData?.techRoomId.isEmpty()) {
        showToast("请选择所属技师房")
        return
    }
    // The ID card is optional, so its format is only checked when one has been entered.
    if (itemData?.idCard.isNotEmpty()) {
        if (itemData?.idCard.isIdCard().not()) {
            showToast("请输入正确的身份证号")
            return
        }
    }
    // The save action code is 2 when editing an existing person and 1 when adding a new one.
    val action = if (isEdit) 2 else 1
    sub(
        netClient.savePerson(
            action,
            itemData!!,
            itemData?.selItemList
        ).dialogProgress(me)
    ) {
        if (isSuccess()) {
            // The saved selection becomes the person's item list before the event is sent, so the
            // listener receives the updated list.
            itemData?.itemList = itemData?.selItemList
            // Event 1020 carries the list position and the edited person so the previous screen
            // can refresh that row.
            busSend(
                Bus.CODE_MANAGER_PERSON, ActionManagerPerson().apply {
                    position = this@actionEnsure.position
                    itemData = this@actionEnsure.itemData
                }
            )
            onBackPressedDispatcher.onBackPressed()
        }
        // This fallback is used only when the call fails without a server message; the toast also
        // shows on success, after the screen has closed.
        var message = "网络波动，请稍后重试"
        if (isSuccess()) {
            message = if (isEdit) "修改成功" else "添加成功"
        } else {
            msg?.let { message = it }
        }
        showToast(message)
    }
}
