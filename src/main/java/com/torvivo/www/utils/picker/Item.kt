/*
 * Builds the dialogs for picking service items: an item-type picker, a consume dialog that turns
 * one item into per-sex booking lines, and item-list pickers that load items from the network into
 * one shared single-check adapter. The fragment overloads forward to the activity versions when
 * the host is a BaseActivity. Each picker opens through pickerTitle or dialogPickerClose and fills
 * its views inside that dialog. It then hands the user's choice to the caller's block and
 * dismisses the dialog.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.view.Counter1View
import com.torvivo.www.ui.view.InfoBooleanView
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.checkSingle
import com.torvivo.www.utils.clockTypeName
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

/**
 * When the host activity is not a BaseActivity, the safe cast yields null, so no picker opens and
 * the call returns null.
 */
fun BaseFragment.pickerItemType(
    s: String? = null,
    block: (String) -> Unit,
) = (requireActivity() as? BaseActivity)?.pickerItemType(s, block)

fun BaseActivity.pickerItemType(
    s: String? = null,
    block: (String) -> Unit,
) {
    pickerTitle(this, R.layout.simple_rv_vertical_loading, "项目类型", getDp(267)) {
        // A null s is passed on as an empty string, so subscribeItemType always gets a non-null
        // value.
        subscribeItemType(this@pickerItemType, this, s.orEmpty(), block)
    }
}

