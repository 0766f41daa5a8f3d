/*
 * Shows a form for adding or editing one person's permission record and sends it to the server.
 * onCreate reads the intent extras into itemData, then renderUi binds every control so that picker
 * callbacks, switches, text watchers and the discount-plan chips write straight into that one
 * itemData object. loadData fills the discount and area lists from the network. actionEnsure,
 * declared below the class, checks itemData, posts it, and on success sends a bus event with the
 * record and its list position before closing the screen. toggleViewState animates the collapsible
 * input rows that the switches control.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.lihang.ShadowLayout
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.dm
import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.net.model.PersonRoleDiscModel
import com.torvivo.www.net.model.PersonRoleModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.RoleModel
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerArea
import com.torvivo.www.utils.picker.pickerRole
import com.torvivo.www.utils.picker.pickerStaff
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.animation.ValueAnimator
import com.torvivo.www.ActionManagerRole
import com.torvivo.www.net.model.ReqSetUserAuth
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.dialog.dialogProgress

/**
 * itemData is the single mutable record that all handlers share; in add mode it starts as an empty
 * PersonRoleModel so every later safe-call finds an object.
 */
class ManagerRoleEditActivity : BaseActivity(R.layout.activity_manager_role_edit) {

    /**
     * True only when the intent carried a "data" record; it locks the staff and role fields and
     * picks the title and the success toast text.
     */
    var isEdit = false
    var itemData: PersonRoleModel? = null
    /**
     * Index of the record in the caller's list, echoed back in the bus event; null when the caller
     * passed no position.
     */
    var position: Int? = null
    var adapter: BaseQuickAdapter<PersonRoleDiscModel, EasyHolder<PersonRoleDiscModel>>? = null

    /**
     * Read from the "excludeList" extra and passed unchanged to the staff picker; may be null.
     */
    private var excludeList: MutableList<String?>? = null
    private var deptId: Int? = null
    /**
     * Full area list from the server, handed to the area picker as its choices; the record's own
     * chosen areas live in itemData.areaList.
     */
    private val areaList = mutableListOf<AreaModel>()
    var areaAdapter: BaseQuickAdapter<AreaModel, EasyHolder<AreaModel>>? = null

