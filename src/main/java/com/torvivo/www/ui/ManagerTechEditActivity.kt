/*
 * Provides the screen for adding a person or editing one, with every editor writing straight into
 * the single record `itemData`. onCreate decides add or edit from the "data" extra, fills in
 * defaults for a new record, and binds the views through renderUi. It also wires the pickers, the
 * two expandable sections and the keyboard-driven bottom panel, then starts loadData. Text
 * watchers and picker callbacks change `itemData` in place, and `actionEnsure` validates it and
 * saves it with action 1 (add) or 2 (edit). On success it posts the record and its list position
 * on the bus and closes the screen.
 */
package com.torvivo.www.ui

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.animation.addListener
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.lihang.ShadowLayout
import com.torvivo.www.ActionManagerPerson
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.dm
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.RetManagerTechModel
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.KeyboardPatch
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isIdCard
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.isPhoneNumber
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onChange
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.pickerClassic
import com.torvivo.www.utils.picker.pickerDate
import com.torvivo.www.utils.picker.pickerPost
import com.torvivo.www.utils.picker.pickerTechLevel
import com.torvivo.www.utils.picker.pickerTechRoom
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.toCheckableItems
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import java.util.SortedMap

class ManagerTechEditActivity : BaseActivity(R.layout.activity_manager_tech_edit) {