fun BaseActivity.pickerItemConsume(org: PersonItem, bu: Boolean = false, block: (List<PersonItem>) -> Unit) {
    // All edits go to item, and each returned line is built from a further copy() of it.
    val item = org.copy()
    dialogPickerClose(R.layout.picker_item_consume) {
        findTextView(R.id.picker_item_name).text = item.name
        findTextView(R.id.picker_item_during).text = item.during?.let { d -> "${d}分钟" } ?: ""
        val techNum = findDialogView<View>(R.id.picker_item_tech_num)
        val artificer = findDialogView<View>(R.id.picker_item_artificer)
        val clockAdd = findDialogView<View>(R.id.picker_item_clock_add)
        val addClock = findDialogView<InfoBooleanView>(R.id.picker_item_add_clock)
        // With bu the artificer field replaces the tech-count row, and the add-clock toggle stays
        // hidden until an added clock is chosen with a technician set.
        techNum.isGone = bu
        artificer.isGone = !bu
        addClock.isGone = true
        val clockNum = findDialogView<EditText>(R.id.picker_clock_num)
        // smallest clock count of the chosen clock type
        var clockCount = 0.5
        // Lowers by 0.5 but never below clockCount: with 加钟 chosen, "1.0" becomes 0.5, while with
        // any other type "1.0" stays 1.0. Text that does not parse counts as 0.0, so it resets to
        // clockCount.
        setClick(R.id.picker_clock_sub) {
            val clock = clockNum.text.toString().toDoubleOrNull() ?: 0.0
            clockNum.setText((clock - 0.5).coerceAtLeast(clockCount).toString())
        }
        // There is no upper bound here, and unparseable text becomes 0.5.
        setClick(R.id.picker_clock_add) {
            val clock = clockNum.text.toString().toDoubleOrNull() ?: 0.0
            clockNum.setText((clock + 0.5).toString())
        }
        // sex codes: 1 male, 0 female, 2 all
        val maleView = findDialogView<Counter1View>(R.id.picker_item_count_male)
        // At most one counter starts at 1, picked by defaultSex. If sysOrgSet is null or holds
        // another code, all three start at 0 and submit refuses until a count is set.
        maleView.init(if (sysOrgSet?.defaultSex == 1) 1.0 else 0.0) { }
        val femaleView = findDialogView<Counter1View>(R.id.picker_item_count_female)
        femaleView.init(if (sysOrgSet?.defaultSex == 0) 1.0 else 0.0) { }
        val allView = findDialogView<Counter1View>(R.id.picker_item_count_all)
        allView.init(if (sysOrgSet?.defaultSex == 2) 1.0 else 0.0) { }
        var tech: PersonItem? = null
        val artificerView = findDialogView<InfoInputShowView>(R.id.picker_item_artificer)
        // A technician booking for himself gets the same list without 轮钟.
        val clocks = if (getUser().isTech && bu) listOf("点钟", "Call钟", "选钟", "加钟", "M钟")
        else listOf("轮钟", "点钟", "Call钟", "选钟", "加钟", "M钟")
        val clockAdapter = adapterCreate(R.layout.item_clock_type, clocks.toCheckableItems) {
            onHasItem {
                setText(R.id.item_clock_name, name)
                setSelected(R.id.item_clock_name, checked)
            }
            onItemClick { clock ->
                checkSingle()
                // an added clock may be booked in half clocks and for another technician
                val added = clock.item.name == "加钟"
                // Choosing 加钟 sets the floor and the field to 0.5; any other type sets both to
                // 1.0.
                clockCount = if (added) 0.5 else 1.0
                clockNum.setText(clockCount.toString())
                techNum.isGone = bu || added
                artificer.isGone = !bu && !added
                clockAdd.isGone = !added
                addClock.isGone = !added || tech == null
                // Leaving an added clock outside bu mode drops any technician picked for it, so a
                // later submit sends no jobCharge.
                if (!added && !bu) {
                    tech = null
                    artificerView.setValue(null)
                }
            }
        }
        if (getUser().isTech && bu) {
            // Takes the first person whose name equals the current user's. If no one matches, tech
            // stays null and the add-clock toggle stays hidden.
            sub(netClient.getOrgPersonList()) { persons ->
                // a technician books the clock for himself
                tech = persons.retData?.firstOrNull { p -> p.name == getUser().name }?.let { p -> PersonItem().apply { name = p.name } }
                artificerView.setValue(tech?.name)
                addClock.isGone = tech == null
            }
        } else {
            artificerView.onClick {
                pickerItemTech(old = tech) { tepTech ->
                    tech = tepTech
                    artificerView.setValue(tepTech.name)
                    // After a technician is picked, the toggle shows only while 加钟 is the checked
                    // type.
                    addClock.isGone = clockAdapter.data.none { c -> c.checked && c.name == "加钟" }
                    clockAdapter.notifyDataSetChanged()
                }
            }
        }
        setClick(R.id.picker_item_submit) {
            val clockType = clockAdapter.data.firstOrNull { c -> c.checked }?.name
            if (clockType == null) {
                Toast.makeText(this@pickerItemConsume, "请选择钟类型", Toast.LENGTH_SHORT).show()
                return@setClick
            }
            // Pairs each sex code with its counter and drops zero counts. For example, male 2,
            // female 0 and all 1 give two lines, for sexes 1 and 2.
            val counts = listOf(1 to maleView.count, 0 to femaleView.count, 2 to allView.count)
                .filter { (_, count) -> count > 0 }
            if (counts.isEmpty()) {
                Toast.makeText(this@pickerItemConsume, "请设置人数", Toast.LENGTH_SHORT).show()
                return@setClick
            }
            val clockValue = clockNum.text.toString().toDoubleOrNull() ?: 0.0
            val returnIt = counts.map { (sex, count) ->
                item.copy().apply {
                    // Maps the type name back to its number by searching 1 to 6 through
                    // clockTypeName; a name with no match gives 0.
                    this.clockType = (1..6).firstOrNull { t -> t.clockTypeName == clockType } ?: 0
                    this.clock = clockValue
                    this.sex = sex
                    this.count = count
                    // The cart books a wheel clock by these counts, one line per sex.
                    countTechMale = if (sex == 1) count.toInt() else 0
                    countTechFemale = if (sex == 0) count.toInt() else 0
                    countTechAll = if (sex == 2) count.toInt() else 0
                    jobCharge = tech?.name
                }
            }
            // The dialog closes before block runs, so block sees no open picker.
            dismiss()
            block(returnIt)
        }
        clockAdapter.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.picker_item_type_rv))
    }
}

fun BaseFragment.pickerItemList(
    old: PersonItem? = null,
    category: IntArray = intArrayOf(1, 2),
    isAll: Boolean = true,
    techCode: String? = null,
    sex: Int? = null,
    block: (Int?, PersonItem) -> Unit,
) = (requireActivity() as? BaseActivity)?.pickerItemList(
    old,
    category,
    isAll,
    techCode,
    sex,
    block
)

