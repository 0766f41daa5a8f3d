/*
 * Builds bottom-sheet pickers and centred dialogs on top of DialogLifeCycle. Most builders
 * subclass it anonymously and override show() to set content, run the caller's init lambda on a
 * DialogModel, PickerModel or DialogTitleModel, style the window, and only then call super.show().
 * pickerTitle is the shared frame for the wheel, tab and list pickers: it puts the caller's layout
 * into a ViewStub inside a confirm layout that has a title and a cancel button. Fragment overloads
 * forward to requireActivity(), so the fragment must be attached. dialogTitle and dialogList build
 * on dialogCustom and size its window from inside their init lambda, which runs before
 * super.show().
 */
package com.torvivo.www.utils.picker

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewStub
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.androidpicker.wheelpicker.OptionPicker
import com.github.androidpicker.wheelview.widget.WheelView
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.CheckStr
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.withViewPager

/**
 * data receives a page setter, and each call to it with (tab label, fragment) pairs replaces the
 * pager adapter and the tab labels. With the default empty data the setter is never called, so no
 * adapter or labels are set.
 */
fun FragmentActivity.dialogPickerTab(
    title: String,
    data: DialogModel.((List<Pair<String, Fragment>>) -> Unit) -> Unit = {},
    ok: DialogModel.() -> Unit
) {
    pickerTitle(R.layout.picker_tab, title) {
        val vp = dialogView.findViewById<ViewPager2>(R.id.picker_vp)
        data(this) { pages ->
            // keep the current page while the tabs are rebuilt
            val currentItem = vp.currentItem
            // The limit equals the page count so every page stays created, e.g. three tabs give a
            // limit of 3.
            vp.offscreenPageLimit = pages.map { it.first }.size
            vp.adapter = adapterViewPager(this@dialogPickerTab, pages.map { it.second })
            dialogView.findViewById<TabLayout>(R.id.picker_tab)
                .withViewPager(vp, pages.map { it.first }.toTypedArray())
            // Restores the saved index without animation after the adapter swap, which would
            // otherwise reset the pager to page 0.
            vp.setCurrentItem(currentItem, false)
        }
        onSubmitDismiss { ok() }
    }
}

/**
 * The caller's layout is inflated into the ViewStub before onInit, so onInit can already find its
 * views; the close view dismisses the dialog.
 */
fun FragmentActivity.dialogPickerClose(layout: Int, onInit: DialogModel.() -> Unit) {
    dialogPickerBase(R.layout.picker_close) {
        findDialogView<ViewStub>(R.id.picker_view_sub).apply {
            layoutResource = layout
        }.inflate()
        findDialogView<View>(R.id.picker_close).onClick { dialog.dismiss() }
        onInit()
    }
}

fun FragmentActivity.dialogPickerBase(layout: Int, onInit: DialogModel.() -> Unit) {
    object : DialogLifeCycle(this, R.style.picker) {
        override fun show() {
            // The inflate has a null parent, so the layout's root layout params are dropped and
            // the window settings below decide the size.
            val contentView = LayoutInflater.from(context).inflate(layout, null)
            setContentView(contentView)
            setCanceledOnTouchOutside(true)
            DialogModel(contentView, this).onInit()
            window?.run {
                setBackgroundDrawable(ColorDrawable(0))
                setGravity(Gravity.BOTTOM)
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                setWindowAnimations(R.style.dialogAnim)
            }
            super.show()
        }
    }.show()
}

/**
 * The wheel starts at indexOf(showable); a showable not in data gives -1, and null data gives 0.
 */
fun <T : Showable> FragmentActivity.pickerWheel(
    title: String,
    data: List<T>? = null,
    showable: T? = null,
    block: DialogModel.(T) -> Unit
) {
    pickerTitle(R.layout.picker_wheel, title) {
        val wheelView = findDialogView<WheelView>(R.id.picker_wheel)
        wheelView.setData(data, data?.indexOf(showable) ?: 0)
        onSubmitDismiss {
            // The !! requires the wheel to hold a current item when submit is pressed.
            block(wheelView.getCurrentItem<T>()!!)
        }
    }
}

fun Fragment.pickerTitle(
    layout: Int,
    title: String = "",
    height: Int = WRAP_CONTENT,
    onInit: PickerModel.() -> Unit
) {
    requireActivity().pickerTitle(layout, title, height, onInit)
}

/**
 * height is either a fixed pixel size, as with getDp(300) in pickerList, or WRAP_CONTENT or
 * MATCH_PARENT, and it sets the window height.
 */
fun FragmentActivity.pickerTitle(
    layout: Int,
    title: String = "",
    height: Int = WRAP_CONTENT,
    onInit: PickerModel.() -> Unit
) {
    object : DialogLifeCycle(this, R.style.dialogPicker) {
        override fun show() {
            setContentView(R.layout.dialog_base_confirm)
            findViewById<ViewStub>(R.id.dialog_base_view_sub).apply {
                layoutResource = layout
            }.inflate()
                .layoutParams =
                LinearLayoutCompat.LayoutParams(-1, if (height >= 0) MATCH_PARENT else height)
            PickerModel(findViewById(R.id.dialog_base_view), this).onInit()
            window?.run {
                setBackgroundDrawable(ColorDrawable(0))
                setGravity(Gravity.BOTTOM)
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
                setWindowAnimations(R.style.dialogAnim)
            }
            // The title is set after onInit, so any title text onInit sets is overwritten here.
            findViewById<TextView>(R.id.dialog_base_title).text = title
            findViewById<View>(R.id.dialog_base_cancel).onClick { dismiss() }
            super.show()
        }
    }.show()
}