    /**
     * The one record every editor and picker writes into. onCreate sets it before any view is
     * bound, so later `!!` uses rely on onCreate having run first.
     */
    var itemData: RetDataPerson? = null
    /**
     * The list position of the edited person, passed back in the bus event. It is null when the
     * "position" extra is absent, which getIntExtra reports as -1.
     */
    var position: Int? = null
    /**
     * True only when a record came in through the "data" extra. It locks the code field in
     * renderUi and picks save action 2 instead of 1.
     */
    var isEdit = false // true：编辑，false：添加
    /**
     * Flipped only in the animation's end listener. A second tap during the 250 ms animation still
     * sees the old value and animates toward the same target again.
     */
    var isExpanded = false
    /**
     * Follows the same end-of-animation flip rule as isExpanded, for the skill list.
     */
    var isSkillExpanded = false
    var adapter: BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>? = null
    /**
     * The adapter's backing list, which the span lookup indexes by adapter position. It must only
     * be changed on the main thread, in step with the adapter.
     */
    var dataList = mutableListOf<PersonItem>()
    var dataGroup: SortedMap<String, List<PersonItem>>? = null
    /**
     * The label at index i stands for personUpClockScene i + 1. For example, scene 2 maps to index
     * 1, the second label, and a scene outside 1..4 maps to no label.
     */
    val clockAuths = listOf("所有能做的项目", "仅限派工项目", "高于派工项目", "自由选项目")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<RelativeLayout>(R.id.layoutActionBar).updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = StatusBarUtil.shared().getStatusBarHeight(this@ManagerTechEditActivity)
        }
        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }
        // Null here means "add mode". A record passed in is edited in place and later sent back
        // through the bus.
        itemData = intent.getParcelableExtra("data")
        position = intent.getIntExtra("position", -1)
        // Maps the getIntExtra default of -1 to null, so the bus event carries null rather than -1
        // for an add.
        if (position == -1) {
            position = null
        }
        if (itemData != null) {
            isEdit = true
        } else {
            // Defaults for a new person. The organisation comes from the logged-in user, and these
            // values are saved unless the form changes them.
            itemData = RetDataPerson().apply {
                deptId = 2
                major = 1
                job = true
                AIClockAuth = 2
                orgId = getUser(this@ManagerTechEditActivity).orgId
                discount = 1.0
            }
        }

        // 键盘高度适配
        KeyboardPatch.patch(this).setKeyboardListener(object : KeyboardPatch.OnKeyboardListener {
            override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                if (isPopup) {
                    // A reported keyboard height of 0 is replaced by 500 before getDp(101) is
                    // subtracted. The panel then grows by that amount so the focused field stays
                    // above the keyboard. On hide the panel animates back to 0.
                    updatePanelHeight((keyboardHeight.takeIf { it != 0 } ?: 500) - getDp(101))
                } else {
                    updatePanelHeight(0)
                }
            }
        }).enable()

        // renderUi must run after itemData is settled, because it reads every field once and
        // attaches the write-back listeners.
        findViewById<AppCompatTextView>(R.id.view_title).text = if (isEdit) "修改成员" else "添加成员"
        renderUi()
        // 展开按钮
        findViewById<LinearLayoutCompat>(R.id.layout_more_info).layoutParams.height = if (isExpanded) getDp(310) else getDp(0)
        findViewById<LinearLayoutCompat>(R.id.view_more_info).onClick {
            val targetHeight = if (isExpanded) getDp(0) else getDp(310)
            // Starts from the current layoutParams height, not a fixed value. A tap during a
            // running animation therefore begins from the current height.
            ValueAnimator.ofInt(findViewById<LinearLayoutCompat>(R.id.layout_more_info).layoutParams.height, targetHeight).apply {
                duration = 250
                addUpdateListener { animation ->
                    findViewById<LinearLayoutCompat>(R.id.layout_more_info).layoutParams.height = animation.animatedValue as Int
                    findViewById<LinearLayoutCompat>(R.id.layout_more_info).requestLayout()
                }
                // 监听动画结束，更新 isExpanded 状态
                addListener(
                    onEnd = {
                        isExpanded = !isExpanded
                    }
                )
            }.start()
        }
        // 展开技能
        findViewById<RecyclerView>(R.id.view_list).layoutParams.height = if (!isSkillExpanded) getDp(0) else ViewGroup.LayoutParams.MATCH_PARENT
        findViewById<LinearLayoutCompat>(R.id.view_more_skill).onClick {
            val list = findViewById<RecyclerView>(R.id.view_list)
            // MATCH_PARENT (-1) cannot be interpolated, so the open height is measured and
            // MATCH_PARENT is put back when the animation ends.
            val startHeight = list.height
            // Measuring with the real width and an UNSPECIFIED height gives the full content
            // height of the list, which then serves as the animation target.
            val targetHeight = if (isSkillExpanded) getDp(0) else {
                list.measure(
                    View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                list.measuredHeight
            }
            ValueAnimator.ofInt(startHeight, targetHeight).apply {
                duration = 250
                addUpdateListener { animation ->
                    list.layoutParams.height = animation.animatedValue as Int
                    list.requestLayout()
                }
                // 监听动画结束，更新 isSkillExpanded 状态
                addListener(
                    onEnd = {
                        isSkillExpanded = !isSkillExpanded
                        if (isSkillExpanded) {
                            list.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                            list.requestLayout()
                        }
                    }
                )
            }.start()
        }

        // Each picker gets a model seeded from the current ids and names in itemData, so the
        // picker can open with the existing choice marked.
        findViewById<ShadowLayout>(R.id.layout_post).onClick {
            dialogPost(PostModel().apply {
                id = itemData?.postId
                name = itemData?.postName
                postType = itemData?.postType
            })
        }
        findViewById<ShadowLayout>(R.id.layout_classic).onClick {
            dialogClassic(RetClassicModel().apply {
                id = itemData?.classId
                name = itemData?.className
            })
        }
        findViewById<ShadowLayout>(R.id.layout_level).onClick {
            dialogTechLevel(RetManagerTechModel().apply {
                id = itemData?.levelId
            })
        }
        findViewById<ShadowLayout>(R.id.layout_tech_room).onClick {
            dialogTechRoom(RetManagerTechModel().apply {
                id = itemData?.techRoomId
                name = itemData?.techRoomName
            })
        }
        findViewById<ShadowLayout>(R.id.layout_entry_time).onClick {
            var date: Date? = null
            // Only a non-empty stored date is parsed. Otherwise the picker gets null and opens on
            // today.
            if (itemData?.hireDate != null && !itemData!!.hireDate.isEmpty()) {
                date = parseDate("yyyy-MM-dd HH:mm:ss", itemData?.hireDate)
            }
            dialogEntryTime(date)
        }
        findViewById<ShadowLayout>(R.id.layout_birthday).onClick {
            var date: Date? = null
            if (itemData?.birthday != null && !itemData!!.birthday.isEmpty()) {
                date = parseDate("yyyy-MM-dd HH:mm:ss", itemData?.birthday)
            }
            dialogBirthday(date)
        }

        findViewById<ShadowLayout>(R.id.layout_clock_model).onClick {
            // Converts the 1-based scene to its label. A null or out-of-range scene passes null,
            // and the dialog then preselects the first option.
            dialogClockModel(itemData?.personUpClockScene?.let { it - 1 }?.takeIf { it >= 0 && it < clockAuths.size }?.let {
                clockAuths[it]
            })
        }
        findViewById<ShadowLayout>(R.id.view_ensure).onClick {
            actionEnsure()
        }

        // 创建 RecyclerView 的 Adapter
        val layoutManager = findViewById<RecyclerView>(R.id.view_list).layoutManager
        // The span lookup is only set when the list uses a grid. Data rows (itemType 0) take one
        // span and all other rows, the titles, take two.
        if (layoutManager is GridLayoutManager) {
            // 设置 SpanSizeLookup
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (dataList[position].itemType) {
                        0 -> 1
                        else -> 2
                    }
                }
            }
        }
        // View type 1 uses the title layout and type 0 the item layout, matching the itemType
        // values the span lookup reads. Rows are bound by HasItemRenderer.
        adapter = multiItemAdapterCreate(
            arrayOf(
                1 to R.layout.item_layout_manager_tech_title, // 标题布局
                0 to R.layout.item_layout_manager_tech_item   // 数据布局
            ),
            dataList
        ) {
            onHasItem(HasItemRenderer(this, this@ManagerTechEditActivity))
        }.withRecyclerView(findViewById<RecyclerView>(R.id.view_list))

        // 网络请求
        loadData()
    }

    private fun loadData() {
        // The item list is handed to fillPersonData on the main thread, because it fills dataList,
        // the adapter's list that the span lookup also reads.
        sub(getNetClient().getItemList(intArrayOf(1, 2))) {
            lifecycleScope.launch(Dispatchers.Main) {
                fillPersonData(this@sub)
            }
        }
        // itemData holds only levelId, so the level name shown comes from the fetched list. When
        // nothing matches, the result of getOe on null is shown.
        sub(getNetClient().getTechLeveList(2)) {
            findViewById<AppCompatTextView>(R.id.view_level).text = retData?.firstOrNull { it.id == itemData?.levelId }?.name.getOe()
        }
        // The room name is also taken from the fetched list by techRoomId, even though itemData
        // carries techRoomName.
        sub(getNetClient().getTechRoomList()) {
            findViewById<AppCompatTextView>(R.id.view_tech_room).text = retData?.firstOrNull { it.id == itemData?.techRoomId }?.name.getOe()
        }
    }

    /**
     * Animates layout_panel from its current height to the target over 200 ms. Nothing cancels a
     * previous animation, so quick keyboard changes start overlapping animators.
     */
    private fun updatePanelHeight(targetHeight: Int) {
        val startHeight = findViewById<FrameLayout>(R.id.layout_panel).layoutParams.height
        ValueAnimator.ofInt(startHeight, targetHeight).apply {
            duration = 200
            addUpdateListener { animation ->
                findViewById<FrameLayout>(R.id.layout_panel).layoutParams.height = animation.animatedValue as Int
                findViewById<FrameLayout>(R.id.layout_panel).requestLayout()
            }
        }.start()
    }

    /**
     * Copies every itemData field into its view once, and attaches change listeners that write
     * each edit straight back into itemData. Nothing else copies the form into the record.
     */
    private fun renderUi() {
        // 人员编码
        findViewById<AppCompatEditText>(R.id.view_code).isEnabled = !isEdit
        // In edit mode the code is fixed, and the field is shown with a grey fill and no stroke.
        // In add mode it has a white fill and a 1 dp light-grey stroke.
        findViewById<ShadowLayout>(R.id.layout_code).setLayoutBackground(Color.parseColor(if (isEdit) "#F7F7F7" else "#FFFFFF"))
        findViewById<ShadowLayout>(R.id.layout_code).setStrokeWidth(if (isEdit) 0f else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, dm))
        findViewById<ShadowLayout>(R.id.layout_code).setStrokeColor(if (isEdit) 0 else Color.parseColor("#E1E1E1"))
        findViewById<AppCompatEditText>(R.id.view_code).run {
            setText(itemData?.code.getOe())
            onChange {
                itemData?.code = it
            }
        }
        findViewById<AppCompatEditText>(R.id.view_name).run {
            setText(itemData?.name.getOe())
            onChange {
                itemData?.name = it
            }
        }
        // Sex 1 marks male. Any other value, including null, marks female.
        fun renderSexUi() {
            var checkedDrawable = resources.getDrawable(R.mipmap.ic_checked_circle, null)
            checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight())
            var uncheckedDrawable = resources.getDrawable(R.mipmap.ic_unchecked_circle, null)
            uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getMinimumWidth(), uncheckedDrawable.getMinimumHeight())
            if (itemData?.sex == 1) {
                findViewById<AppCompatTextView>(R.id.view_male).setCompoundDrawables(checkedDrawable, null, null, null)
                findViewById<AppCompatTextView>(R.id.view_female).setCompoundDrawables(uncheckedDrawable, null, null, null)
            } else {
                findViewById<AppCompatTextView>(R.id.view_male).setCompoundDrawables(uncheckedDrawable, null, null, null)
                findViewById<AppCompatTextView>(R.id.view_female).setCompoundDrawables(checkedDrawable, null, null, null)
            }
        }
        // Shows the initial state, then repaints after each tap changes itemData.sex.
        renderSexUi()
        findViewById<AppCompatTextView>(R.id.view_male).onClick {
            itemData?.sex = 1
            renderSexUi()
        }
        findViewById<AppCompatTextView>(R.id.view_female).onClick {
            itemData?.sex = 0
            renderSexUi()
        }

        findViewById<AppCompatEditText>(R.id.view_phone).run {
            setText(itemData?.phone.getOe())
            onChange {
                itemData?.phone = it
            }
        }
        findViewById<AppCompatTextView>(R.id.view_post).text = itemData?.postName.getOe()
        findViewById<AppCompatTextView>(R.id.view_classic).text = itemData?.className
        // A stored value "yyyy-MM-dd HH:mm:ss" is shown as "yyyy-MM-dd". A null value shows an
        // empty string.
        findViewById<AppCompatTextView>(R.id.view_entry_time).text = if (itemData?.hireDate == null) "" else formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", itemData?.hireDate))

        findViewById<AppCompatEditText>(R.id.view_idcard).run {
            setText(itemData?.idCard.getOe())
            onChange {
                itemData?.idCard = it
            }
        }
        findViewById<AppCompatEditText>(R.id.view_birthplace).run {
            setText(itemData?.birthplace.getOe())
            onChange {
                itemData?.birthplace = it
            }
        }
        findViewById<AppCompatTextView>(R.id.view_birthday).text = if (itemData?.birthday == null) "" else formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", itemData?.birthday))
        findViewById<AppCompatEditText>(R.id.view_address).run {
            setText(itemData?.address.getOe())
            onChange {
                itemData?.address = it
            }
        }
        findViewById<AppCompatEditText>(R.id.view_experience).run {
            setText(itemData?.industryExp.getOe())
            onChange {
                itemData?.industryExp = it
            }
        }

        // Uses the same scene-to-label mapping as the clock-model click handler, showing "" when
        // no label matches.
        findViewById<AppCompatTextView>(R.id.view_clock_model).text = itemData?.personUpClockScene?.let { it - 1 }?.takeIf { it >= 0 && it < clockAuths.size }?.let {
            clockAuths[it]
        } ?: ""
    }

}

