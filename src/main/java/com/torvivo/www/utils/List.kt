@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.torvivo.www.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewParent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.torvivo.www.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.entity.SectionEntity
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The row holder of every list the app builds with adapterCreate: it knows its adapter and its
 * item, so a row's code can bind, click and select without looking either up.
 */
class EasyHolder<T>(view: View) : BaseViewHolder(view) {
    lateinit var adapter: BaseQuickAdapter<T, EasyHolder<T>>

    var item: T? = null

    val data: MutableList<T> get() = adapter.data

    val context: Context get() = itemView.context

    /** The row's root view. */
    val imgRoot: View get() = itemView

    /** True on the adapter's last row. */
    val isLast: Boolean get() = layoutPosition - adapter.headerLayoutCount == adapter.data.size - 1

    /** Binds the row when it holds an item; the item is both receiver and argument. */
    fun onHasItem(block: T.(T) -> Unit) {
        item?.let { block(it, it) }
    }

    @kotlin.internal.LowPriorityInOverloadResolution
    fun onHasItem(block: (T) -> Unit) {
        item?.let(block)
    }

    /** Runs block with the clicked row's item when the row is tapped. */
    fun onItemClick(block: ItemModel<T>.(ItemModel<T>) -> Unit) {
        itemView.onClick {
            item?.let { ItemModel<T>(this@EasyHolder, it).apply { block(this, this) } }
        }
    }

    @kotlin.internal.LowPriorityInOverloadResolution
    fun onItemClick(block: (ItemModel<T>) -> Unit) {
        itemView.onClick {
            item?.let { block(ItemModel<T>(this@EasyHolder, it)) }
        }
    }

