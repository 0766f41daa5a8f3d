/*
 * Shows a form to add a staff record or edit one passed in the intent, and saves it to the server.
 * onCreate sets up itemData, the keyboard panel, the expandable extra section and the click
 * handlers, then calls renderUi to fill the fields and bind them. The text listeners and the
 * picker extension functions write straight into itemData and refresh their own labels, so
 * itemData is the state these handlers share. actionEnsure checks itemData, sends it, and on
 * success posts the saved record with its list position on the bus before closing.
 */
package com.torvivo.www.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.ActionManagerPerson
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.dm
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.KeyboardPatch
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isIdCard
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.isPhoneNumber
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onChange
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.picker.pickerClassic
import com.torvivo.www.utils.picker.pickerDate
import com.torvivo.www.utils.picker.pickerPost
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.toCheckableItems
import com.torvivo.www.utils.withRecyclerView
import java.util.Date
import kotlinx.android.synthetic.main.activity_manager_floor_edit.*

class ManagerFloorEditActivity : BaseActivity(R.layout.activity_manager_floor_edit) {

    // The record being edited. It is set once in onCreate, changed in place by the text listeners
    // and pickers, and sent unchanged by actionEnsure.
    var itemData: RetDataPerson? = null
    // The list position from the intent, or null when the extra is missing. It is returned as is
    // inside ActionManagerPerson after a successful save.
    var position: Int? = null
    // True only when the intent carried a record. It picks the title, locks the code field and
    // chooses save mode 2 over mode 1.
    var isEdit = false
    // Labels for the clock permission picker. Their order matters because aIClockAuth stores a
    // label's index plus one.
    val clockAuths = listOf(
        "全部权限",
        "技师权限",
        "迎宾权限",
        "服务员权限",
        "清房权限",
        "配送权限",
        "无权限"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Moves the custom action bar below the status bar by setting its top margin to the status
        // bar height.
        val layoutParams = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        layoutActionBar.layoutParams = layoutParams

        view_back.onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        itemData = intent.getParcelableExtra("data")
        // A missing extra reads as the default -1, which becomes null. A real -1 is also treated
        // as absent.
        position = intent.getIntExtra("position", -1).let { if (it == -1) null else it }
        // A non-null parcel means edit mode. Otherwise a blank record is built with fixed defaults
        // and the logged-in user's orgId.
        if (null != itemData) {
            isEdit = true
        } else {
            itemData = RetDataPerson().apply {
                deptId = 1
                major = 1
                job = true
                orgId = getUser(this@ManagerFloorEditActivity).orgId
                discount = 1.0
            }
        }

        // Raise the bottom panel above the soft keyboard
        KeyboardPatch.patch(this).setKeyboardListener(object :
            KeyboardPatch.OnKeyboardListener {
            override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                if (isPopup) {
                    // A reported keyboard height of zero is replaced by 500 px, and the panel is
                    // set 101dp shorter than the keyboard. For example, an 800 px keyboard at 3x
                    // density gives 800 - 303 = 497 px.
                    val height = if (keyboardHeight == 0) 500 else keyboardHeight
                    updatePanelHeight(height - getDp(101))
                } else {
                    // When the keyboard hides, the panel animates back to zero height.
                    updatePanelHeight(0)
                }
            }
        }).enable()


        view_title.text = if (isEdit) "修改成员" else "添加成员"

        // renderUi must run after itemData is settled, because it reads the fields from it and
        // attaches listeners that write into it.
        renderUi()

        // Sets the starting height of the extra section without animation. isExpanded starts
        // false, so the section opens collapsed at 0.
        layout_more_info.layoutParams.height = if (isExpanded) getDp(316) else getDp(0)