/**
 * Writes the picked post's id, name and type together. A null result clears all three and the
 * shown name.
 */
fun ManagerTechEditActivity.dialogPost(innerModel: PostModel? = null) {
    pickerPost(2, innerModel, isAll = false) {
        itemData?.postId = it?.id
        itemData?.postName = it?.name
        itemData?.postType = it?.postType
        findViewById<AppCompatTextView>(R.id.view_post).text = it?.name.oe
    }
}

/**
 * Stores the picked class id and name in itemData and shows the name. A null result clears both.
 */
fun ManagerTechEditActivity.dialogClassic(innerModel: RetClassicModel? = null) {
    pickerClassic(2, innerModel, false) {
        itemData?.classId = it?.id
        itemData?.className = it?.name
        findViewById<AppCompatTextView>(R.id.view_classic).text = it?.name.oe
    }
}

/**
 * Only levelId is stored, while the name goes to the view. This is why loadData must look the name
 * up again when the screen opens.
 */
fun ManagerTechEditActivity.dialogTechLevel(innerModel: RetManagerTechModel? = null) {
    pickerTechLevel(innerModel, false) {
        itemData?.levelId = it?.id
        findViewById<AppCompatTextView>(R.id.view_level).text = it?.name.oe
    }
}

/**
 * Stores both the room id and the room name, so the record keeps a readable name alongside the id.
 */