    /** Sets the text, struck through when discard. */
    fun setText(id: Int, str: String?, discard: Boolean): TextView = getView<TextView>(id).also {
        it.text = if (discard && str != null) SpannableString(str).apply {
            setSpan(StrikethroughSpan(), 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else str
    }

    fun setClick(id: Int, block: () -> Unit) = getView<View>(id).onClick { block() }

    fun setSelected(id: Int, selected: Boolean) = apply { getView<View>(id).isSelected = selected }

    fun setChecked(id: Int, checked: Boolean) = apply { getView<CheckBox>(id).isChecked = checked }

    fun setBackgroundDrawable(id: Int, drawable: Drawable?) = apply { getView<View>(id).background = drawable }

    fun setImageUrl(id: Int, url: String?, placeholder: Int? = null) =
        apply { getView<ImageView>(id).loadUrl(url, placeholder) }

    fun getEt(id: Int) = getView<EditText>(id)

    fun getTv(id: Int) = getView<TextView>(id)

    fun getImg(id: Int) = getView<ImageView>(id)

    /** The separator to show after this row's text: none on the last row. */
    fun splitBy(separator: String) = if (isLast) "" else separator

    /** Removes this row's item from the list. */
    fun removeItem() {
        adapter.removeAt(layoutPosition - adapter.headerLayoutCount)
    }

    /** A tap on the view removes this row. */
    fun removeBy(id: Int) = setClick(id) { removeItem() }

    /** A tap on the view removes this row, then block gets the removed item. */
    fun removeBy(id: Int, block: T.(T) -> Unit) = setClick(id) {
        val removed = item
        removeItem()
        removed?.let { block(it, it) }
    }

    fun removeItem(item: T) = adapter.remove(item)

    @kotlin.internal.LowPriorityInOverloadResolution
    fun setClick(id: Int, block: (View) -> Unit) = getView<View>(id).onClick(back = block)

    private val textWatchers = HashMap<Int, TextWatcher>()

    /** block gets the field's text each time it changes. */
    fun setOnTextChange(id: Int, block: (String) -> Unit) = getView<EditText>(id).let { et ->
        textWatchers.remove(id)?.let { et.removeTextChangedListener(it) }
        // A watcher left from the previous bind fires while the new item's text is set; only the
        // item it was registered for is written.
        val bound = item
        et.addTextChangedListener(holderTextChange { if (item === bound) block(it) }.also { textWatchers[id] = it })
    }

    companion object {
        /** A text watcher that hands onTextChange the text after each change. */
        fun holderTextChange(onTextChange: (String) -> Unit) = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = onTextChange(s?.toString().orEmpty())
        }
    }

    /** Runs block with the pressed row's item on a long press. */
    fun onItemClickLong(block: ItemModel<T>.(ItemModel<T>) -> Unit) {
        itemView.setOnLongClickListener {
            item?.let { ItemModel<T>(this@EasyHolder, it).apply { block(this, this) } }
            true
        }
    }

    fun notifyItemChanged() = adapter.notifyItemChanged(layoutPosition)

    fun setTextSize(id: Int, sp: Int) = apply { getView<TextView>(id).textSize = sp.toFloat() }

    /** Binds this row with the holder, its item and its position. */
    fun onBindViewHolder(block: (holder: EasyHolder<T>, item: T?, position: Int) -> Unit) = block(this, item, layoutPosition)

    /** A tap on the view hands block this row's position and item. */
    fun onClick(id: Int, block: (position: Int, item: T?) -> Unit) = getView<View>(id).onClick { block(layoutPosition, item) }

    /** Checks the row at position alone. */
    fun selected(position: Int) = checkSingle(adapter.data.getOrNull(position))

    /** Flips this row's check mark. */
    fun checkMultiple(item: ItemCheckable? = this.item as? ItemCheckable) {
        item ?: return
        item.checked = !item.checked
        adapter.notifyItemChanged(layoutPosition)
    }

    /** Checks this row alone and unchecks every other. */
    fun checkSingle(item: Any? = this.item) {
        adapter.data.forEachIndexed { index, row ->
            (row as? ItemCheckable)?.let {
                val checked = row == item
                if (it.checked != checked) {
                    it.checked = checked
                    adapter.notifyItemChanged(index + adapter.headerLayoutCount)
                }
            }
        }
    }

    /** Like checkSingle, but a tap on the checked row unchecks it. */
    fun checkSingle2() {
        val current = item as? ItemCheckable ?: return
        if (current.checked) checkMultiple() else checkSingle()
    }
}

/** The row a tap landed on: its holder and item. */
class ItemModel<T>(val holder: EasyHolder<T>, val item: T) {
    val absoluteAdapterPosition get() = holder.absoluteAdapterPosition
    val position get() = holder.layoutPosition
    val layoutPosition get() = holder.layoutPosition
    val adapter get() = holder.adapter
    val data get() = holder.data
}

/** Flips the tapped row's check mark. */
fun <T> ItemModel<T>.checkMultiple() = holder.checkMultiple()

/** Checks the tapped row alone. */
fun <T> ItemModel<T>.checkSingle() = holder.checkSingle(item)

/** Checks the tapped row alone, or unchecks it when it was the checked one. */
fun <T> ItemModel<T>.checkSingle2() = holder.checkSingle2()

/**
 * The adapter's rows: the caller's own list where it is one (callers refill it in place and notify
 * the adapter), else a copy.
 */
private fun <T> rows(list: List<T>?): MutableList<T>? = list as? ArrayList<T> ?: list?.toMutableList()

/** A list adapter of one row layout: block binds each row. */
fun <T> adapterCreate(
    item: Int,
    list: List<T>? = null,
    empty: Int? = null,
    setup: (EasyHolder<T>) -> Unit = {},
    onBind: EasyHolder<T>.() -> Unit = setup
): BaseQuickAdapter<T, EasyHolder<T>> {
    val adapter = object : BaseQuickAdapter<T, EasyHolder<T>>(item, rows(list)) {
        override fun convert(holder: EasyHolder<T>, item: T) {
            holder.adapter = this
            holder.item = item
            onBind(holder)
        }
    }
    empty?.let { adapter.setEmptyView(it) }
    return adapter
}

/** adapterCreate as some callers name it: a row layout, its data and the binding. */
@kotlin.internal.LowPriorityInOverloadResolution
fun <T, H> adapterCreate(layoutResId: Int, data: List<T>? = null, apply: EasyHolder<T>.() -> Unit) =
    adapterCreate(layoutResId, data, onBind = apply)

/** A list of sections: header rows and item rows, each with its layout; block binds both. */
fun <T : SectionEntity> adapterSection(
    headerLayout: Int,
    itemLayout: Int,
    data: List<T>? = null,
    block: EaseSectionHolder<T>.() -> Unit
): BaseSectionQuickAdapter<T, EaseSectionHolder<T>> =
    object : BaseSectionQuickAdapter<T, EaseSectionHolder<T>>(headerLayout, itemLayout, rows(data)) {
        // Header or item by isHeader alone, whatever other row types the entity gives itself.
        override fun getDefItemViewType(position: Int) =
            if (this.data[position].isHeader) SectionEntity.HEADER_TYPE else SectionEntity.NORMAL_TYPE

