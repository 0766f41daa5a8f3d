/*
 * Binds PersonItem rows of an adapter-backed list through an EasyHolder and keeps the selection
 * state held by ManagerTechDePostActivity in step with what the rows show. Every row gets its
 * name, and the rest depends on itemType. Type 0 rows are painted checked or unchecked from the
 * selItemList of the activity's extraList entry for their post. Type 2 rows get a delete action.
 * Type 1 header rows drive select-all and invert for their category: they read the category's
 * items from activity.dataGroup, edit that selItemList, then tell the adapter to redraw the rows
 * just below the header. The companion object is a separate binder that only sets a project name.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.view.View
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick

/**
 * Implements (PersonItem) -> Unit, so an instance built for one holder can be passed wherever a
 * per-item bind callback is expected; it keeps the holder and activity for the click handlers it
 * creates.
 */
class PersonItemBinder(
    private val holder: EasyHolder<PersonItem>,
    private val activity: ManagerTechDePostActivity
) : (PersonItem) -> Unit {

    override fun invoke(item: PersonItem) {
        // The name is set before the type switch, so it is the only thing written for an itemType
        // other than 0, 1 or 2.
        holder.setText(R.id.item_name, item.name.getOe())

        when (item.itemType) {
            0 -> {
                // Null when extraList has no entry for this post or that entry has no list; every
                // later lookup then treats the row as unchecked.
                val selItemList =
                    activity.extraList.firstOrNull { it.postId == item.postId }?.selItemList
                // Matching is by item.code against itemCode, not by id, so two items sharing a
                // code in one post show the same state.
                val checked =
                    selItemList?.firstOrNull { selItem -> selItem.itemCode == item.code } != null
                val layoutItem = holder.getView(R.id.layout_item) as ShadowLayout
                layoutItem.setLayoutBackground(Color.parseColor(if (checked) "#3D31DE" else "#EFEFEF"))
                holder.setTextColor(
                    R.id.item_name,
                    if (checked) Color.WHITE else Color.parseColor("#4A4A4A")
                )
                // The current checked value is captured in the handler, so the row must be rebound
                // after a toggle for the next click to see the new state.
                holder.setClick(R.id.layout_item, LayoutItemClick(checked, activity, holder, item))

                // An unselected item, or a selection entry without a stored jobType, shows as
                // jobType 1.
                val jobType =
                    selItemList?.firstOrNull { selItem -> selItem.itemCode == item.code }?.jobType
                        ?: 1
                // Only jobType 1 gets the first label and the green colour; any other value, such
                // as 2, falls to the second label and the grey colour.
                holder.setText(R.id.item_nature, if (jobType == 1) "全职" else "兼职")
                holder.setTextColor(
                    R.id.item_nature,
                    if (jobType == 1) Color.parseColor("#7ED321") else Color.parseColor("#9B9B9B")
                )
                // Receives the matching selection entry, or null when unchecked, so the handler
                // can change that entry's jobType in place.
                holder.setClick(
                    R.id.item_nature, ItemNatureClick(
                        checked,
                        selItemList?.firstOrNull { selItem -> selItem.itemCode == item.code },
                        holder,
                    )
                )
            }

            2 -> {
                // Delete rows need only the click wiring; their look comes from the layout.
                holder.getView<View>(R.id.item_delete).onClick(back = PostItemClickAction(activity, holder, item))
            }

            // pre_sel_type and sel_type are the header's selection mode before and after a change;
            // 1 means select-all and -1 takes the last branch. State is changed only when the two
            // differ.
            1 -> {
                // Renders the select-all / invert state and applies the selection change when it differs from the previous one.
                val listener: (Int, Int) -> Unit = renderSelUi@{ pre_sel_type, sel_type ->
                    if (sel_type != -1 && sel_type == 1) {
                        holder.setBackgroundColor(R.id.item_sel_all, Color.parseColor("#3D31DE"))
                        holder.setBackgroundColor(R.id.item_unsel_all, Color.parseColor("#D8D8D8"))
                        // Selecting a category replaces its items with all of them; other categories stay selected
                        if (sel_type != pre_sel_type) {
                            // A category missing from dataGroup, or a null dataGroup, gives an
                            // empty list, so nothing is removed or added and the refresh range is
                            // zero rows.
                            val currentList = activity.dataGroup?.get(item.category) ?: emptyList()
                            // Removing the category's entries before adding them back keeps each
                            // item from appearing twice. For example, with ids A, B, C and A
                            // already selected, A is dropped and then A, B and C are added once
                            // each.
                            activity.extraList.firstOrNull { it.postId == item.postId }?.selItemList?.removeIf { it.itemId in currentList.map { max -> max.id.getOe() } }
                            activity.extraList.firstOrNull { it.postId == item.postId }?.selItemList?.addAll(
                                currentList.map {
                                    RetDataPerson.Item().apply {
                                        itemCode = it.code
                                        itemName = it.name
                                        itemId = it.id
                                        // Items added by select-all always start with jobType 1,
                                        // whatever an earlier entry held.
                                        jobType = 1
                                        itemCategory = it.category
                                    }
                                }
                            )

                            // Refresh the rows of this category below the header.
                            holder.adapter?.notifyItemRangeChanged(
                                holder.layoutPosition + 1,
                                currentList.size
                            )
                        }
                    } else if (sel_type != -1 && sel_type != 1) {
                        holder.setBackgroundColor(R.id.item_sel_all, Color.parseColor("#D8D8D8"))
                        holder.setBackgroundColor(R.id.item_unsel_all, Color.parseColor("#D8D8D8"))

                        // Repeating the current mode paints the buttons but changes no selection.
                        if (sel_type == pre_sel_type) {
                            return@renderSelUi
                        } else if (pre_sel_type == 1) {
                            // Leaving select-all drops the category's items
                            val currentList = activity.dataGroup?.get(item.category) ?: emptyList()
                            // Only a change away from select-all clears the category. Other
                            // changes into this mode go through the invert branch below.
                            activity.extraList.firstOrNull { it.postId == item.postId }?.selItemList?.removeIf { it.itemId in currentList.map { max -> max.id.getOe() } }

                            // Refresh the rows of this category below the header.
                            holder.adapter?.notifyItemRangeChanged(
                                holder.layoutPosition + 1,
                                currentList.size
                            )
                        } else {
                            // Inverting: unselected items of the category become selected, selected ones are dropped
                            val currentList = activity.dataGroup?.get(item.category) ?: emptyList()
                            // Computed before the removal on the next lines; computing it
                            // afterwards would see nothing selected and mark every item of the
                            // category as unselected.
                            val unselectedIds =
                                currentList.map { it.id.getOe() }.filterNot { id ->
                                    id in (activity.extraList.firstOrNull { it.postId == item.postId }?.selItemList?.map { it.itemId }
                                        ?: emptyList())
                                }
                            activity.extraList.firstOrNull { it.postId == item.postId }?.selItemList?.removeIf { it.itemId in currentList.map { max -> max.id.getOe() } }
                            // Continuing the example, with ids A, B, C and only A selected,
                            // unselectedIds is [B, C], all three are removed, and B and C are
                            // added back.
                            activity.extraList.firstOrNull { it.postId == item.postId }?.selItemList?.addAll(currentList.filter { it.id in unselectedIds }
                                .map {
                                    RetDataPerson.Item().apply {
                                        itemCode = it.code
                                        itemName = it.name
                                        itemId = it.id
                                        jobType = 1
                                        itemCategory = it.category
                                    }
                                })

                            // Refresh the rows of this category below the header.
                            holder.adapter?.notifyItemRangeChanged(
                                holder.layoutPosition + 1,
                                currentList.size
                            )
                        }
                    } else {
                        holder.setBackgroundColor(R.id.item_sel_all, Color.parseColor("#D8D8D8"))
                        holder.setBackgroundColor(R.id.item_unsel_all, Color.parseColor("#3D31DE"))
                        // Same guard as the other branches: the initial paint and repeated taps
                        // leave the selection untouched.
                        if (sel_type == pre_sel_type) {
                            return@renderSelUi
                        } else {
                            // Inverting: unselected items of the category become selected, selected ones are dropped
                            val currentList = activity.dataGroup?.get(item.category) ?: emptyList()
                            val unselectedIds =
                                currentList.map { it.id.getOe() }.filterNot { id ->
                                    id in (activity.extraList.firstOrNull { it.postId == item.postId }?.selItemList?.map { it.itemId }
                                        ?: emptyList())
                                }
                            activity.extraList.firstOrNull { it.postId == item.postId }?.selItemList?.removeIf { it.itemId in currentList.map { max -> max.id.getOe() } }
                            activity.extraList.firstOrNull { it.postId == item.postId }?.selItemList?.addAll(currentList.filter { it.id in unselectedIds }
                                .map {
                                    RetDataPerson.Item().apply {
                                        itemCode = it.code
                                        itemName = it.name
                                        itemId = it.id
                                        jobType = 1
                                        itemCategory = it.category
                                    }
                                })

                            // Refresh the rows of this category below the header.
                            holder.adapter?.notifyItemRangeChanged(
                                holder.layoutPosition + 1,
                                currentList.size
                            )
                        }
                    }
                }
                // Passing the same value twice makes every branch skip its data changes, so
                // binding only paints the two buttons.
                listener.invoke(item.selType, item.selType)
                // Both handlers share one listener, which presumably receives the old and new
                // selType when a button is tapped.
                holder.setClick(R.id.layout_sel_all, SelAllClick(item, listener))
                holder.setClick(R.id.layout_unsel_all, UnselAllClick(item, listener))
            }
        }
    }

    // The object form (PersonItemBinder.2 / .3): callers pass `PersonItemBinder` itself as the
    // row setup of PersonItem project lists (onBind = PersonItemBinder, PersonItemBinder(holder)),
    // which names this companion.
    /**
     * It holds no state, so one shared instance binds every project row.
     * A stateless singleton that creates a new name binder for each holder.
     */
    companion object : (EasyHolder<PersonItem>) -> Unit {

        /**
         * Holds no fields, so one instance serves every holder it is given. The name is written
         * only inside holder.onHasItem, where the lambda reads name from its receiver.
         */
        override fun invoke(holder: EasyHolder<PersonItem>) {
            holder.onHasItem {
                holder.setText(R.id.text_name_proj, getOe(name))
            }
            // PersonItemBinder.3 bound the same name through: holder.onHasItem(PersonNameBinder(holder))
        }

    }
}