fun ManagerTechEditActivity.dialogTechRoom(innerModel: RetManagerTechModel? = null) {
    pickerTechRoom(innerModel, false) {
        itemData?.techRoomId = it?.id
        itemData?.techRoomName = it?.name
        findViewById<AppCompatTextView>(R.id.view_tech_room).text = it?.name.oe
    }
}

/**
 * The date range runs from yearOnFuture(-80) to today, so future dates cannot be picked. The
 * picker starts on the stored date, or on today.
 */
fun ManagerTechEditActivity.dialogEntryTime(target: Date? = null) {
    pickerDate(
        DateEntity.yearOnFuture(-80),
        DateEntity.today(),
        if (target == null) DateEntity.today() else DateEntity.target(target),
        "选择时间"
    ) {
        // The callback value is used as epoch milliseconds. It is stored in the full "yyyy-MM-dd
        // HH:mm:ss" form that renderUi and the click handler parse, while only the date part is
        // shown.
        itemData?.hireDate = formatDate("yyyy-MM-dd HH:mm:ss", Date(it))
        findViewById<AppCompatTextView>(R.id.view_entry_time).text = formatDate("yyyy-MM-dd", Date(it))
    }
}

/**
 * Uses the same range, start date and storage format as dialogEntryTime, but writes to birthday.
 */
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