fun BaseActivity.pickerItemList(
    old: PersonItem? = null,
    category: IntArray = intArrayOf(1, 2),
    isAll: Boolean = true,
    techCode: String? = null,
    sex: Int? = null,
    block: (Int?, PersonItem) -> Unit,
) {
    pickerTitle(this, R.layout.picker_item_list, "选择项目") {
        // A given dispatch sex shows above the items and may be changed before an item is tapped.
        val selSex = Ref.ObjectRef<Int?>().also { it.element = sex }
        val sexView = findDialogView<AppCompatTextView>(R.id.item_sex).apply { isGone = sex == null }
        val initSex = PickerSexLabel(sexView).also { it(sex) }
        sexView.onClick(back = PickerSexClick(this@pickerItemList, selSex, initSex))
        // Each emitted list builds a new adapter and binds it to the same RecyclerView.
        dialog.dialogScope.launchWhenCreated {
            netClient.getItemList(category, techCode = techCode)
                .mapNotNull { it.data }
                .collect { list ->
                    list.forEach { item -> item.checked = item.name == old?.name }
                    // The old item is pre-checked by name, so items sharing that name all start
                    // checked until a tap leaves one.
                    adapterItem(list) {
                        // block runs only if some item is checked; the dialog closes either way.
                        list.firstOrNull { item -> item.checked }?.let { item -> block(selSex.element, item) }
                        dialog.dismiss()
                    }.withRecyclerView(findDialogView<RecyclerView>(R.id.picker_item_rv))
                }
        }
    }
}

fun BaseActivity.pickerItem(
    old: PersonItem? = null,
    type: Int = 1,
    category: IntArray = intArrayOf(1, 2),
    techCode: String? = null,
    block: (PersonItem) -> Unit,
) {
    pickerTitle(this, R.layout.picker_item, "选择项目") {
        // Items keep the checked flags they arrive with, since none are set from old here.
        netClient.getItemList(category)
            .mapNotNull { it.data }
            .onEach { list ->
                adapterItem(list, type) {
                    list.firstOrNull { item -> item.checked }?.let(block)
                    dialog.dismiss()
                }.withRecyclerView(findDialogView<RecyclerView>(R.id.picker_item_rv))
            }
            .launchIn(dialog.dialogScope)
    }
}

fun BaseActivity.pickerItemTech(
    old: PersonItem? = null,
    isAll: Boolean = false,
    type: Int = 1,
    category: IntArray = intArrayOf(1, 2),
    block: (PersonItem) -> Unit,
) {
    pickerTitle(this, R.layout.picker_item, "选择项目") {
        // Like pickerItemList without the sex row: the item named like old starts checked, and the
        // tapped item is passed to block.
        dialog.dialogScope.launchWhenCreated {
            netClient.getItemList(category)
                .mapNotNull { it.data }
                .collect { list ->
                    list.forEach { item -> item.checked = item.name == old?.name }
                    adapterItem(list, type) {
                        list.firstOrNull { item -> item.checked }?.let(block)
                        dialog.dismiss()
                    }.withRecyclerView(findDialogView<RecyclerView>(R.id.picker_item_rv))
                }
        }
    }
}

/**
 * Reads pointDuration, in minutes, as shown by the labels that use it.
 */
val PersonItem.during: Int?
    get() = pointDuration

fun adapterItem(
    list: List<PersonItem>,
    type: Int = 1,
    block: () -> Unit,
): BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>> = adapterCreate<PersonItem>(R.layout.item_item, list) {
    onHasItem {
        setText(
            R.id.item_item_name,
            itemName ?: (name ?: "--")
        )
        setText(
            R.id.item_item_amount,
            "￥%.2f".format(priceByType(type))
        )
        setText(
            R.id.item_item_duration,
            "时长：%d分钟".format(during ?: 0)
        )
        // The row's selected state follows checked, so checkSingle on tap moves the highlight.
        itemView.isSelected = checked
    }
    // The tapped item becomes the one checked in this list before block runs.
    onItemClick { checkSingle(); block() }
}

// The callers also read the item's minutes in call form.
@JvmName("duringCall") fun PersonItem?.getDuring() = this?.during
/**
 * Both forms return null for a null item. The JvmName annotations keep the two from clashing,
 * since both would otherwise compile to the same static getDuring(PersonItem) signature.
 */
@JvmName("duringOf") fun getDuring(item: PersonItem?) = item?.during
