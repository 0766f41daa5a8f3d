/*
 * Extension functions give ManagerFloorEditActivity picker dialogs and a submit routine for
 * editing a person. Each picker callback writes the chosen post, class, dates or clock permission
 * into the activity's itemData and then mirrors it into a text view. itemData, not the labels, is
 * what gets saved. actionEnsure checks itemData in a fixed order, saves it through netClient,
 * announces the result on the bus and closes the screen.
 */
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
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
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
import com.torvivo.www.utils.picker.pickerTitle
import java.util.Date

/**
 * Opens the post picker on model. The callback copies the chosen id, name and post type into
 * itemData together, so a null selection sets all three to null.
 */
fun ManagerFloorEditActivity.dialogPost(model: PostModel? = null) {
    pickerPost(1, model, isAll = false) { selectItem ->
        itemData?.postId = selectItem?.id
        itemData?.postName = selectItem?.name
        itemData?.postType = selectItem?.postType
        findViewById<AppCompatTextView>(R.id.view_post).text = getOe(selectItem?.name)
    }
}

/**
 * Works like dialogPost for the class picker, storing only the id and name.
 */
fun ManagerFloorEditActivity.dialogClassic(model: RetClassicModel? = null) {
    pickerClassic(1, model, false) { selectItem ->
        itemData?.classId = selectItem?.id
        itemData?.className = selectItem?.name
        findViewById<AppCompatTextView>(R.id.view_classic).text = getOe(selectItem?.name)
    }
}

/**
 * The picker spans the last 80 years up to today and opens on default, or on today when default is
 * null. itemData keeps a full date-time string, while the label shows only year-month-day.
 */
fun ManagerFloorEditActivity.dialogEntryTime(default: Date? = null) {
    pickerDate(
        DateEntity.yearOnFuture(-80),
        DateEntity.today(),
        (if (default == null) DateEntity.today() else DateEntity.target(default)),
        "选择时间"
    ) { time ->
        itemData?.hireDate = formatDate("yyyy-MM-dd HH:mm:ss", Date(time))
        findViewById<AppCompatTextView>(R.id.view_entry_time).text = formatDate("yyyy-MM-dd", Date(time))
    }
}

/**
 * Uses the same range and formats as dialogEntryTime, but fills birthday and view_birthday.
 */
fun ManagerFloorEditActivity.dialogBirthday(default: Date? = null) {
    pickerDate(
        DateEntity.yearOnFuture(-80),
        DateEntity.today(),
        (if (default == null) DateEntity.today() else DateEntity.target(default)),
        "选择时间"
    ) { time ->
        itemData?.birthday = formatDate("yyyy-MM-dd HH:mm:ss", Date(time))
        findViewById<AppCompatTextView>(R.id.view_birthday).text = formatDate("yyyy-MM-dd", Date(time))
    }
}

fun ManagerFloorEditActivity.dialogClockModel(
    default: String? = null
) {
    pickerTitle(R.layout.simple_rv_vertical, "选择报钟器权限", getDp(267)) {
        findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        val datas = clockAuths.toCheckableItems

        // With no default the first entry is preselected. Otherwise only entries whose name equals
        // default are checked, so an unknown default leaves none checked.
        if (default == null)
            datas.firstOrNull()?.checked = true
        else
            datas.forEach {
                it.checked = (it.name == default)
            }

        // Checked rows get coloured text on a tinted background, and unchecked rows get grey text
        // on white.
        adapterCreate(R.layout.picker_item_layout_org, datas) {
            onHasItem {
                this@adapterCreate.setText(R.id.item_name, getOe(name))
                this@adapterCreate.setTextColor(
                    R.id.item_name,
                    Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B")
                )
                this@adapterCreate.setBackgroundColor(
                    com.saas.xyu.R.id.layout_content,
                    Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF")
                )
            }
            onItemClick {
                checkSingle()
            }

            // On submit only the first checked item counts. Its stored value is its 1-based
            // position in clockAuths, so the second name gives 2 and a name not found gives 0. If
            // nothing is checked, itemData and the label stay unchanged.
            this@pickerTitle.onSubmitDismiss {
                this@adapterCreate.data.find { item ->
                    item.checked
                }?.also {
                    itemData?.aIClockAuth = clockAuths.indexOf(it.name) + 1
                    this@dialogClockModel.findViewById<AppCompatTextView>(R.id.view_clock_model).text = it.name
                }
            }
        }.withRecyclerView(findDialogView(com.saas.xyu.R.id.simple_rv_vertical) as RecyclerView)
    }
}

fun ManagerFloorEditActivity.actionEnsure() {
    // The when stops at the first matching branch, so only the first failing check shows a toast
    // and returns. Checks run in this order: code, name, phone present and valid, post chosen. The
    // ID card is optional and is validated only when filled in.
    when {
        itemData?.code.isEmpty() -> {
            showToast("请输入工号")
            return
        }
        itemData?.name.isEmpty() -> {
            showToast("请输入姓名")
            return
        }
        itemData?.phone.isEmpty() -> {
            showToast("请输入手机号")
            return
        }
        !itemData?.phone.isPhoneNumber() -> {
            showToast("请输入正确的手机号")
            return
        }
        itemData?.postId.isEmpty() -> {
            showToast("请选择岗位")
            return
        }
        itemData?.idCard.isNotEmpty() -> {
            if (!itemData?.idCard.isIdCard()) {
                showToast("请输入正确的身份证号")
                return
            }
        }
    }

    // Mode 2 updates an existing person and mode 1 adds a new one. itemData!! throws if itemData
    // is null, and a progress dialog covers the request.
    sub(netClient.savePerson(if (isEdit) 2 else 1, itemData!!, null).dialogProgress(me)) {
        if (isSuccess()) {
            // On success the saved item and its list position go out on the bus under 1020, and
            // then the screen closes.
            ActionManagerPerson().also { edit ->
                edit.position = position
                edit.itemData = itemData
                busSend(Bus.CODE_MANAGER_PERSON, edit)
            }
            onBackPressedDispatcher.onBackPressed()
        }
        // The toast reports edit or add success, or else the server's msg, falling back to a
        // generic network message when msg is null.
        showToast(if (isSuccess()) if (isEdit) "修改成功" else "添加成功" else msg
            ?: "网络波动，请稍后重试")
    }
}
