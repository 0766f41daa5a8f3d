/*
 * Shows a bottom dialog where the user picks packages against consume records, grouped by hand
 * card code or room code depending on the activity's mode. Once the configured package list loads,
 * every package whose required items can be met by a group's consumes is listed under that group's
 * header row. The choices kept in sPackageGroupList decide which rows count as selected. On each
 * refresh they also decide whether one more instance of a chosen package can still be formed from
 * the leftover consumes. generateSelPackage binds concrete consumes to a choice, and the ensure
 * button hands all choices to block.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.withRecyclerView

class PickerPackageDialog(
    private val activity: BaseActivity,
    private val cList: List<ResConsumeListModel.RetData.Consume>?,
    private val block: (List<PackageModel>) -> Unit
) : DialogLifeCycle(activity, R.style.dialogPicker) {
    /**
     * Flat rows for the list: each group contributes a header (itemType 1) followed by its package
     * rows; key() relies on this order to find a row's group.
     */
    private val dataList = mutableListOf<PackageModel>()
    private var adapter: BaseQuickAdapter<PackageModel, EasyHolder<PackageModel>>? = null
    
    /**
     * Per-group snapshot of packages matchable before any selection; refreshPackageList restores
     * packageGroupList from a deep copy of it each time.
     */
    private val basePackageGroupList = mutableMapOf<String, MutableList<PackageModel>>()
    private val packageGroupList = mutableMapOf<String, MutableList<PackageModel>>()

    private lateinit var consumeGroupList : Map<String, List<ResConsumeListModel.RetData.Consume>>
    private lateinit var consumeList : MutableList<ResConsumeListModel.RetData.Consume>
    private var configPackageList: List<PackageModel> = emptyList()

    /**
     * Chosen package instances per group key, identified by id plus sIndex; only entries with
     * non-empty matchItems count as selected.
     */
    val sPackageGroupList = mutableMapOf<String, MutableList<PackageModel>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = LayoutInflater.from(activity).inflate(R.layout.picker_layout_package_g,null)
        setContentView(rootView)
        // onInit must run before loadData because it sets the lateinit consumeGroupList that the
        // network callback reads.
        onInit(DialogModel(rootView, this))
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setWindowAnimations(R.style.dialogAnim);
        }
        loadData()
    }

    private fun onInit(dialogModel: DialogModel) {
        aboutToAppear(cList)
        dialogModel.setClick(R.id.btn_cancel) {
            dialogModel.dismiss()
        }
        dialogModel.setClick(com.saas.xyu.R.id.btn_ensure) {
            actionEnsure(block)
        }
        // View type 1 maps to the header layout and 0 to the package row, matching the itemType
        // set in rebuildDataList.
        adapter = multiItemAdapterCreate(
            1 to R.layout.item_layout_package_header,
            0 to R.layout.item_layout_package ,
            data = dataList,
            block = PackageItemBinder(activity,this)
        ).withRecyclerView(dialogModel.findDialogView<RecyclerView>(R.id.rv_package))
    }

    /**
     * Resets all state, then drops consumes without an itemId so they can never match a package
     * item.
     */
    private fun aboutToAppear(cList: List<ResConsumeListModel.RetData.Consume>?) {
        dataList.clear()
        configPackageList = emptyList()
        basePackageGroupList.clear()
        packageGroupList.clear()
        sPackageGroupList.clear()
        consumeList = cList.orEmpty().toMutableList()
        consumeList.removeAll { it.itemId.isNullOrEmpty() }
        // Group by hand card code or room code, depending on the user's mode
        consumeGroupList = consumeList.groupBy { getOe(if (activity.isHandPlate()) it.handCardCode else it.roomCode) }
    }

    private fun loadData() {
        // On failure the list is emptied rather than left showing stale rows.
        activity.sub(activity.netClient.configPackageList) {
            if (isSuccess()) {
                configPackageList = retData ?: emptyList()
                buildBasePackageList()
                refreshPackageList()
            } else {
                dataList.clear()
                adapter?.setNewInstance(mutableListOf())
            }
        }
    }

    /**
     * A missing required flag counts as required.
     */
    private fun isRequiredItem(required: Int?) = (required ?: 1) == 1

    /**
     * Expands each required item into one id per unit of count, with null count treated as 1.
     * Example: A(required, count 2) and B(required 0) give [A, A]. A count of 0 or less
     * contributes nothing.
     */
    private fun createRequiredItemIds(p: PackageModel?): List<String> {
        val items = p?.items ?: emptyList()
        return items.flatMap { item ->
            if (isRequiredItem(item.required)) {
                (0 until (item.count ?: 1)).map { getOe(item.itemId) }
            } else {
                emptyList()
            }
        }
    }

    /**
     * Mirror of createRequiredItemIds for items whose required flag is set and not 1.
     */
    private fun createOptionalItemIds(p: PackageModel?): List<String> {
        val items = p?.items ?: emptyList()
        return items.flatMap { item ->
            if (isRequiredItem(item.required)) {
                emptyList()
            } else {
                (0 until (item.count ?: 1)).map { getOe(item.itemId) }
            }
        }
    }

    // Removes the first consume matching each item id from source and returns copies of the removed ones
    private fun popMatchedConsumes(
        source: MutableList<ResConsumeListModel.RetData.Consume>,
        itemIds: List<String>
    ): List<ResConsumeListModel.RetData.Consume> {
        // Repeated ids each take a separate consume. Example: ids [A, A, B] against [A, B] return
        // two copies, so a caller comparing sizes sees 2 < 3 and rejects the package.
        return itemIds.mapNotNull { id ->
            val index = source.indexOfFirst { consume -> consume.itemId == id }
            if (index == -1) {
                null
            } else {
                source.removeAt(index).copy()
            }
        }
    }

    // Consumes of the group that are not yet taken by the selected packages
    private fun removeSelectedConsumes(
        key: String,
        source: List<ResConsumeListModel.RetData.Consume>?
    ): MutableList<ResConsumeListModel.RetData.Consume> {
        val groupKey = getOe(key)
        val left = source.orEmpty().toMutableList()
        // Each consume matched by a chosen package is removed once by consumeId, so two choices
        // cannot claim the same consume.
        sPackageGroupList[groupKey].orEmpty().forEach { selected ->
            selected.matchItems
                ?.map { consume -> getOe(consume.consumeId) }
                .orEmpty()
                .forEach { consumeId ->
                    val index = left.indexOfFirst { consume -> consume.consumeId == consumeId }
                    if (index != -1) {
                        left.removeAt(index)
                    }
                }
        }
        return left
    }

    /**
     * Returns the current counter for the package id and advances it, so repeated instances in a
     * group get 0, 1, 2 and so on.
     */
    private fun getNextSIndex(indexMap: MutableMap<String, Int>, packageId: String): Int {
        val nextIndex = indexMap[packageId] ?: 0
        indexMap[packageId] = nextIndex + 1
        return nextIndex
    }

    private fun cloneGroupList(source: Map<String, List<PackageModel>>) =
        source.mapValuesTo(mutableMapOf()) { (_, value) ->
            value.mapTo(mutableListOf()) { it.copy() }
        }

    private fun hasSelectedInGroup(key: String) = !sPackageGroupList[key].isNullOrEmpty()

    private fun buildBasePackageList() {
        basePackageGroupList.clear()
        packageGroupList.clear()
        // Each package is tested against a fresh copy of the whole group, so packages do not
        // compete for consumes here; each matching config entry yields one row.
        consumeGroupList.forEach { (key, consumeList) ->
            val groupIndexMap = mutableMapOf<String, Int>()
            configPackageList.forEach { p ->
                matchGeneratePackage(key, p, consumeList.toMutableList(), groupIndexMap)
            }
        }
        // The snapshot is kept in basePackageGroupList and the working map is cleared;
        // refreshPackageList fills it again.
        basePackageGroupList.putAll(cloneGroupList(packageGroupList))
        packageGroupList.clear()
    }

    private fun rebuildDataList() {
        dataList.clear()
        // Base rows lose any matchItems, then a chosen instance with the same id and sIndex
        // replaces its row. A chosen one with no such row is appended, so selections always show.
        consumeGroupList.forEach { (key, _) ->
            val basePackages = (packageGroupList[key] ?: mutableListOf())
                .map {
                    it.copy().apply {
                        matchItems = null
                    }
                }
                .toMutableList()
            sPackageGroupList[key].orEmpty().forEach { selected ->
                val index = basePackages.indexOfFirst { it.id == selected.id && it.sIndex == selected.sIndex }
                if (index != -1) {
                    basePackages[index] = selected.copy()
                } else {
                    basePackages.add(selected.copy())
                }
            }
            // Rows are sorted within a group only, and groups without rows get no header.
            if (basePackages.size > 1) {
                basePackages.sortWith(PackageComparator())
            }
            if (basePackages.isNotEmpty()) {
                dataList.add(PackageModel().apply {
                    itemType = 1
                    showCode = key
                })
                dataList.addAll(basePackages)
            }
        }
    }

    // Group key of the nearest header above the given position
    fun key(index: Int): String {
        // The last header before index gives the group. With no header before it, the result is
        // whatever getOe returns for null, which the callers treat as no group when empty.
        return dataList.subList(0, index).findLast {
            it.itemType == 1
        }.let { getOe(it?.showCode) }
    }

    fun selected(p: PackageModel, index: Int): Boolean {
        val key = key(index)
        if (key.isEmpty()) {
            return false
        }
        val selected = sPackageGroupList[key].orEmpty()
            .firstOrNull { selected ->
                selected.id == p.id &&
                    selected.sIndex == p.sIndex
            }
        // A chosen entry without matched consumes does not count as selected.
        return selected != null && !selected.matchItems.isNullOrEmpty()
    }

    fun canSelected(p: PackageModel, index: Int): Boolean {
        val key = key(index)
        if (key.isEmpty()) {
            return false
        }
        // A row stays selectable if it is already chosen or its required items still fit in the
        // consumes the group's choices have not taken.
        return selected(p, index) || canComposePackage(key, p)
    }

    private fun canComposePackage(key: String, p: PackageModel): Boolean {
        val leftConsumeList = removeSelectedConsumes(key, consumeGroupList[key])
        val requiredItems = createRequiredItemIds(p)
        return popMatchedConsumes(leftConsumeList, requiredItems).size >= requiredItems.size
    }

    /**
     * Builds a choice for the given sIndex. It returns null when p is null or the leftover
     * consumes cannot cover all required items.
     */
    fun generateSelPackage(key: String, p: PackageModel?, sIndex: Int): PackageModel? {
        if (p == null) {
            return null
        }
        val selected = p.copy().apply {
            this.sIndex = sIndex
            matchItems = mutableListOf()
        }
        val leftConsumeList = removeSelectedConsumes(key, consumeGroupList[key])
        val requiredItems = createRequiredItemIds(p)
        val requiredMatches = popMatchedConsumes(leftConsumeList, requiredItems).toMutableList()
        if (requiredMatches.size < requiredItems.size) {
            return null
        }
        // Optional items are matched only from consumes the required items did not take, since
        // popMatchedConsumes removed those from leftConsumeList.
        val optionalMatches = popMatchedConsumes(leftConsumeList, createOptionalItemIds(p))
        selected.matchItems = mutableListOf<ResConsumeListModel.RetData.Consume>().apply {
            addAll(requiredMatches)
            addAll(optionalMatches)
        }
        return selected
    }

    private fun matchGeneratePackage(
        key: String,
        p: PackageModel,
        leftConsumeList: MutableList<ResConsumeListModel.RetData.Consume>,
        groupIndexMap: MutableMap<String, Int>
    ) {
        val requiredItems = createRequiredItemIds(p)
        // The list is copied again, so the caller's list is not consumed by this test.
        val requiredMatches = popMatchedConsumes(leftConsumeList.toMutableList(), requiredItems)
        if (requiredMatches.size >= requiredItems.size) {
            packageGroupList.getOrPut(key) { mutableListOf() }.add(
                p.copy().apply {
                    matchItems = null
                    sIndex = getNextSIndex(groupIndexMap, getOe(this.id))
                }
            )
        }
    }

    /**
     * Rebuilds rows from the snapshot, then for each group with choices tries to add one more
     * instance of each chosen package from the leftover consumes.
     */
    fun refreshPackageList() {
        packageGroupList.clear()
        packageGroupList.putAll(cloneGroupList(basePackageGroupList))
        consumeGroupList.forEach { (key, _) ->
            if (!hasSelectedInGroup(key)) {
                return@forEach
            }
            // Only packages already chosen in this group get an extra instance, and only if their
            // required items fit the consumes left after all choices.
            val selectedPackageIds = sPackageGroupList[key].orEmpty().map { getOe(it.id) }.filter { it.isNotEmpty() }.toSet()
            // Next free sIndex per package id in this group
            val groupIndexMap = (packageGroupList[key].orEmpty() + sPackageGroupList[key].orEmpty()).fold(mutableMapOf<String, Int>()) { acc, item ->
                val packageId = getOe(item.id)
                // Takes the highest sIndex per id across base rows and choices, plus one. Example:
                // base P#0 and chosen P#0, P#1 give a next index of 2, so a new P cannot collide
                // with an existing row.
                val nextIndex = (item.sIndex ?: -1) + 1
                if (nextIndex > (acc[packageId] ?: 0)) {
                    acc[packageId] = nextIndex
                }
                acc
            }
            configPackageList.filter { getOe(it.id) in selectedPackageIds }.forEach { p ->
                val leftConsumeList = removeSelectedConsumes(key, consumeGroupList[key])
                matchGeneratePackage(key, p, leftConsumeList, groupIndexMap)
            }
        }
        rebuildDataList()
        // The adapter gets a copy, so later clears of dataList do not empty the shown list before
        // the next setNewInstance.
        adapter?.setNewInstance(dataList.toMutableList())
    }

    private fun actionEnsure(block: (List<PackageModel>) -> Unit) {
        val finalList = sPackageGroupList.values.map { it ?: emptyList() }.flatten()
        // With no choice in any group, a toast is shown and the dialog stays open.
        if (finalList.isEmpty()) {
            activity.showToast("请选择需生成的套餐")
            return
        }
        // The dialog is dismissed before block runs with every group's choices flattened together.
        dismiss()
        block(finalList)
    }
}
