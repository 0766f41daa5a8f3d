/*
 * Builds a picker's two linked views from a map of category names to person lists: a category row
 * list in a RecyclerView and one ItemListFragment page per category in a ViewPager2. The class is
 * itself a function of that map, so it can be passed wherever such a callback is expected.
 * Clicking a row moves the pager, and each page change updates every row's checked flag, keeping
 * both views on the same category. All pages share changedFlow.
 */
package com.torvivo.www.utils.picker

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.setOnPageChange
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.withViewPager
import kotlinx.coroutines.flow.MutableSharedFlow

class PickerShowData(
    private val itemVp: ViewPager2,
    private val itemCategory: RecyclerView,
    private val fragmentList: MutableList<ItemListFragment>,
    private val activity: BaseActivity,
    private val pickerModel: PickerModel,
    private val changedFlow: MutableSharedFlow<Pair<Boolean, PersonItem>>,
) :
    (LinkedHashMap<String, MutableList<PersonItem>>) -> Unit {
    override fun invoke(tmpData: LinkedHashMap<String, MutableList<PersonItem>>) {
        tmpData.let { data ->
            itemVp.offscreenPageLimit = if (data.keys.isEmpty()) -1 else data.keys.size
            // Keys with blank names get no category row and no page.
            val shown = data.filterKeys { it.isNotBlank() }
            // Each shown key becomes one row, in the map's insertion order, so row index equals
            // page index.
            val list = shown.keys.map { CategoryItem(it) }
            val adapter =
                adapterCreate(R.layout.item_layout_item_category, list) {
                    onHasItem {
                        setText(R.id.simple_selectable_tv, name)
                        getView<TextView>(R.id.simple_selectable_tv).isSelected = checked
                    }
                    onItemClick {
                        checkSingle()
                        // This row position is used as the page index, which holds because rows
                        // and pages come from the same shown map; for example, clicking the third
                        // row shows page 2.
                        itemVp.currentItem = position
                    }
                }
            // Keep the selected category in sync with the visible page
            itemVp.setOnPageChange { page ->
                adapter.data.forEachIndexed { index, categoryItem ->
                    val isCurrent = page == index
                    // Only rows whose checked state flips are redrawn; for example, moving from
                    // page 0 to page 1 refreshes rows 0 and 1.
                    if (isCurrent != categoryItem.checked) {
                        adapter.notifyItemChanged(index)
                    }
                    categoryItem.checked = isCurrent
                }
            }
            adapter.withRecyclerView(itemCategory)
            // Clearing first means a repeated call replaces the pages instead of appending after
            // the old ones.
            fragmentList.clear()
            // One page per shown value, in the map's insertion order, matching the key order used
            // for the categories.
            fragmentList.addAll(
                shown.values.map {
                    ItemListFragment(
                        it, changedFlow
                    )
                })
            adapterViewPager(activity, fragmentList).withViewPager(
                pickerModel.findDialogView<ViewPager2>(
                    R.id.item_vp
                )
            )
        }
    }
}