fun Fragment.pickerCustom(layout: Int, onInit: DialogModel.() -> Unit) {
    requireActivity().pickerCustom(layout, onInit)
}

/**
 * Unlike pickerTitle, the caller's layout is the whole content, with no title bar or cancel
 * button.
 */
fun FragmentActivity.pickerCustom(layout: Int, onInit: DialogModel.() -> Unit) {
    object : DialogLifeCycle(this, R.style.dialogPicker) {
        override fun show() {
            val rootView = LayoutInflater.from(this@pickerCustom).inflate(layout, null)
            setContentView(rootView)
            DialogModel(rootView, this).onInit()
            window?.run {
                setBackgroundDrawable(ColorDrawable(0))
                setGravity(Gravity.BOTTOM)
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                setWindowAnimations(R.style.dialogAnim)
            }
            super.show()
        }
    }.show()
}

/**
 * Returns the dialog without showing it, so the caller must call show(), which then runs the setup
 * below.
 */
fun DialogFragment.pickerCustomDialog(layout: Int, onInit: DialogModel.() -> Unit) =
    object : DialogLifeCycle(requireActivity(), R.style.dialogPicker) {
        override fun show() {
            val rootView = LayoutInflater.from(requireActivity()).inflate(layout, null)
            setContentView(rootView)
            DialogModel(rootView, this).onInit()
            window?.run {
                setBackgroundDrawable(ColorDrawable(0))
                setGravity(Gravity.BOTTOM)
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                setWindowAnimations(R.style.dialogAnim)
            }
            super.show()
        }
    }

fun Fragment.dialogCustom(layout: Int, onInit: DialogModel.() -> Unit) =
    requireActivity().dialogCustom(layout, onInit)

/**
 * The JvmName is needed because the Context.dialogCustom extension compiles to the same JVM
 * signature (Context, int, Function1).
 */
@JvmName("dialogCustomOf")
fun dialogCustom(ctx: Context, layout: Int, onInit: DialogModel.() -> Unit) = ctx.dialogCustom(layout, onInit)

/**
 * Uses the centred style and leaves window styling to onInit, and unlike pickerCustomDialog it
 * returns the dialog already shown.
 */
fun Context.dialogCustom(layout: Int, onInit: DialogModel.() -> Unit) =
    object : DialogLifeCycle(this, R.style.dialogCenter) {
        override fun show() {
            LayoutInflater.from(this@dialogCustom).inflate(layout, null).let {
                setContentView(it)
                DialogModel(it, this).onInit()
            }
            super.show()
        }
    }.apply { show() }


fun Context.dialogTitle(
    layout: Int,
    title: String = "",
    height: Int = WRAP_CONTENT,
    onInit: DialogTitleModel.() -> Unit
) {
    // onInit here runs inside dialogCustom's show(), so the window changes below apply before the
    // dialog appears.
    dialogCustom(R.layout.dialog_title) {
        // a fixed dialog height lets the content fill it, otherwise the content wraps
        findDialogView<ViewStub>(R.id.dialog_title_view_sub).apply {
            layoutResource = layout
        }.inflate()
            .layoutParams =
            LinearLayoutCompat.LayoutParams(-1, if (height >= 0) MATCH_PARENT else height)
        // The model wraps the title root, and the title text is assigned after onInit and replaces
        // anything onInit set.
        DialogTitleModel(findDialogView(R.id.dialog_title_root), dialog).onInit()
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(0))
            // The width is the screen width minus getDp(40); if getDp(40) yields 120, a 1080-pixel
            // screen gives 960.
            setLayout(this@dialogTitle.resources.displayMetrics.widthPixels - getDp(40), height)
        }
        findDialogView<TextView>(R.id.dialog_title).text = title
        dismissBy(R.id.dialog_cancel)
    }
}

fun <T> Context.dialogList(
    itemLayout: Int,
    data: List<T>? = null,
    title: String = "",
    height: Int = WRAP_CONTENT,
    onInit: (DialogTitleModel.() -> Unit)? = null,
    convert: EasyHolder<T>.() -> Unit
) {
    dialogCustom(R.layout.dialog_list) {
        val rv = findDialogView<RecyclerView>(com.saas.xyu.R.id.rv_content)
        // Each item in data is bound through convert on a holder inflated from itemLayout, and a
        // null data list is passed through to adapterCreate unchanged.
        adapterCreate(itemLayout, data, null, convert).withRecyclerView(rv)
        // The optional hook runs after the adapter is attached, so it can reach the list's views.
        onInit?.invoke(DialogTitleModel(findDialogView(R.id.dialog_title_root), dialog))
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(0))
            setLayout(this@dialogList.resources.displayMetrics.widthPixels - getDp(40), height)
        }
        findDialogView<TextView>(R.id.dialog_title).text = title
        dismissBy(R.id.dialog_cancel)
    }
}

