/*
 * Shows a technician picker dialog and hands the chosen technicians to `retData` when it is
 * submitted. Data enters from an initial organization person request and from technician pushes on
 * the socket flow. Both sources go through the local `update`, which applies the `wanted` state
 * filter, a one-time preselection and the sex, class, post and search filters, then refreshes the
 * list adapter. A second adapter holds the selection, and the list reads it to draw check marks,
 * so each selection change refreshes both. When `pItem` is given, selecting a technician first
 * checks over the network whether they can do that item, and asks for confirmation if not.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.TYPE_TECHNICIAN_MESSAGE
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.themes.ThemeTechUtil
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.getGSON
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Delegates to the `BaseActivity` variant; when the host activity is not a `BaseActivity` it
 * returns null, no dialog is shown and `retData` is never called.
 */
fun BaseFragment.pickerTech(
    single: Boolean = false,
    selected: List<String> = emptyList(),
    wanted: List<Int> = emptyList(),
    pItem: PersonItem? = null,
    retData: (List<TechnicianInfo>) -> Unit = {}
): Unit? {
    return (this.requireActivity() as? BaseActivity)?.pickerTech(single, selected, wanted, pItem, retData)
}

fun BaseActivity.pickerTech(
    single: Boolean = false,
    selected: List<String> = emptyList(),
    wanted: List<Int> = emptyList(),
    pItem: PersonItem? = null,
    retData: (List<TechnicianInfo>) -> Unit = {}
) {
    pickerTitle(R.layout.picker_artificer, "选择技师") {
        // Read once when the dialog is built; the value 1 selects the dark colors and icons for
        // every row, and later changes to the setting are not picked up.
        val isDark = this@pickerTech.getAppShp().getInt("key_deep_mode", 0) == 1
        // Technicians that passed the `wanted` filter; the source that every filter pass and
        // filter option list is built from.
        val originDataList = arrayListOf<TechnicianInfo>()
        // The three filters start at their catch-all labels, which match every item in `update`
        // because each filter list also contains that label.
        var filterClass = "全部班次"
        var filterSex = "男女不限"
        var filterPost = "全部技师"
        // Null means no search filter; an empty string from a cleared field still drops items
        // whose id, code and name are all null.
        var search: String? = null
        // Ensures the `selected` codes are applied only once, at the first non-empty data.
        var preselected = false
        // Nullable and declared early because the selection adapter's delete button refreshes it
        // before it is created.
        var adapterTechs: BaseQuickAdapter<TechnicianInfo, EasyHolder<TechnicianInfo>>? = null
        val adapterSelected = adapterCreate<TechnicianInfo>(R.layout.item_artificer_selected) {
            this.onHasItem {
                setText(R.id.item_artificer_name, "(%s)%s".format(code, name))
                setClick(R.id.item_artificer_delete) {
                    removeItem()
                    // Redraws the main list so the removed technician's check mark disappears.
                    adapterTechs?.notifyDataSetChanged()
                }
            }
        }.withRecyclerView(this.findDialogView(R.id.picker_artificer_rv_selected) as RecyclerView)
        // The callback receives the selection adapter's current data on submit.
        this.onSubmitDismiss { retData(adapterSelected.data) }
        // Backing list of the filtered rows; `update` refills it on every pass.
        val list = arrayListOf<TechnicianInfo>()
        adapterTechs = adapterCreate<TechnicianInfo>(R.layout.item_artificer, list) {
            this.onHasItem {
                setText(R.id.item_artificer_id, code)
                setTextColor(
                    R.id.item_artificer_id,
                    ThemeTechUtil.shared().techCodeTxtColor(isDark, personState, clockType)
                )
                setText(R.id.item_artificer_type, className)
                setTextColor(
                    R.id.item_artificer_type,
                    ThemeTechUtil.shared().techClassicTxtColor(isDark, personState, clockType)
                )
                setText(R.id.item_artificer_status, personStateStr)
                setTextColor(
                    R.id.item_artificer_status,
                    ThemeTechUtil.shared().techStatusTxt(
                        isDark,
                        personState,
                        consumeState,
                        consumeDuration.oe,
                        clockType
                    )
                )
                // A negative value shows the overtime label, otherwise the waiting label, e.g. -5
                // gives "超时-5'" and 12 gives "预等12'"; the text color follows the same sign test.
                setText(
                    R.id.item_duration,
                    "${if (totalDuration.oe < 0) "超时" else "预等"}${totalDuration.oe}'"
                )
                // The duration is visible only when `personState` is 2 or 7.
                setGone(R.id.item_duration, listOf(2, 7).contains(personState).not())
                setTextColor(
                    R.id.item_duration,
                    Color.parseColor(if (totalDuration.oe < 0) "#D0021B" else "#417505")
                )
                // Checked state is matched by code, not object identity, so a row rebuilt from a
                // socket push stays checked.
                val checked = adapterSelected.data.any { it.code == this@adapterCreate.item?.code }
                val root = getView<ShadowLayout>(R.id.item_root)
                root.setLayoutBackground(
                    ThemeTechUtil.shared().techBgColor(isDark, personState, clockType)
                )
                root.setStrokeColor(
                    ThemeTechUtil.shared().techBgColor(isDark, personState, clockType)
                )
                getView<View>(R.id.item_checked)
                    .setVisibility(if (checked) View.VISIBLE else View.GONE)
                setImageResource(
                    R.id.item_artificer_sex,
                    when (sex) {
                        1 -> if (isDark) R.mipmap.icon_sex_male_2
                        else R.mipmap.icon_sex_male
                        else -> if (isDark) R.mipmap.icon_sex_female_2
                        else R.mipmap.icon_sex_female
                    }
                )
            }
            this.onItemClick {
                // Toggles the clicked technician by code; in single mode the selection is emptied
                // before adding, so at most one stays selected. The list is redrawn afterwards to
                // update check marks.
                val actionChecked = {
                    if (adapterSelected.data.map { it.code }.contains(item.code)) {
                        adapterSelected.remove(item)
                    } else {
                        if (single) adapterSelected.setNewInstance(mutableListOf())
                        adapterSelected.addData(item)
                    }
                    adapterTechs?.notifyDataSetChanged()
                }
                // Without `pItem` the toggle is immediate; with it, deselecting is immediate but
                // selecting first runs a network check inside the dialog's scope.
                when (pItem) {
                    null -> actionChecked()
                    else -> this@pickerTitle.dialog.dialogScope.launch {
                        if (adapterSelected.data.map { it.code }.contains(item.code)) {
                            actionChecked()
                        } else {
                            // Fetches the item list of the clicked technician by code; this local
                            // value shadows the `retData` callback inside this block.
                            val retData = netClient
                                .getPersonItemList(intArrayOf(), item.code)
                                .retData.orEmpty().filterNotNull()
                            val selectForce = retData.filter { data ->
                                data.itemCode == pItem.code
                            }
                            // No item matches `pItem.code`: the user is asked to confirm, and only
                            // on confirmation is the technician flagged `force = true` and
                            // selected; a matching item clears `force` and selects directly.
                            if (selectForce.isEmpty()) {
                                this@pickerTech.dialog(
                                    "您选中的[${item.code}(${item.name})]\n不会做${pItem.name}\n是否继续派工"
                                ) {
                                    item.force = true
                                    actionChecked()
                                }
                            } else {
                                item.force = false
                                actionChecked()
                            }
                        }
                    }
                }
            }
        }.withRecyclerView(this.dialogView.findViewById(R.id.picker_artificer_rv))
        // Every data or filter change comes through here; it rebuilds `originDataList` and the
        // displayed rows from `data`.
        fun update(data: List<TechnicianInfo>) {
            // An empty `wanted` keeps every state; otherwise only listed `personState` values
            // pass, and the rest are dropped from `originDataList` as well.
            val wantedList = data.filter { if (wanted.isEmpty()) true else wanted.contains(it.personState) }
            if (!preselected) {
                // Replaces the whole selection with the technicians whose code is in `selected`;
                // codes missing from this batch are not selected.
                adapterSelected.setNewInstance(
                    wantedList
                        .filter { selected.contains(it.code) }.toMutableList()
                )
                // Stays false after an empty batch, so preselection is retried on the next one.
                preselected = data.isNotEmpty()
            }
            originDataList.clear()
            originDataList.addAll(wantedList)
            list.clear()
            // A row must pass all four filters, e.g. with `filterSex` set to a concrete label only
            // rows with that `sexName` pass. Rows with duplicate codes keep only the first.
            list.addAll(
                originDataList.asSequence()
                    .filter { listOf(it.sexName, "男女不限").contains(filterSex) }
                    .filter { listOf(it.className, "全部班次").contains(filterClass) }
                    .filter { when (search) { null -> true; else -> it.id?.contains(search!!) == true || it.code?.contains(search!!) == true || it.name?.contains(search!!) == true } }
                    .filter { listOf(it.postName, "全部技师").contains(filterPost) }
                    .distinctBy { it.code }
                    .toList()
            )
            // A copy is handed over so later `list.clear()` calls do not empty the adapter's data.
            adapterTechs?.setNewInstance(list.toList().toMutableList())
        }
        // Collected in the dialog's scope, so pushes are handled only while that scope is active.
        getFilterBase(socketClient)
            .onEach {
                // Only messages with `requestType` TYPE_TECHNICIAN_MESSAGE are parsed as technician
                // lists. A null `retData` is ignored.
                if (it.requestType == TYPE_TECHNICIAN_MESSAGE) {
                    it.retData?.let { json ->
                        getGSON().fromJson<List<TechnicianInfo>>(json, object : TypeToken<List<TechnicianInfo>>() {}.type)
                    }?.also { techList ->
                        // a full push replaces the list, otherwise only entries with matching codes are replaced
                        if (it.isAll == true) {
                            originDataList.clear()
                            originDataList.addAll(techList)
                            update(originDataList)
                        } else {
                            // A partial push only swaps entries already present: with codes A,B
                            // held and a push of B',C, the result is A,B' and C is dropped.
                            originDataList.map { origin ->
                                techList.find { n -> n.code == origin.code } ?: origin
                            }.also {
                                originDataList.clear()
                                originDataList.addAll(it)
                                update(originDataList)
                            }
                        }
                    }
                }
            }
            .launchIn(dialog.dialogScope)
        // The options are the catch-all label plus each distinct `postName` currently held;
        // picking one updates the label and reruns the filters.
        this.findTextView(R.id.picker_artificer_filter_status).onClick { view ->
            pickerList(
                "选择状态",
                (listOf("全部技师") + originDataList.map { it.postName.oe }.distinct()).toMutableList(),
                view.text.toString()
            ) {
                view.text = it
                filterPost = it
                update(originDataList)
            }
        }
        (this.findDialogView(R.id.picker_artificer_search) as TextView)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }
                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) { }
                override fun afterTextChanged(s: Editable?) {
                    // Each keystroke reruns the full filter pass over `originDataList`.
                    search = s?.toString()
                    update(originDataList)
                }
            })
        // Same pattern as the post filter, using `sexName`.
        this.findTextView(R.id.picker_artificer_filter_sex).onClick { view ->
            pickerList(
                "选择性别",
                (listOf("男女不限") + originDataList.map { it.sexName }.distinct()).toMutableList(),
                view.text.toString()
            ) {
                view.text = it
                filterSex = it
                update(originDataList)
            }
        }
        // Same pattern, using `className`.
        this.findTextView(R.id.picker_artificer_filter_type).onClick { view ->
            pickerList(
                "选择班次",
                (listOf("全部班次") + originDataList.map { it.className.oe }.distinct()).toMutableList(),
                view.text.toString()
            ) {
                view.text = it
                filterClass = it
                update(originDataList)
            }
        }
        // Initial load; a null `retData` counts as an empty list, which leaves preselection
        // pending for a later socket push.
        sub(netClient.getOrgPersonList()) {
            update(this.retData.orEmpty())
        }
    }
}