        override fun convertHeader(helper: EaseSectionHolder<T>, item: T) = bind(helper, item)

        override fun convert(holder: EaseSectionHolder<T>, item: T) = bind(holder, item)

        private fun bind(holder: EaseSectionHolder<T>, item: T) {
            holder.adapter = this
            holder.item = item
            holder.block()
        }
    }

/** A list adapter with a row layout per item type; an ArrayList given is the adapter's own data. */
fun <T : MultiItemEntity> multiItemAdapterCreate(
    vararg layouts: Pair<Int, Int>,
    data: List<T>? = null,
    block: EasyHolder<T>.() -> Unit
): BaseMultiItemQuickAdapter<T, EasyHolder<T>> =
    object : BaseMultiItemQuickAdapter<T, EasyHolder<T>>(rows(data)) {
        init {
            layouts.forEach { addItemType(it.first, it.second) }
        }

        override fun convert(holder: EasyHolder<T>, item: T) {
            holder.adapter = this
            holder.item = item
            block(holder)
        }
    }

@JvmName("multiItemAdapterCreateOf")
fun <T : MultiItemEntity> multiItemAdapterCreate(
    layouts: Array<Pair<Int, Int>>,
    data: List<T>? = null,
    block: EasyHolder<T>.() -> Unit
) = multiItemAdapterCreate(*layouts, data = data, block = block)

/** Shows the adapter in the list view, one column unless the view already has a layout manager. */
fun <A : RecyclerView.Adapter<*>> A.withRecyclerView(rv: RecyclerView): A = apply {
    if (rv.layoutManager == null) rv.layoutManager = LinearLayoutManager(rv.context)
    rv.adapter = this
}

/** Gives the list view a grid of spanCount columns. */
fun RecyclerView.withGrid(spanCount: Int): RecyclerView = apply {
    layoutManager = GridLayoutManager(context, spanCount)
}

fun <T, H : BaseViewHolder> BaseQuickAdapter<T, H>.withEmptyLayout(layout: Int) = apply { setEmptyView(layout) }

/** Adds a header row inflated from layout; block gets the header view to bind. */
fun <T, H : BaseViewHolder> BaseQuickAdapter<T, H>.withHeaderLayout(layout: Int, block: (View) -> Unit = {}) = apply {
    val rv = recyclerView
    val header = LayoutInflater.from(rv.context).inflate(layout, rv, false)
    block(header)
    addHeaderView(header)
}

fun <T, H : BaseViewHolder> BaseQuickAdapter<T, H>.insertData(position: Int, list: List<T>?) {
    list?.let { addData(position, it) }
}

fun <T, H : BaseViewHolder> BaseQuickAdapter<T, H>.removeRange(position: Int, count: Int) {
    repeat(count) { removeAt(position) }
}

fun getLayoutManagerGrid2(ctx: Context) = GridLayoutManager(ctx, 2)

@JvmName("layoutManagerGrid2Call")
fun Context.getLayoutManagerGrid2() = GridLayoutManager(this, 2)

/** Shows these pages in the pager; the tab views select their page and follow it. */
fun FragmentStateAdapter.withViewPager(vp: ViewPager2, vararg tabs: View) = apply {
    vp.adapter = this
    tabs.forEachIndexed { index, tab -> tab.onClick { vp.currentItem = index } }
    vp.setOnPageChange { position -> tabs.forEachIndexed { index, tab -> tab.isSelected = index == position } }
    tabs.firstOrNull()?.isSelected = true
}

/** Shows these pages in the pager, with no tab strip. */
fun FragmentStateAdapter.withViewPager(vp: ViewPager2) = apply { vp.adapter = this }

/** Shows these pages in the pager; titles are for a tab strip, which this form has none of. */
@JvmName("withViewPagerOf")
fun withViewPager(adapter: FragmentStateAdapter, vp: ViewPager2, titles: Array<String>) = adapter.also { vp.adapter = it }

/** Shows these pages in the pager, with the titles on the tabs. */
fun FragmentStateAdapter.withViewPager(vp: ViewPager2, tab: TabLayout, vararg titles: String) = apply {
    vp.adapter = this
    tab.withViewPager(vp, arrayOf(*titles))
}

/** Shows these pages in the pager, with an icon and a title on each tab. */
fun FragmentStateAdapter.withViewPager(vp: ViewPager2, tab: TabLayout, vararg tabs: Pair<Int, String>) = apply {
    vp.adapter = this
    tab.withViewPager(vp, *tabs)
}

/** The pages of a ViewPager2, one fragment each. */
fun adapterViewPager(activity: FragmentActivity, fragments: List<Fragment>) = object : FragmentStateAdapter(activity) {
    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}

@JvmName("adapterViewPagerOf")
fun FragmentActivity.adapterViewPager(fragments: List<Fragment>) = adapterViewPager(this, fragments)

fun adapterViewPager(fragment: Fragment, fragments: List<Fragment>) = object : FragmentStateAdapter(fragment) {
    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}

/** The home screens' icon tiles. */
fun List<IconModel>.adapterIconVertical() = adapterCreate(R.layout.item_home_fun, this, setup = IconVerticalAdapterCreate)
@JvmName("adapterIconVerticalOf") fun adapterIconVertical(list: List<IconModel>) = list.adapterIconVertical()
@JvmName("adapterIconVerticalOfItems") fun adapterIconVertical(vararg items: IconModel) = items.toList().adapterIconVertical()

/**
 * Shows the adapter in the list and lets its rows be dragged to a new place. When a row is dropped
 * elsewhere, block gets the position of the outer row holding this list (when the list sits in
 * another list's row), and the row's old and new positions.
 */
fun <T, A : BaseQuickAdapter<T, EasyHolder<T>>> A.withRecyclerView(rv: RecyclerView, block: A.(Int, Int, Int) -> Unit): A = apply {
    withRecyclerView(rv)
    var from = -1
    var to = -1
    ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0
    ) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val fromIndex = viewHolder.adapterPosition - headerLayoutCount
            val toIndex = target.adapterPosition - headerLayoutCount
            if (fromIndex !in data.indices || toIndex !in data.indices) return false
            if (from < 0) from = fromIndex
            to = toIndex
            data.add(to, data.removeAt(fromIndex))
            notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            if (from >= 0) {
                var row: View = rv
                var outer = rv.parent
                while (outer is View && outer !is RecyclerView) {
                    row = outer
                    outer = (outer as ViewParent).parent
                }
                block((outer as? RecyclerView)?.getChildAdapterPosition(row) ?: -1, from, to)
            }
            from = -1
            to = -1
        }
    }).attachToRecyclerView(rv)
}