/**
 * Shows clockAuths as a single-choice list. On submit, the checked label's position is written
 * back as the 1-based personUpClockScene.
 */
fun ManagerTechEditActivity.dialogClockModel(name: String? = null) {
    pickerTitle(
        R.layout.simple_rv_vertical,
        "选择报钟器权限", 267.dp
    ) {
        findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        // The items are built fresh on each opening, so the checked state always comes from `name`
        // and not from an earlier dialog.
        val data = clockAuths.toCheckableItems
        if (name == null) {
            // With no current choice, the first option is checked. Submitting unchanged then
            // stores scene 1.
            data.firstOrNull()?.checked = true
        } else {
            // Matching is by label text, so a label that matches none of clockAuths leaves every
            // item unchecked.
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
                checkSingle()
            }
            this@pickerTitle.onSubmitDismiss {
                val find = this@adapterCreate.data.find { ele -> ele.checked }
                // When nothing is checked, itemData and the view are left unchanged.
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
 * Checks the required fields in a fixed order: code, name, phone, phone format, post, level and
 * room. The first failure shows a toast and stops without saving.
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
    // The ID card number is optional, but a non-empty one must pass isIdCard.
    if (itemData?.idCard.isNotEmpty()) {
        if (itemData?.idCard.isIdCard().not()) {
            showToast("请输入正确的身份证号")
            return
        }
    }
    // 2 is sent for an edit and 1 for an add.
    val action = if (isEdit) 2 else 1
    // itemData!! is safe only because onCreate always assigns a record before any button can be
    // tapped.
    sub(
        netClient.savePerson(
            action,
            itemData!!,
            itemData?.selItemList
        ).dialogProgress(me)
    ) {
        if (isSuccess()) {
            // The selected items become the saved item list before the event is sent, so the
            // receiver sees what was just saved.
            itemData?.itemList = itemData?.selItemList
            busSend(
                Bus.CODE_MANAGER_PERSON, ActionManagerPerson().apply {
                    // The position is null when adding, which tells the receiver that this is a
                    // new entry rather than a replacement.
                    position = this@actionEnsure.position
                    itemData = this@actionEnsure.itemData
                }
            )
            // The screen is closed before the toast below is shown, and the toast still appears.
            onBackPressedDispatcher.onBackPressed()
        }
        // This default is shown on failure only when the response carries no msg.
        var message = "网络波动，请稍后重试"
        if (isSuccess()) {
            message = if (isEdit) "修改成功" else "添加成功"
        } else {
            msg?.let { message = it }
        }
        showToast(message)
    }
}