    /**
     * Every discount plan from the server, backing the chip list; which plans are chosen is
     * tracked separately in itemData.selDiscList by id.
     */
    val discList = mutableListOf<PersonRoleDiscModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // After the base setup, the action bar's top margin is set to the status bar height so the
        // bar sits below it.
        super.onCreate(savedInstanceState)
        (findViewById<RelativeLayout>(R.id.layoutActionBar)
            .layoutParams as ViewGroup.MarginLayoutParams)
            .apply { topMargin = StatusBarUtil.shared().getStatusBarHeight(this@ManagerRoleEditActivity) }
            .let { findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = it }
        findViewById<AppCompatTextView>(R.id.view_back).onClick { onBackPressedDispatcher.onBackPressed() }
        // A parcelable "data" extra means edit mode; without it a blank PersonRoleModel is created
        // so the form starts empty.
        itemData = intent.getParcelableExtra("data")
        if (itemData != null) isEdit = true
        else itemData = PersonRoleModel()
        // -1 marks a missing position and is turned into null below; deptId falls back to 1 when
        // the extra is absent.
        position = intent.getIntExtra("position", -1)
        excludeList = intent.getStringArrayListExtra("excludeList")
        deptId = intent.getIntExtra("deptId", 1)
        if (position == -1) position = null
        findViewById<AppCompatTextView>(R.id.view_title).text = if (isEdit) "修改用户权限" else "添加用户权限"
        // renderUi creates the adapters that loadData's callbacks refresh, so it runs first.
        renderUi()
        loadData()
    }

    private fun renderUi() {
        //员工选择
        findViewById<ShadowLayout>(R.id.layout_code)
            .apply {
                // In edit mode the person cannot be changed: the field is disabled, filled grey
                // and drawn without a border; in add mode it gets a white fill and a 1dp grey
                // stroke.
                isEnabled = !isEdit
                setLayoutBackground(if (isEdit) Color.parseColor("#F7F7F7") else Color.parseColor("#FFFFFF"))
                setStrokeWidth(if (isEdit) 0f else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, dm))
                setStrokeColor(if (isEdit) Color.TRANSPARENT else Color.parseColor("#E1E1E1"))
            }
        // In edit mode the label shows the stored code with the name in brackets; in add mode it
        // stays blank until a person is picked.
        findViewById<AppCompatTextView>(R.id.view_code).text =
            if (isEdit) "${itemData?.personCode.oe}(${itemData?.personName.oe})" else ""
        findViewById<ShadowLayout>(R.id.layout_code).onClick {
            // The current person, if any, is rebuilt as a RetDataPerson so the picker can
            // preselect it; excludeList and deptId are passed as given.
            pickerStaff(
                "选择员工",
                if (itemData?.personId != null) {
                    RetDataPerson().apply {
                        id = itemData?.personId
                        code = itemData?.personCode
                        name = itemData?.personName
                        phone = itemData?.personPhone
                    }
                } else null,
                excludeList,
                deptId,
                true
            ) {
                // The pick is written into itemData field by field; a null result clears all four
                // fields and the label.
                itemData?.personId = it?.id
                itemData?.personCode = it?.code
                itemData?.personName = it?.name
                itemData?.personPhone = it?.phone
                findViewById<AppCompatTextView>(R.id.view_code)?.text = if (it == null) "" else "${it.code.oe}(${it.name.oe})"
            }
        }

        //角色
        findViewById<ShadowLayout>(R.id.layout_role)
            .apply {
                // Same locked styling as the staff field, so the role cannot be changed when
                // editing either.
                isEnabled = !isEdit
                setLayoutBackground(if (isEdit) Color.parseColor("#F7F7F7") else Color.parseColor("#FFFFFF"))
                setStrokeWidth(if (isEdit) 0f else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, dm))
                setStrokeColor(if (isEdit) Color.TRANSPARENT else Color.parseColor("#E1E1E1"))
            }
        findViewById<AppCompatTextView>(R.id.view_role).text = itemData?.roleName.oe
        findViewById<ShadowLayout>(R.id.layout_role).onClick {
            // The current role is rebuilt as a RoleModel for preselection; a null result clears
            // roleId and roleName.
            pickerRole(
                if (itemData?.roleId != null) {
                    RoleModel().apply {
                        id = itemData?.roleId
                        name = itemData?.roleName
                    }
                } else null,
                false
            ) {
                itemData?.roleId = it?.id
                itemData?.roleName = it?.name
                findViewById<AppCompatTextView>(R.id.view_role).text = it?.name.oe
            }
        }

        //pc开关
        findViewById<SwitchButton>(R.id.view_switch_pc).setOnCheckedChangeListener { _, isChecked ->
            itemData?.isAllowPC = isChecked
            findViewById<AppCompatTextView>(R.id.view_pc).setTextColor(Color.parseColor(if (isChecked) "#3D31DE" else "#9B9B9B"))
        }
        // The stored flag is applied after the listener is attached, and the label colour is then
        // set directly too: blue when allowed, grey otherwise. The business and tech switches
        // below follow the same pattern.
        findViewById<SwitchButton>(R.id.view_switch_pc).isChecked = itemData?.isAllowPC == true
        findViewById<AppCompatTextView>(R.id.view_pc).setTextColor(if (itemData?.isAllowPC == true) Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B"))

        //业务开关
        findViewById<SwitchButton>(R.id.view_switch_floor).setOnCheckedChangeListener { _, isChecked ->
            itemData?.isAllowAppBusi = isChecked
            findViewById<AppCompatTextView>(R.id.view_floor).setTextColor(Color.parseColor(if (isChecked) "#3D31DE" else "#9B9B9B"))
        }
        findViewById<SwitchButton>(R.id.view_switch_floor).isChecked = itemData?.isAllowAppBusi == true
        findViewById<AppCompatTextView>(R.id.view_floor).setTextColor(if (itemData?.isAllowAppBusi == true) Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B"))

        //技术开关
        findViewById<SwitchButton>(R.id.view_switch_tech).setOnCheckedChangeListener { _, isChecked ->
            itemData?.isAllowAppTech = isChecked
            findViewById<AppCompatTextView>(R.id.view_tech).setTextColor(Color.parseColor(if (isChecked) "#3D31DE" else "#9B9B9B"))
        }
        findViewById<SwitchButton>(R.id.view_switch_tech).isChecked = itemData?.isAllowAppTech == true
        findViewById<AppCompatTextView>(R.id.view_tech).setTextColor(if (itemData?.isAllowAppTech == true) Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B"))

        //优惠金额
        findViewById<SwitchButton>(R.id.view_switch_favorable).setOnCheckedChangeListener { _, _ ->
            itemData?.favourableMoney = 0.0
            // Any toggle, on or off, resets favourableMoney to 0.0 before the row's height is
            // animated open or closed.
            toggleViewState(findViewById<SwitchButton>(R.id.view_switch_favorable), findViewById<LinearLayoutCompat>(R.id.layout_favorable))
        }
        findViewById<SwitchButton>(R.id.view_switch_favorable).isChecked = (itemData?.favourableMoney.oe != 0.0)
        // The first height is set without animation, 30dp when the saved amount is non-zero and 0
        // otherwise, so the row appears already in its final state.
        findViewById<LinearLayoutCompat>(R.id.layout_favorable).layoutParams.height = if (findViewById<SwitchButton>(R.id.view_switch_favorable).isChecked) 30.getDp() else 0.getDp()
        findViewById<AppCompatEditText>(R.id.view_favorable).setText(getMoney(itemData?.favourableMoney))
        findViewById<AppCompatEditText>(R.id.view_favorable).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // count != 0 limits the checks to insertions, which also means text holds at least
                // one character, so length - 1 below never goes negative.
                if (text != null && count != 0) {
                    val first = text.subSequence(0, text.length - 1).toString()
                    val last = text.subSequence(first.length, text.length).toString()
                    // A leading zero followed by a digit is cut back, e.g. "05" becomes "0"; "0."
                    // is let through.
                    if (text.length == 2 && first == "0" && last != ".") {
                        findViewById<AppCompatEditText>(R.id.view_favorable).setText(text.subSequence(0, text.length - 1).toString())
                    } else if (text.contains(".") && text.subSequence(text.indexOf(".") + 1, text.length).toString().length > 2) {
                        findViewById<AppCompatEditText>(R.id.view_favorable).setText(text.subSequence(0, text.length - 1).toString())
                    }
                    if (text.toString().toDoubleOrNull() != null) {
                        // Values above 10000 remove the characters just inserted, e.g. typing a 1
                        // after "1000" gives "10001", which reverts to "1000".
                        if (text.toString().toDoubleOrNull()!! > 10000) {
                            findViewById<AppCompatEditText>(R.id.view_favorable).setText(text.subSequence(0, text.length - count).toString())
                        }
                        // The amount is read back from the field after any trimming above, so
                        // itemData holds what is shown; text that does not parse skips this block
                        // and leaves the stored amount unchanged.
                        itemData?.favourableMoney = findViewById<AppCompatEditText>(R.id.view_favorable).text.toString().toDoubleOrNull()
                        findViewById<AppCompatEditText>(R.id.view_favorable).text?.length?.let {
                            findViewById<AppCompatEditText>(R.id.view_favorable).setSelection(it)
                        }
                    }
                    // Keeps the cursor at the end after any setText call above.
                    findViewById<AppCompatEditText>(R.id.view_favorable).text?.length?.let {
                        findViewById<AppCompatEditText>(R.id.view_favorable).setSelection(it)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        //单品折扣
        findViewById<SwitchButton>(R.id.view_switch_single_disc).setOnCheckedChangeListener { _, _ ->
            itemData?.singleDisCount = 0.0
            // As with the amount switch, each toggle resets singleDisCount to 0.0 before animating
            // the row.
            toggleViewState(findViewById<SwitchButton>(R.id.view_switch_single_disc), findViewById<LinearLayoutCompat>(R.id.layout_single_disc))
        }
        findViewById<SwitchButton>(R.id.view_switch_single_disc).isChecked = (itemData?.singleDisCount.oe != 0.0)
        findViewById<LinearLayoutCompat>(R.id.layout_single_disc).layoutParams.height = if (findViewById<SwitchButton>(R.id.view_switch_single_disc).isChecked) 30.getDp() else 0.getDp()
        // The discount is stored as a fraction but edited on a 0 to 10 scale, so a stored 0.85 is
        // shown from 8.5.
        findViewById<AppCompatEditText>(R.id.view_single_disc).setText(getMoney(itemData?.singleDisCount.oe * 10))
        findViewById<AppCompatEditText>(R.id.view_single_disc).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (text != null && count != 0) {
                    val first = text.subSequence(0, text.length - 1).toString()
                    val last = text.subSequence(first.length, text.length).toString()
                    if (text.length == 2 && first == "0" && last != ".") {
                        findViewById<AppCompatEditText>(R.id.view_single_disc).setText(text.subSequence(0, text.length - 1).toString())
                    } else if (text.contains(".") && text.subSequence(text.indexOf(".") + 1, text.length).toString().length > 2) {
                        findViewById<AppCompatEditText>(R.id.view_single_disc).setText(text.subSequence(0, text.length - 1).toString())
                    }
                    if (text.toString().toDoubleOrNull() != null) {
                        // The limit here is 10, matching the 0 to 10 scale: typing a 2 after "1"
                        // gives "12", which reverts to "1".
                        if (text.toString().toDoubleOrNull()!! > 10) {
                            findViewById<AppCompatEditText>(R.id.view_single_disc).setText(text.subSequence(0, text.length - count).toString())
                        }
                        val input = findViewById<AppCompatEditText>(R.id.view_single_disc).text.toString().toDoubleOrNull()
                        // The entry is divided by 10 for storage, e.g. 8.5 becomes 0.85; a zero
                        // entry is stored as parsed.
                        itemData?.singleDisCount = if (input.oe == 0.0) input else input.oe / 10
                    }
                    findViewById<AppCompatEditText>(R.id.view_single_disc).text?.length?.let {
                        findViewById<AppCompatEditText>(R.id.view_single_disc).setSelection(it)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        //整单折扣
        findViewById<SwitchButton>(R.id.view_switch_whole_disc).setOnCheckedChangeListener { _, _ ->
            itemData?.wholeDisCount = 0.0
            toggleViewState(findViewById<SwitchButton>(R.id.view_switch_whole_disc), findViewById<LinearLayoutCompat>(R.id.layout_whole_disc))
        }
        findViewById<SwitchButton>(R.id.view_switch_whole_disc).isChecked = (itemData?.wholeDisCount.oe != 0.0)
        findViewById<LinearLayoutCompat>(R.id.layout_whole_disc).layoutParams.height = if (findViewById<SwitchButton>(R.id.view_switch_whole_disc).isChecked) 30.getDp() else 0.getDp()
        // The whole-order discount mirrors the single-item one: the same 0 to 10 entry scale, the
        // same limit of 10 and the same divide-by-10 storage.
        findViewById<AppCompatEditText>(R.id.view_whole_disc).setText(getMoney(itemData?.wholeDisCount.oe * 10))
        findViewById<AppCompatEditText>(R.id.view_whole_disc).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (text != null && count != 0) {
                    val first = text.subSequence(0, text.length - 1).toString()
                    val last = text.subSequence(first.length, text.length).toString()
                    if (text.length == 2 && first == "0" && last != ".") {
                        findViewById<AppCompatEditText>(R.id.view_whole_disc).setText(text.subSequence(0, text.length - 1).toString())
                    } else if (text.contains(".") && text.subSequence(text.indexOf(".") + 1, text.length).toString().length > 2) {
                        findViewById<AppCompatEditText>(R.id.view_whole_disc).setText(text.subSequence(0, text.length - 1).toString())
                    }
                    if (text.toString().toDoubleOrNull() != null) {
                        if (text.toString().toDoubleOrNull()!! > 10) {
                            findViewById<AppCompatEditText>(R.id.view_whole_disc).setText(text.subSequence(0, text.length - count).toString())
                        }
                        val input = findViewById<AppCompatEditText>(R.id.view_whole_disc).text.toString().toDoubleOrNull()
                        itemData?.wholeDisCount = if (input.oe == 0.0) input else input.oe / 10
                    }
                    findViewById<AppCompatEditText>(R.id.view_whole_disc).text?.length?.let {
                        findViewById<AppCompatEditText>(R.id.view_whole_disc).setSelection(it)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        //折扣方案
        findViewById<RecyclerView>(R.id.view_disc_plan).layoutManager = FixFlexboxLayoutManager(me)
        (findViewById<RecyclerView>(R.id.view_disc_plan).layoutManager as FlexboxLayoutManager).apply {
            // Chips flow left to right and wrap onto a new line when a row is full.
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
        }
        // The adapter starts on discList, which stays empty until loadData fills it.
        adapter = adapterCreate<PersonRoleDiscModel>(R.layout.item_layout_person_role_disc, discList) {
            onHasItem {
                // Selection is decided by matching id against itemData.selDiscList, not by object
                // identity, since that list holds copies made in loadData as well as items added
                // by clicks.
                val isSelected = itemData?.selDiscList?.find { it.id == this@onHasItem.id } != null
                setText(R.id.item_disc_name, name.oe)
                setTextColor(R.id.item_disc_name, Color.parseColor(if (isSelected) "#FFFFFF" else "#9B9B9B"))
                getView<ShadowLayout>(R.id.layout_disc_name).setLayoutBackground(
                    Color.parseColor(
                        if (isSelected) "#3D31DE"
                        else "#F0F0F0"
                    )
                )
                setClick(R.id.item_disc_name) {
                    // The click uses isSelected from the last bind: a selected chip is removed by
                    // id, any other is appended. notifyItemChanged then rebinds this chip so its
                    // colours and the next click's branch follow the new state.
                    if (isSelected) itemData?.selDiscList?.removeIf { it.id == this@onHasItem.id }
                    else itemData?.selDiscList?.add(this@adapterCreate.item!!)
                    notifyItemChanged()
                }
            }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.view_disc_plan))

        // Saving is handled by actionEnsure, declared below the class.
        findViewById<ShadowLayout>(R.id.view_ensure).onClick {
            actionEnsure()
        }

        //区域
        findViewById<LinearLayoutCompat>(R.id.layout_area).isVisible = isBatch()
        areaAdapter = adapterCreate<AreaModel>(R.layout.item_layout_item_area, itemData?.areaList ?: mutableListOf()) {
            onHasItem {
                setText(R.id.text_name, name.oe)
            }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.list_area))
        findViewById<ShadowLayout>(R.id.layout_area_content).onClick {
            // The picker gets the record's current areas and whatever the cached areaList holds at
            // that moment, which is empty until loadData's area request returns.
            pickerArea(itemData?.areaList, areaList) {
                // Picked areas replace the record's list in place, and a null result empties it.
                // If itemData.areaList is null nothing is stored, though the adapter still gets an
                // empty list.
                itemData?.areaList?.clear()
                itemData?.areaList?.addAll(it ?: mutableListOf())
                // The adapter is handed a fresh copy rather than itemData.areaList itself.
                areaAdapter?.setNewInstance(itemData?.areaList.let { b -> mutableListOf<AreaModel>().apply { addAll(b ?: mutableListOf()) } })
            }
        }
    }

    private fun loadData() {
        // Discount plans are requested with argument 2; on the main thread the working selection
        // is rebuilt and the chip list replaced.
        sub(netClient.getPersonRoleDiscList(2)) {
            lifecycleScope.launch(Dispatchers.Main) {
                // selDiscList is refilled with copies of the saved discList, so chip clicks change
                // only the working selection. The saved list is replaced from it only after a
                // successful save in actionEnsure.
                itemData?.selDiscList?.clear()
                itemData?.discList?.forEach {
                    itemData?.selDiscList?.add(it.copy())
                }
                discList.clear()
                // A null retData leaves the chip list empty.
                discList.addAll(retData ?: listOf())
                // The empty view is attached only once the response has arrived.
                adapter?.setEmptyView(R.layout.empty_data_4)
                adapter?.setNewInstance(discList)
            }
        }

        // Areas are only cached here for the area picker; nothing on screen is refreshed.
        sub(netClient.getAreaList()) {
            areaList.clear()
            areaList.addAll(retData ?: listOf())
        }
    }
}

/**
 * 功能:权限设置页面
 */
fun ManagerRoleEditActivity.toggleViewState(switchBtn: SwitchButton, animView: ViewGroup) {
    // Animates the row height from its current value to 30dp when the switch is on, or to 0 when
    // it is off, over 250 ms. requestLayout on every frame makes the parent measure the row again.
    val heightStart = getDp(30)
    val heightEnd = getDp(0)
    val height = if (switchBtn.isChecked) {
        heightStart
    } else {
        heightEnd
    }

    val anim = ValueAnimator.ofInt(animView.layoutParams.height, height)
    anim.duration = 250L
    anim.addUpdateListener {
        animView.layoutParams.height = it.animatedValue as Int
        animView.requestLayout()
    }
    anim.start()
}

fun ManagerRoleEditActivity.actionEnsure() {
    // A person code and a role are required; the first one missing is reported by toast and
    // nothing is sent.
    if (isEmpty(itemData?.personCode)) {
        showToast("请选择工号")
        return
    }
    if (isEmpty(itemData?.roleId)) {
        showToast("请选择角色")
        return
    }

    // The request is wrapped by dialogProgress with this activity, and the callback below reports
    // the outcome.
    sub(
        netClient.setUserAuth(

            ReqSetUserAuth(me).apply {
                this@apply.id = itemData?.id
                // Plan ids come from the working selection selDiscList, not from the saved
                // discList.
                this@apply.discIdList = itemData?.selDiscList?.map {
                    getOe(it.id)
                }
                this@apply.isAllowPC = itemData?.isAllowPC
                this@apply.isAllowAppBusi = itemData?.isAllowAppBusi
                // isAllowAppTech on the record maps to isAllowTech on the request.
                this@apply.isAllowTech = itemData?.isAllowAppTech
                this@apply.favourableMoney = itemData?.favourableMoney
                // Both discounts are sent in their stored fraction form, e.g. 0.85 for an entry of
                // 8.5.
                this@apply.singleDisCount = itemData?.singleDisCount
                this@apply.wholeDisCount = itemData?.wholeDisCount
                this@apply.roleId = itemData?.roleId
                this@apply.personId = itemData?.personId
                // areaIdList is built from each area's floorId only when the record has an area
                // list; otherwise it keeps whatever ReqSetUserAuth gives it.
                if (itemData?.areaList != null) {
                    this@apply.areaIdList = itemData?.areaList?.map {
                        getOe(it.floorId)
                    }
                }
            }
        ).dialogProgress(me)
    ) {
        if (isSuccess()) {
            itemData?.apply {
                // On success the saved discList becomes the working selection, so the record sent
                // on the bus matches what was posted.
                this@apply.discList = selDiscList
            }
            //更改成功，发送更新事件
            busSend(
                Bus.CODE_MANAGER_PERSON_ROLE, ActionManagerRole().apply {
                    // The event carries the list position, which is null when none was given, and
                    // the edited record itself.
                    position = this@actionEnsure.position
                    itemData = this@actionEnsure.itemData
                }
            )
            // The screen closes right after the event is sent; the toast below still runs.
            onBackPressedDispatcher.onBackPressed()

        }
        // One toast covers both outcomes: the success text depends on isEdit, and a failure shows
        // the server msg or a fixed fallback when msg is null.
        showToast(if (isSuccess()) if (isEdit) "修改成功" else "添加成功" else msg ?: "网络波动，请稍后重试")
    }


}
