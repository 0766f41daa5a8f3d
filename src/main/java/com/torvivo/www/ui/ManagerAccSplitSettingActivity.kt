/*
 * Edits the split-account settings and saves them back to the server. loadData fills splitAccInfo,
 * which is null until then, and fills dataList: the add row (itemType 1) comes first, followed by
 * person rows. Watchers on the tax, max and day fields, the switches and each person row's ratio
 * field write edits straight into splitAccInfo or into the row models, and actionSave checks those
 * same objects before it sends them. Choosing a person goes through ManagerAccSplitStaffActivity
 * via a result contract. A keyboard listener resizes a bottom panel and scrolls the focused field
 * into view.
 */
package com.torvivo.www.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.SplitAccInfoModel
import com.torvivo.www.net.model.SplitAccPersonModel
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.KeyboardPatch
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withRecyclerView

/**
 * The field watchers, the adapter callbacks, the picker launcher and actionSave all read and
 * change the two fields below.
 */
class ManagerAccSplitSettingActivity :
    BaseActivity(R.layout.activity_manager_acc_split_setting) {
    /**
     * Stays null until withRecyclerView returns in onCreate, so every use goes through ?.
     */
    private var adapter: BaseQuickAdapter<SplitAccPersonModel, EasyHolder<SplitAccPersonModel>>? =
        null
    /**
     * Stays null until the loadData callback runs; the watchers and switches write through ?., so
     * any edit made before then is dropped.
     */
    var splitAccInfo: SplitAccInfoModel? = null
    /**
     * Rows with an empty id and an itemType other than 1 are blank person rows waiting for a pick;
     * the delete button and the picker result both remove them.
     */
    var dataList = mutableListOf<SplitAccPersonModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action bar's top margin is set to the status bar height so the bar sits below it.
        val lp = findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin=StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams=lp
        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // A keyboard reported open with height 0 gets a fallback panel height of 500; a closed
        // keyboard shrinks the panel to 0.
        KeyboardPatch.patch(this).setKeyboardListener(object : KeyboardPatch.OnKeyboardListener {
            override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                if (isPopup) {
                    val height = if (keyboardHeight == 0) {
                        500
                    } else {
                        keyboardHeight
                    }
                    updatePanelHeight(height)
                } else {
                    updatePanelHeight(0)
                }
            }
        }).enable()

        // The input list goes to the picker as the "staffList" parcelable array, and the result is
        // read from the "staff" extra. resultCode is ignored, so any returned intent that carries
        // "staff" counts as a pick.
        val giveActivityResultContract =
            object : ActivityResultContract<List<SplitAccPersonModel>?, SplitAccPersonModel?>() {
                override fun createIntent(
                    context: Context, input: List<SplitAccPersonModel>?,
                ): Intent {
                    return Intent(
                        this@ManagerAccSplitSettingActivity,
                        ManagerAccSplitStaffActivity::class.java
                    ).apply {
                        putExtras(Bundle().apply {
                            putParcelableArrayList(
                                "staffList",
                                input?.toArrayList()
                            )
                        })
                    }
                }

                override fun parseResult(
                    resultCode: Int, intent: Intent?,
                ): SplitAccPersonModel? {
                    return intent?.getParcelableExtra("staff")
                }
            }
        // The picked person is always appended at the end, after any blank rows are dropped,
        // whichever row opened the picker; a null result leaves the list unchanged.
        val launcher = registerForActivityResult(giveActivityResultContract) { data ->
            if (data != null) {
                dataList.removeAll { it.id.isEmpty() && it.itemType != 1 }
                dataList.add(data)
                adapter?.notifyDataSetChanged()
            }
        }
        // View type 0 is a person row and view type 1 is the add row; both bind against dataList.
        val itemAdapter = multiItemAdapterCreate(
            arrayOf(
                0 to R.layout.item_layout_acc_split_setting,
                1 to R.layout.item_layout_acc_split_setting_add,
            ), dataList
        ) {
            onHasItem {
                val row = this
                when (row.itemType) {
                    1 -> {
                        setClick(R.id.layout_add) {
                            // Only person rows that already have an id are passed to the picker.
                            launcher.launch(dataList.filter { it.itemType == 0 && it.id.isNotEmpty() })
                        }
                    }

                    else -> {
                        setText(com.saas.xyu.R.id.text_name, row.name)
                        // A recycled view can still hold the watcher of the row it showed before,
                        // stored under the edit_ratio tag; removing it before setText keeps the
                        // new text out of that earlier row's model.
                        val etRatio = getView<AppCompatEditText>(R.id.edit_ratio)
                        (etRatio.getTag(R.id.edit_ratio) as? TextWatcher)?.let { etRatio.removeTextChangedListener(it) }
                        setText(R.id.edit_ratio, getMoney(row.ratio))
                        // This variable belongs to one bind; each bind replaces the focus
                        // listener, so only the latest row's watcher is ever added.
                        var textWatcher: TextWatcher? = null
                        // The watcher is attached only while this field has focus and removed on
                        // blur, so the setText during binding above does not run it and write into
                        // row.ratio.
                        etRatio.setOnFocusChangeListener { v, hasFocus ->
                            if (hasFocus) {
                                textWatcher = object : TextWatcher {
                                    override fun beforeTextChanged(
                                        s: CharSequence?, start: Int, count: Int, after: Int,
                                    ) {
                                    }

                                    override fun onTextChanged(
                                        s: CharSequence?, start: Int, before: Int, count: Int,
                                    ) {
                                        // Only a single inserted character is checked; a paste or
                                        // a multi-character setText skips the format rules, and
                                        // row.ratio is still updated below.
                                        if (count == 1) {
                                            val content = getOe(s.toString())
                                            // first is the text minus its last character and last
                                            // is that character, e.g. "12.345" gives "12.34" and
                                            // "5"; a rejected keystroke is undone by restoring
                                            // typedOut, the text without the character just typed.
                                            val first = content.substring(0, content.length - 1)
                                            val last = content.substring(first.length, content.length)
                                            // For "12.345" with the "5" typed at start 5, removing
                                            // index 5 gives "12.34". For a "9" typed at the front
                                            // of "25", removing index 0 gives back "25".
                                            val typedOut = content.removeRange(start, start + 1)
                                            val contentValue =
                                                getOe(getOe(content).toDoubleOrNull())
                                            // A text that is a single "0" followed by a character
                                            // can only continue with "."; typing "5" after "0"
                                            // gives "05", which is reverted to "0".
                                            if (first == "0" && last != ".") {
                                                etRatio.setText(typedOut)
                                            } else {
                                                if (content.contains(".")) {
                                                    val substring = content.substring(
                                                        content.indexOf(".") + 1, content.length
                                                    )
                                                    // At most two decimals: "1.23" followed by "4"
                                                    // leaves "234" after the point, so the text reverts
                                                    // to "1.23".
                                                    if (substring.length > 2) {
                                                        etRatio.setText(typedOut)
                                                        etRatio.text?.let {
                                                            etRatio.setSelection(it.length)
                                                        }
                                                    } else if (contentValue + getOe(
                                                            dataList.filter { dataItem -> dataItem.itemType != 1 }
                                                                .filter { dataItem -> dataItem.id != row.id }
                                                                .sumOf { dataItem -> getOe(dataItem.ratio) }
                                                        ) > getOe(splitAccInfo?.fyShareMax)
                                                    ) {
                                                        // The total check excludes this row by matching on
                                                        // id. With fyShareMax 60 and the other rows at 40,
                                                        // "20.51" gives 60.51, which exceeds 60, so the text
                                                        // reverts to "20.5".
                                                        etRatio.setText(typedOut)
                                                        etRatio.text?.let {
                                                            etRatio.setSelection(it.length)
                                                        }
                                                    }
                                                } else if (contentValue + getOe(
                                                        dataList.filter { dataItem -> dataItem.itemType != 1 }
                                                            .filter { dataItem -> dataItem.id != row.id }
                                                            .sumOf { dataItem -> getOe(dataItem.ratio) }
                                                    ) > getOe(splitAccInfo?.fyShareMax)
                                                ) {
                                                    // Whole-number text only gets the total check: with
                                                    // the other rows at 40 and a max of 60, "2" followed
                                                    // by "5" makes 25 and a total of 65, so it reverts
                                                    // to "2".
                                                    etRatio.setText(typedOut)
                                                    etRatio.text?.let {
                                                        etRatio.setSelection(it.length)
                                                    }
                                                }
                                            }
                                        }
                                        // This runs after any revert, so row.ratio matches the
                                        // visible text; empty or unparsable text stores null.
                                        row.ratio = etRatio.text.toString().toDoubleOrNull()
                                    }

                                    override fun afterTextChanged(s: Editable?) {
                                    }
                                }
                                etRatio.addTextChangedListener(textWatcher)
                                // The tag lets the next bind of this view find and detach the
                                // watcher, even if the view is recycled while it still has focus.
                                etRatio.setTag(R.id.edit_ratio, textWatcher)
                            } else {
                                textWatcher?.let { etRatio.removeTextChangedListener(it) }
                            }
                        }
                        val switchHandover = getView<SwitchButton>(com.saas.xyu.R.id.switch_handover)
                        // A handoverCal of 1 shows as on; the listener below writes 1 or 0 back
                        // into the same row object.
                        switchHandover.isChecked = row.handoverCal == 1
                        switchHandover.setOnCheckedChangeListener(
                            object : SwitchButton.OnCheckedChangeListener {
                                override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                                    row.handoverCal = if (isChecked) {
                                        1
                                    } else {
                                        0
                                    }
                                }
                            })
                        // This opens the same picker as the add row; the picked person becomes a
                        // new row and does not replace this one.
                        setClick(R.id.layout_split_account) {
                            launcher.launch(dataList.filter { it.itemType == 0 && it.id.isNotEmpty() })
                        }
                        setClick(R.id.btn_delete) {
                            // This removes the row whose non-empty id equals the holder's item id,
                            // together with every blank person row. Tapping delete on a blank row
                            // removes it through the second rule. The add row is never removed.
                            dataList.removeAll {
                                if (it.id.isNotEmpty() && it.id == item?.id) {
                                    return@removeAll true
                                }
                                if (it.id.isEmpty() && it.itemType != 1) {
                                    return@removeAll true
                                }
                                return@removeAll false
                            }
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        // The adapter is attached to rv_content here; callbacks registered earlier only reach it
        // after this assignment.
        adapter = itemAdapter.withRecyclerView(findViewById<RecyclerView>(R.id.rv_content))
        // The adapter was handed a copy: it takes dataList itself, which the rows' edits change.
        adapter?.setNewInstance(dataList)

        // The tax and max fields are percentages capped at 100. The day field uses its own fixed
        // cap of 365 and ignores this argument.
        addEditTextInputFilter(findViewById(R.id.edit_tax), 100.0)
        addEditTextInputFilter(findViewById(R.id.edit_max), 100.0)
        addEditTextInputFilter(findViewById(R.id.edit_day), 365.0)

        findViewById<ShadowLayout>(R.id.btn_save).onClick {
            actionSave()
        }

        // This runs after the field watchers are attached, so the setText calls in loadData pass
        // through them and write the parsed values back into splitAccInfo.
        loadData()
    }

    /**
     * Checks run in order and each failure shows a toast and stops: the three fields must be
     * non-empty, at least one person row must exist, every person row needs an id and a ratio, and
     * the ratios together must stay within fyShareMax. Only then is the request sent.
     */
    private fun actionSave() {
        val tax = findViewById<AppCompatEditText>(R.id.edit_tax).text
        if (tax?.length == 0) {
            showToast("分账扣除税率不能为空")
            return
        }
        val max = findViewById<AppCompatEditText>(R.id.edit_max).text
        if (max?.length == 0) {
            showToast("最大允许分账比例不能为空")
            return
        }
        val day = findViewById<AppCompatEditText>(R.id.edit_day).text
        if (day?.length == 0) {
            showToast("订单结账后可以允许参与分账的天数不能为空")
            return
        }
        if (dataList.all { it.itemType == 1 }) {
            showToast("请添加分账人")
            return
        }
        // The index counts over all of dataList, including the add row at position 0, so the first
        // person row is reported as 1.
        dataList.withIndex().forEach {
            if (it.value.itemType != 1) {
                if (it.value.id?.length == 0) {
                    showToast("请选择分账人${it.index}")
                    return
                }
            }
            if (it.value.itemType != 1) {
                if (it.value.ratio == null) {
                    showToast("分账人${it.index},请设置可分账比例")
                    return
                }
            }
        }

        // For example, ratios of 30 and 25 sum to 55, which passes when fyShareMax is 60; a third
        // row of 10 would make 65, which is rejected.
        val sumOf =
            dataList.filter { it.itemType != 1 }.sumOf {
                getOe(it.ratio)
            }
        if (sumOf > getOe(splitAccInfo?.fyShareMax)) {
            showToast("分账比例总和不能大于最大允许分账比例")
            return
        }
        // persons is set on the object returned by copy() to the person rows only, so the add row
        // is never sent.
        val splitAccInfoCopy = splitAccInfo?.copy()
        splitAccInfoCopy?.persons = dataList.asSequence().filter { it.itemType != 1 }.toMutableList()
        sub(netClient.splitAccSetting(splitAccInfoCopy).dialogProgress(me)) {
            if (isSuccess()) {
                // On success, the cached org settings take isPersonBearFyFee from the edited
                // settings, or 0 when it is null.
                getSysOrgSet()?.isPersonBearFyFee = splitAccInfo?.isPersonBearFyFee ?: 0
                showToast("设置成功")
            } else {
                showToast(msg ?: "网络波动，请稍后再试")
            }
        }
    }

    /**
     * The layout_panel height is animated from its current value to the target over 100 ms, and a
     * layout is requested on every frame. When the animation ends, the focused field is scrolled
     * into view if it is hidden.
     */
    private fun updatePanelHeight(height: Int) {
        val layoutParams = findViewById<FrameLayout>(R.id.layout_panel).layoutParams
        val animator = ValueAnimator.ofInt(layoutParams.height, height)
        animator.duration = 100L
        animator.addUpdateListener { animation ->
            layoutParams.height = animation.animatedValue as Int
            findViewById<FrameLayout>(R.id.layout_panel).requestLayout()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                val rect = Rect()
                findViewById<NestedScrollView>(R.id.scrollView).getWindowVisibleDisplayFrame(rect)
                // Only targets above 200 scroll, so a closing keyboard (target 0) never moves the
                // content.
                if (height > 200) run {
                    val editText = currentFocus
                    if (editText is EditText) {
                        val location = IntArray(2)
                        editText.getLocationOnScreen(location)
                        if (location[1] + editText.height > rect.bottom) {
                            // This is how far the field's bottom edge lies below the visible
                            // frame; for example, a field ending at 1500 with a visible bottom of
                            // 1200 scrolls by 300.
                            val scrollHeight = location[1] - rect.bottom + editText.height
                            findViewById<NestedScrollView>(R.id.scrollView).scrollBy(
                                0, scrollHeight
                            )
                        }
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    /**
     * One watcher class serves all three fields. It first undoes a single typed character that
     * breaks the field's rules, then stores the resulting text in the matching splitAccInfo field.
     */
    private fun addEditTextInputFilter(editText: EditText, value: Double) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int,
            ) {
                // Drop the character just typed when it breaks the allowed format or limit
                if (count == 1) {
                    val content = getOe(s.toString())
                    val first = content.substring(0, content.length - 1)
                    val last = content.substring(first.length, content.length)
                    val typedOut = content.removeRange(start, start + 1)
                    val contentValue =
                        getOe(getOe(content).toDoubleOrNull())
                    // edit_day rejects any character after a single leading "0" and any value
                    // above 365; contentValue holds the value of the whole text, not of first.
                    if (editText == findViewById<AppCompatEditText>(R.id.edit_day)) {
                        if (first == "0" && first.length == 1) {
                            editText.setText(typedOut)
                            editText.text?.let { editText.setSelection(it.length) }
                        } else if (contentValue > 365.00) {
                            editText.setText(typedOut)
                            editText.text?.let { editText.setSelection(it.length) }
                        }
                    } else if (first == "0" && last != ".") {
                        editText.setText(typedOut)
                        editText.text?.let { editText.setSelection(it.length) }
                    } else {
                        if (content.contains(".")) {
                            val substring =
                                content.substring(content.indexOf(".") + 1, content.length)
                            if (substring.length > 2) {
                                editText.setText(typedOut)
                                editText.text?.let { editText.setSelection(it.length) }
                            } else if (contentValue > value) {
                                editText.setText(typedOut)
                                editText.text?.let { editText.setSelection(it.length) }
                            }
                        } else if (contentValue > value) {
                            editText.setText(typedOut)
                            editText.text?.let { editText.setSelection(it.length) }
                        }
                    }
                }
                // This write-back runs on every change, including the multi-character setText
                // calls in loadData; text that is empty or cannot be parsed stores null.
                if (editText == findViewById<AppCompatEditText>(R.id.edit_tax)) {
                    splitAccInfo?.fyShareTax =
                        findViewById<AppCompatEditText>(R.id.edit_tax).text.toString().toDoubleOrNull()
                } else if (editText == findViewById<AppCompatEditText>(R.id.edit_max)) {
                    splitAccInfo?.fyShareMax =
                        findViewById<AppCompatEditText>(R.id.edit_max).text.toString().toDoubleOrNull()
                } else if (editText == findViewById<AppCompatEditText>(R.id.edit_day)) {
                    splitAccInfo?.fyHandShareDayLimit =
                        findViewById<AppCompatEditText>(R.id.edit_day).text.toString().toDoubleOrNull()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * The list is reset so that it holds only the add row, which keeps the add row at index 0.
     */
    private fun addPlaceHolder() {
        dataList.clear()
        dataList.add(SplitAccPersonModel().apply { itemType = 1 })
    }

    /**
     * A null response body is replaced by an empty SplitAccInfoModel, so the screen is filled even
     * when the server sends no settings.
     */
    private fun loadData() {
        sub(netClient.getSplitAccSettingInfo()) {
            splitAccInfo = retData ?: SplitAccInfoModel()
            findViewById<AppCompatEditText>(R.id.edit_tax).setText(getMoney(splitAccInfo?.fyShareTax))
            findViewById<AppCompatEditText>(R.id.edit_max).setText(getMoney(splitAccInfo?.fyShareMax))
            // The day limit is shown with no decimals, so 30.0 becomes "30" and null becomes "0".
            findViewById<AppCompatEditText>(R.id.edit_day).setText(
                String.format(
                    "%.0f", splitAccInfo?.fyHandShareDayLimit ?: 0.00
                )
            )
            // Each switch gets its checked state before its listener is set, and the listener then
            // writes 1 or 0 into splitAccInfo.
            findViewById<SwitchButton>(R.id.switch_auto_audit).isChecked =
                splitAccInfo?.isFyShareAutoAudit == 1
            findViewById<SwitchButton>(R.id.switch_auto_audit).setOnCheckedChangeListener(
                object : SwitchButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                        splitAccInfo?.isFyShareAutoAudit = if (isChecked) {
                            1
                        } else {
                            0
                        }
                    }
                })
            findViewById<SwitchButton>(R.id.switch_person_fee).isChecked =
                splitAccInfo?.isPersonBearFyFee == 1
            findViewById<SwitchButton>(R.id.switch_person_fee).setOnCheckedChangeListener(
                object : SwitchButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                        splitAccInfo?.isPersonBearFyFee = if (isChecked) {
                            1
                        } else {
                            0
                        }
                    }
                })
            findViewById<SwitchButton>(R.id.switch_handover).isChecked =
                splitAccInfo?.handoverCalIncludeNotFyShare == 1
            findViewById<SwitchButton>(R.id.switch_handover).setOnCheckedChangeListener(
                object : SwitchButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                        splitAccInfo?.handoverCalIncludeNotFyShare = if (isChecked) {
                            1
                        } else {
                            0
                        }
                    }
                })
            findViewById<AppCompatTextView>(R.id.text_person_fee_hit).text =
                "分账费率为${FyRepository.shared().getIncInfo()?.fyShareFee ?: "0"}%,默认开启,如果关闭视为该费用由门店承担"
            addPlaceHolder()
            // When persons is null or none of its entries has an id, one blank person row is added
            // for the user to fill; otherwise the loaded persons are appended after the add row.
            if (splitAccInfo?.persons?.none { !it.id.isNullOrEmpty() } ?: true) {
                dataList.add(SplitAccPersonModel())
            } else {
                splitAccInfo?.persons?.let { persons -> dataList.addAll(persons) }
            }
            // A full refresh is needed because the list was cleared and refilled.
            adapter?.notifyDataSetChanged()
        }
    }
}