fun Fragment.pickerList(
    title: String,
    list: MutableList<String>,
    defaultValue: String? = null,
    onSelect: (String) -> Unit
) {
    requireActivity().pickerList(
        title,
        list,
        defaultValue,
        onSelect
    )
}

/**
 * The list picker uses a fixed 300 dp window, so by pickerTitle's rule the wheel layout fills it.
 */
fun FragmentActivity.pickerList(
    title: String,
    list: MutableList<String>,
    defaultValue: String? = null,
    onSelect: (String) -> Unit
) {
    pickerTitle(R.layout.picker_list_1, title, getDp(300)) {
        val wv = findDialogView<WheelView>(R.id.picker_list_wheel)
        wv.setData(list)
        wv.setDefaultValue(defaultValue)
        onSubmitDismiss {
            // onSelect is skipped when the wheel has no current item.
            wv?.getCurrentItem<String>()?.run { onSelect(this) }
        }
    }
}

/**
 * Forwards to the FragmentActivity overload with no onInit hook.
 */
fun <T> BaseFragment.pickerList(
    title: String,
    list: List<T>,
    o: T? = null,
    convert: (T) -> String,
    onSelect: (T) -> Unit,
) {
    (me as FragmentActivity).pickerList(
        title,
        list,
        o,
        null,
        convert,
        onSelect
    )
}

fun <T> FragmentActivity.pickerList(
    title: String,
    list: List<T>,
    o: T?,
    onInit: (DialogModel.() -> Unit)? = null,
    convert: (T) -> String,
    onSelect: (T) -> Unit
) {
    // The wheel shows the convert strings, and selection maps back to the original item by
    // position.
    pickerTitle(R.layout.picker_list_1, title, getDp(300)) {
        val wv = findDialogView<WheelView>(R.id.picker_list_wheel)
        // onInit runs before the data is set, so it can configure the wheel first.
        onInit?.invoke(this)
        wv.setData(list.map(convert))
        // A null or absent o gives position -1.
        wv.setDefaultPosition(list.indexOf(o))
        onSubmitDismiss {
            wv.run {
                // getOrNull drops any position outside the list instead of throwing.
                list.getOrNull(currentPosition)?.run { onSelect(this) }
            }
        }
    }
}

fun FragmentActivity.pickerListMultiple(
    title: String,
    list: List<String>,
    defaultValue: List<String>? = null,
    onSelect: (List<String>) -> Unit
) {
    // Checked state lives in the CheckStr items, which are built once from list and defaultValue.
    pickerTitle(R.layout.picker_list_multiple, title, getDp(300)) {
        // An item starts checked only if defaultValue contains its exact string, e.g. list [a, b,
        // c] with default [c] checks only c.
        val items = list.map { CheckStr(it, defaultValue?.contains(it) ?: false) }
        adapterCreate(R.layout.item_txt_checkable, items) {
            onHasItem {
                setText(R.id.item_list_txt, str)
                setChecked(R.id.item_list_check, checked)
            }
            onItemClick { checkMultiple() }
        }.apply {
            // Returns the checked strings in list order, not in the order they were clicked.
            onSubmitDismiss { onSelect(data.filter { it.checked }.map { it.str }) }
        }.withRecyclerView(findDialogView<RecyclerView>(R.id.picker_list_multiple_rv))
    }
}

/**
 * The wheel shows each item's title, and the picked position indexes back into list, so the two
 * stay in step.
 */
fun <T : PotionTitle> FragmentActivity.dialogPickerItemT(
    title: String,
    list: List<T>,
    defaultValue: String? = null,
    onSelect: (T) -> Unit
) {
    val op = OptionPicker(this)
    op.setTitle(title)
    op.setData(list.map { it.title })
    // The default is matched against the titles, not against the items.
    op.setDefaultValue(defaultValue)
    op.setOnOptionPickedListener { position, _ -> onSelect(list[position]) }
    op.show()
}

// the first item starts checked
val List<String>.toCheckableItems
    get() = this.associateWith { false }.toList()
        .mapIndexed { i, it ->
            ItemNameCheckable(
                name = it.first,
                checkable = i == 0 || it.second
            )
        }

/** pickerTitle in the call form some callers write, with the activity as first argument. */
@JvmName("pickerTitleOf")
fun pickerTitle(
    activity: FragmentActivity,
    layout: Int,
    title: String = "",
    height: Int = WRAP_CONTENT,
    onInit: PickerModel.() -> Unit
) = activity.pickerTitle(layout, title, height, onInit)

/** pickerCustom in the call form some callers write, with the activity as first argument. */
@JvmName("pickerCustomOf")
fun pickerCustom(activity: FragmentActivity, layout: Int, onInit: DialogModel.() -> Unit) =
    activity.pickerCustom(layout, onInit)