        view_more_info.onClick {
            // The target is the opposite of the current state: 0 when open, 316dp when closed. The
            // animation starts from whatever height the layout has now.
            val height = if (isExpanded) getDp(0) else getDp(316)
            ValueAnimator.ofInt(
                layout_more_info.layoutParams.height, height
            ).apply {
                duration = 250
                addUpdateListener {
                    layout_more_info.layoutParams.height = it.animatedValue as Int
                    layout_more_info.requestLayout()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {

                    }

                    override fun onAnimationEnd(p0: Animator) {
                        // The flag flips only when the animation ends, so the next click's target
                        // is worked out from the state actually reached.
                        isExpanded = !isExpanded
                    }

                    override fun onAnimationCancel(p0: Animator) {

                    }

                    override fun onAnimationRepeat(p0: Animator) {

                    }
                })
            }.start()
        }

        layout_post.onClick {
            // Passes the post already stored in itemData as the picker's starting model.
            dialogPost(PostModel().apply {
                id = itemData?.postId
                name = itemData?.postName
                postType = itemData?.postType
            })
        }

        layout_classic.onClick {
            dialogClassic(RetClassicModel().apply {
                id = itemData?.classId
                name = itemData?.className
            })
        }

        // A null or empty hireDate passes null, which opens the picker on today. Otherwise the
        // stored string is parsed with the full date-time pattern.
        layout_entry_time.onClick {
            dialogEntryTime(
                if (null == itemData?.hireDate || itemData!!.hireDate.isEmpty()) null else parseDate(
                    "yyyy-MM-dd HH:mm:ss", itemData?.hireDate
                )
            )
        }

        layout_birthday.onClick {
            dialogBirthday(
                if (null == itemData?.birthday || itemData!!.birthday.isEmpty()) null else parseDate(
                    "yyyy-MM-dd HH:mm:ss", itemData?.birthday
                )
            )
        }

        // aIClockAuth is a 1-based index into clockAuths
        layout_clock_model.onClick {
            // Passes null when the stored value is null or out of range. A value of 3 passes
            // clockAuths[2], while 0 or 8 pass null, and the picker then preselects its first
            // entry.
            dialogClockModel(
                if (null == itemData?.aIClockAuth) null else {
                    if (itemData!!.aIClockAuth!! - 1 < 0) null else {
                        if (itemData!!.aIClockAuth!! - 1 >= clockAuths.size) null else {
                            clockAuths[itemData!!.aIClockAuth!! - 1]
                        }
                    }
                }
            )
        }

        view_ensure.onClick {
            actionEnsure()
        }
    }

    // Animates the bottom panel over 200 ms from its current layout height to the given height,
    // requesting a layout on each frame.
    private fun updatePanelHeight(height: Int) {
        ValueAnimator.ofInt(
            layout_panel.layoutParams.height,
            height
        ).apply {
            duration = 200
            addUpdateListener {
                layout_panel.layoutParams.height = it.animatedValue as Int
                layout_panel.requestLayout()
            }
        }.start()
    }

    // Whether the extra section is open. It is read by onCreate for the start height and the click
    // target, and flipped when each toggle animation ends.
    var isExpanded = false
    private fun renderUi() {
        // In edit mode the code cannot be changed, and its box is grey with no border. New records
        // get a white box with a 1dp light grey border.
        view_code.isEnabled = !isEdit
        layout_code.setLayoutBackground(if (isEdit) Color.parseColor("#F7F7F7") else Color.WHITE)
        layout_code.setStrokeWidth(
            if (isEdit) 0f else TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1f, dm
            )
        )
        layout_code.setStrokeColor(
            if (isEdit) {
                0
            } else {
                Color.parseColor("#E1E1E1")
            }
        )
        // Each text field is filled from itemData before its change listener is attached. Because
        // of this order, the initial fill cannot trigger a write back into itemData.
        view_code.setText(itemData?.code.oe)
        view_code.onChange {
            itemData?.code = it
        }
        view_name.setText(itemData?.name.oe)
        view_name.onChange {
            itemData?.name = it
        }

        // A local function so both sex click handlers can redraw the two icons. Sex 1 checks male,
        // and any other value, including null, checks female.
        fun renderSexUi() {
            val checkImg: Drawable = resources.getDrawable(
                R.mipmap.ic_checked_circle, null
            )
            // setCompoundDrawables draws nothing without bounds, so each drawable is given its
            // minimum size first.
            checkImg.setBounds(0, 0, checkImg.minimumWidth, checkImg.minimumHeight)
            val uncheckImg: Drawable = resources.getDrawable(
                R.mipmap.ic_unchecked_circle, null
            )
            uncheckImg.setBounds(0, 0, uncheckImg.minimumWidth, uncheckImg.minimumHeight)
            when (itemData?.sex) {
                1 -> {
                    view_male.setCompoundDrawables(
                        checkImg, null, null, null
                    )
                    view_female.setCompoundDrawables(
                        uncheckImg, null, null, null
                    )
                }
                else -> {
                    view_male.setCompoundDrawables(
                        uncheckImg, null, null, null
                    )
                    view_female.setCompoundDrawables(
                        checkImg, null, null, null
                    )
                }
            }
        }
        renderSexUi()

        // Each click stores the new sex in itemData and redraws both icons, so exactly one appears
        // checked.
        view_male.onClick {
            itemData?.sex = 1
            renderSexUi()
        }

        view_female.onClick {
            itemData?.sex = 0
            renderSexUi()
        }

        view_phone.setText(itemData?.phone.oe)
        view_phone.onChange {
            itemData?.phone = it
        }
        // These labels are read-only here. The picker callbacks update them directly, because
        // renderUi is not run again after a pick.
        view_post.text = itemData?.postName.oe
        view_classic.text = itemData?.className
        // Stored dates are full date-time strings. The label shows only the year-month-day part,
        // and a null date shows an empty label.
        view_entry_time.text =
            if (null == itemData?.hireDate) "" else formatDate(
                "yyyy-MM-dd",
                parseDate(
                    "yyyy-MM-dd HH:mm:ss", itemData?.hireDate
                )
            )
        view_idcard.setText(itemData?.idCard.oe)
        view_idcard.onChange {
            itemData?.idCard = it
        }
        view_birthplace.setText(itemData?.birthplace.oe)
        view_birthplace.onChange {
            itemData?.birthplace = it
        }
        view_birthday.text =
            if (null == itemData?.birthday) "" else formatDate(
                "yyyy-MM-dd",
                parseDate(
                    "yyyy-MM-dd HH:mm:ss", itemData?.birthday
                )
            )
        view_address.setText(itemData?.address.oe)
        view_address.onChange {
            itemData?.address = it
        }
        view_experience.setText(itemData?.industryExp.oe)
        view_experience.onChange {
            itemData?.industryExp = it
        }
        // Uses the same range rule as the clock click handler. A null or out-of-range value shows
        // an empty label instead of the wrong permission.
        view_clock_model.text = when (itemData?.aIClockAuth) {
            null -> ""
            else -> {
                when ((itemData!!.aIClockAuth!! - 1) < 0) {
                    true -> ""
                    else -> {
                        when ((itemData!!.aIClockAuth!! - 1) >= clockAuths.size) {
                            true -> ""
                            else -> {
                                clockAuths[itemData!!.aIClockAuth!! - 1]
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Opens the post picker on model. The callback copies the chosen id, name and post type into
 * itemData together, so a null selection sets all three to null.
 */
fun ManagerFloorEditActivity.dialogPost(model: PostModel? = null) {
    pickerPost(1, model, isAll = false) { selectItem ->
        itemData?.postId = selectItem?.id
        itemData?.postName = selectItem?.name
        itemData?.postType = selectItem?.postType
        // The label is set directly in the callback, since nothing re-renders the form after a
        // pick.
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
        // Both itemData and the label are built from the same picked millisecond value, so they
        // cannot disagree.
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

/**
 * Shows clockAuths as a single-choice list in a titled dialog 267dp tall. Selection changes stay
 * inside the dialog until submit, which writes to itemData and the label.
 */
fun ManagerFloorEditActivity.dialogClockModel(
    default: String? = null
) {
    pickerTitle(R.layout.simple_rv_vertical, "选择报钟器权限", getDp(267)) {
        // The dialog root is forced to a white background.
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
                // Reads the checked state from the adapter's own data, which holds the same items
                // as datas.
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

/**
 * Runs when the confirm button is tapped. It checks the form, then saves through netClient with a
 * progress dialog.
 */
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
        // This branch is entered only when an ID card is filled in, and the inner check then
        // decides. A valid ID leaves the when without returning, so the save goes ahead.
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
            // Closing the screen does not stop the rest of this callback, so the success toast
            // below still runs.
            onBackPressedDispatcher.onBackPressed()
        }
        // The toast reports edit or add success, or else the server's msg, falling back to a
        // generic network message when msg is null.
        showToast(if (isSuccess()) if (isEdit) "修改成功" else "添加成功" else msg
            ?: "网络波动，请稍后重试")
    }
}
