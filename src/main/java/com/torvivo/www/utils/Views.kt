/*
 * Extension helpers for Android views: debounced and counted clicks, single-select groups,
 * soft-keyboard control, dp/sp conversion, Glide image loading, banner, tab and pager wiring,
 * RecyclerView scroll tracking and text-change flows. The click helpers keep their last-handled
 * time in a view tag, so the debounce state lives on the view, not in the listener. The selection
 * helpers and setClick are all built on onClick, so they share its debounce window. keepPosition
 * also keeps its scroll listener in a tag, so a repeated call replaces the listener instead of
 * stacking another. Helpers that need a lifecycle scope get it from the view tree, and return null
 * or do nothing when the view has no lifecycle owner.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.torvivo.www.utils

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.torvivo.www.R
import com.torvivo.www.dm
import com.torvivo.www.ui.base.BaseActivity
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

/**
 * Null when neither this view nor any ancestor has a lifecycle owner set, such as before the view
 * is attached.
 */
fun View.getLifecycleScope() = findViewTreeLifecycleOwner()?.lifecycleScope

/**
 * Runs block only when a scope is found, and returns that scope or null so the caller can check or
 * reuse it.
 */
fun View.lifecycleScope(block: (LifecycleCoroutineScope) -> Unit): LifecycleCoroutineScope? {
    val lifecycleScope = findViewTreeLifecycleOwner()?.lifecycleScope
    lifecycleScope?.let(block)
    return lifecycleScope
}

/**
 * Collects on the IO dispatcher for side effects only, and the job is tied to the scope; with a
 * null scope nothing is collected and null is returned.
 */
fun <T> Flow<T>.launchIn(scope: CoroutineScope?) = scope?.launch(Dispatchers.IO) { collect() }
/**
 * Same as launchIn but collects on the main thread, for flows whose steps touch views.
 */
fun <T> Flow<T>.launchInMain(scope: CoroutineScope?) = scope?.launch(Dispatchers.Main) { collect() }

/**
 * 点击事件，pressTime 毫秒内的重复点击被忽略
 */
fun <T : View> T.onClick(pressTime: Long = 250, back: (T) -> Unit) = apply {
    // The tag lives on the clicked view, so the last time survives between listener calls without
    // a captured variable.
    setOnClickListener { v ->
        val now = SystemClock.uptimeMillis()
        val lastHandledUptime = v.getTag(R.id.internal_onclick_last_handled_uptime_ms) as? Long
        // Example with pressTime 250: a click handled at 1000 ms blocks a click at 1200
        // (difference 200), but one at 1260 runs. The very first click has no tag and always runs.
        if (lastHandledUptime != null && now - lastHandledUptime < pressTime) return@setOnClickListener
        try {
            back(this)
        } finally {
            v.setTag(R.id.internal_onclick_last_handled_uptime_ms, SystemClock.uptimeMillis())
        }
    }
}


/**
 * 点击 times 次后才触发 block
 */
fun <T : View> T.onClick(times: Int, block: (T) -> Unit) {
    // The count is captured per call of this function. Example with times 3: clicks one and two
    // only raise it to 3, click three runs block and resets it to 1.
    var timesCur = 1
    // Clicks dropped by onClick's 250 ms debounce never reach this counter.
    onClick {
        if (timesCur >= times) {
            block(it)
            timesCur = 1
        } else timesCur++
    }
}

/**
 * Each view gets its own debounce window; click receives the view that was pressed.
 */
fun setClick(vararg views: View, click: (View) -> Unit) {
    views.forEach { view ->
        view.onClick {
            click(view)
        }
    }
}

/**
 * Uses its own tag key and a 500 ms default, so its timestamps never mix with those written by
 * onClick.
 */
fun <T : View> T.onClickSingle(
    scope: LifecycleCoroutineScope? = null,
    pressTime: Long = 500,
    back: (T) -> Unit
) = apply {
    setOnClickListener { v ->
        val now = SystemClock.uptimeMillis()
        val lastHandledUptime = v.getTag(R.id.internal_onclick_single_last_handled_uptime_ms) as? Long
        if (lastHandledUptime != null && now - lastHandledUptime < pressTime) return@setOnClickListener
        try {
            back(this)
        } finally {
            v.setTag(R.id.internal_onclick_single_last_handled_uptime_ms, SystemClock.uptimeMillis())
        }
    }
}

/**
 * The Boolean returned by back tells the framework whether the long press was consumed.
 */
fun <T : View> T.onClickLong(back: (T) -> Boolean) = apply {
    this.setOnLongClickListener {
        back(this)
    }
}

/**
 * Handler on the main looper; anything posted to it runs on the UI thread.
 */
val uiHandler = Handler(Looper.getMainLooper())

/**
 * Flips selection inside a debounced click and passes the new state to block.
 */
fun View.toggleSelectClick(block: (Boolean) -> Unit = {}) = onClick {
    it.isSelected = !it.isSelected
    block(it.isSelected)
}

fun View.toggleSelect() {
    isSelected = !isSelected
}

/**
 * 处理点击软键盘的搜索按钮事件
 */
fun EditText.onSearch(block: (String) -> Unit) {
    // Returns true for every editor action, so the listener consumes all of them, though block
    // runs only for search.
    setOnEditorActionListener { text, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            block(text.text.toString())
        }
        true
    }
}

/**
 * 动画结束事件
 */
fun Animation.onEnd(block: Animation.() -> Unit) {
    // Only the end event is forwarded; setting this replaces any listener already on the
    // animation.
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(p0: Animation?) = Unit
        override fun onAnimationRepeat(p0: Animation?) = Unit
        override fun onAnimationEnd(p0: Animation?) = block()
    })
}

/**
 * 图片染色
 */
fun ImageView.tint(tint: Int) {
    // One color is used for every state of the view.
    imageTintList = ColorStateList.valueOf(tint)
}

/**
 * 文本图标染色
 */
fun TextView.tint(tint: Int) {
    // Applies the same color to all compound drawables.
    compoundDrawableTintList = ColorStateList.valueOf(tint)
}

/**
 *  从0开始
 */
fun viewSelectSingle(vararg view: View, block: (Int) -> Unit = {}) {
    // Each click deselects every view in the group and then selects the clicked one, so exactly
    // one stays selected; block gets its index in argument order.
    view.indices.forEach { index ->
        view[index].onClick {
            view.forEach {
                it.isSelected = false
            }
            it.isSelected = true
            block(index)
        }
    }
}


/**
 *  从0开始
 */
fun <T : View> viewSelectSingle1(vararg view: T, block: (T, Int) -> Unit = { _, _ -> }) {
    // Like viewSelectSingle, but block also receives the clicked view with its own type.
    view.indices.forEach { index ->
        view[index].onClick {
            view.forEach {
                it.isSelected = false
            }
            it.isSelected = true
            block(it, index)
        }
    }
}


/**
 * 0 开始
 */
fun <T : View> viewSelectSingle2(vararg view: T, block: (T, Int, () -> Unit) -> Unit = { _, _, _ -> }) {
    // Selection does not change on click by itself: block gets a function that clears the group
    // and selects this view, so the caller decides if and when to apply it, e.g. after a check
    // passes.
    view.indices.forEach { index ->
        view[index].onClick {
            block(it, index) {
                view.forEach { view ->
                    view.isSelected = false
                }
                it.isSelected = true
            }
        }
    }
}

/**
 * 密码以掩码显示
 */
fun EditText.pwdShow() {
    // Only how the text is displayed changes; the stored text stays the same.
    transformationMethod = PasswordTransformationMethod.getInstance();
}

/**
 * 密码以明文显示
 */
fun EditText.pwdHide() {
    // Characters are shown as typed, not masked.
    transformationMethod = HideReturnsTransformationMethod.getInstance();
}


/**
 * 高亮显示链接
 */
fun TextView.highLightLink() {
    // Only web addresses become links; the movement method is needed for taps on them to be
    // handled.
    autoLinkMask = Linkify.WEB_URLS
    movementMethod = LinkMovementMethod.getInstance()
}


/**
 * crossinline lets block be called from inside the span object. The color is read from the
 * activity's resources whenever the span is drawn, and underlining is switched off.
 */
inline fun BaseActivity.spanClick(crossinline block: (View) -> Unit) = object : ClickableSpan() {
    override fun onClick(view: View) = block(view)
    override fun updateDrawState(ds: TextPaint) {
        ds.color = resources.getColor(R.color.color_primary)
        ds.isUnderlineText = false
    }
}

/**
 * Glide
 */
fun ImageView.loadUrl(url: String?, placeholder: Int? = null, size: Size? = null) {
    // A null url is passed on as an empty string. Placeholder and target size are applied only
    // when given.
    Glide.with(context).load(url ?: "").also {
        placeholder?.let(it::placeholder)
        size?.let { s -> it.override(s.width, s.height) }
    }.into(this)
}

fun ImageView.loadUrl(bitmap: Bitmap?) {
    // A null bitmap leaves the current image as it is.
    bitmap?.let(Glide.with(context)::load)?.into(this)
}

/**
 * 显示键盘，隐藏键盘
 */

fun Context.getImm() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

/**
 * The view must be attached, since its window token identifies the window whose keyboard is
 * hidden.
 */
fun FragmentActivity.hideSoftInputMethod(view: View) =
    getImm().hideSoftInputFromWindow(view.windowToken, 0)

fun FragmentActivity.showSoftInputMethod(view: View, flag: Int = 0) =
    getImm().showSoftInput(view, flag)

// 按下或滑动时隐藏键盘
fun FragmentActivity.hideParentSoftKeyboard(view: View) {
    // Hides the keyboard on press and on each move event.
    view.setOnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> hideSoftKeyboard(view)
            MotionEvent.ACTION_MOVE -> hideSoftKeyboard(view)
        }
        // Returning false lets the view go on handling the touch, so scrolling and clicks still
        // work.
        return@setOnTouchListener false
    }
}

fun FragmentActivity.hideSoftKeyboard(view: View) {
    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // HIDE_NOT_ALWAYS keeps the keyboard up when it was shown with SHOW_FORCED.
    manager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * Converts dp to pixels with the display metrics dm and truncates. Example: at density 2.75, 5.dp
 * is 13.75, so 13.
 */
val Int.dp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), dm).toInt()

val Float.dp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, dm).toInt()

// The callers also write these in call form: getDp(5) or 5.getDp().
@JvmName("dpOf") fun getDp(v: Int) = v.dp
/**
 * Distinct JVM names keep these functions from clashing with the getDp getters the compiler makes
 * for the dp properties.
 */
@JvmName("dpCall") fun Int.getDp() = dp
@JvmName("dpCall") fun Float.getDp() = dp

/**
 * Scales by the metrics' font scale and stays a Float with no truncation, for text sizes.
 */
val Int.sp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), dm)

val Float.sp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, dm)

/**
 * COMPLEX_UNIT_PX returns the value unchanged, so this only converts the type; 3.7f.px gives 3.
 */
val Int.px: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, this.toFloat(), dm).toInt()

val Float.px: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, this, dm).toInt()

/**
 * Null becomes 0f.
 */
val Int?.floatValue: Float
    get() = this?.let { runCatching { it.toFloat() }.getOrNull() } ?: 0f

val Double?.floatValue: Float
    get() = this?.let { runCatching { it.toFloat() }.getOrNull() } ?: 0f

fun ViewPager2.setOnPageChange(back: (position: Int) -> Unit) {
    // Each call registers another callback, and none is removed here.
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            findViewTreeLifecycleOwner()?.lifecycle
            back(position)
        }
    })
}

/**
 * banner
 */
fun adapterBanner(img: List<String>) = object : BannerAdapter<String, BannerImageHolderFilter>(img) {
    override fun onBindView(holder: BannerImageHolderFilter, data: String, position: Int, size: Int) {
        // Loaded with no placeholder or size override.
        holder.imageView.loadUrl(data)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolderFilter {
        return BannerImageHolderFilter(
            LayoutInflater.from(parent.context).inflate(R.layout.item_banner, null).apply {
                layoutParams = ViewGroup.LayoutParams(-1, -1)
            })
    }
}

/**
 * Ties the banner to the fragment's lifecycle, then sets this adapter and a circle indicator, in
 * one chain.
 */
fun BannerAdapter<String, *>.withBanner(fragment: Fragment, banner: Banner<*, *>) {
    banner
        .addBannerLifecycleObserver(fragment)
        .setAdapter(this)
        .setIndicator(CircleIndicator(fragment.activity))
}

/**
 * Tab
 */
fun TabLayout.withViewPager(vp: ViewPager2, tabs: Array<String>, size: Int = 14.dp) {
    // Positions past the end of tabs get empty text; attach is what makes the mediator create the
    // tabs and keep them in step with the pager.
    TabLayoutMediator(this, vp) { tab, position ->
        tab.text = tabs.getOrElse(position) { "" }
    }.attach()
}

fun TabLayout.withViewPager(vp: ViewPager2, vararg tabs: Pair<Int, String>) {
    // first is a drawable resource id and second the label; positions with no pair keep the tab's
    // defaults.
    TabLayoutMediator(this, vp) { tab, position ->
        tabs.getOrNull(position)?.let {
            tab.text = it.second
            tab.setIcon(it.first)
        }
    }.attach()
}

/**
 * 设置垂直方向 padding
 */
fun RecyclerView.paddingVertical(padding: Int) {
    // With clipToPadding off, items scroll through the padding area. padding is in dp and
    // converted here, so pass 8 for 8 dp.
    clipToPadding = false
    setPadding(0, padding.dp, 0, padding.dp)
}

fun View.setBgColor(@ColorRes color: Int) {
    // color is a resource id, resolved through the view's resources.
    setBackgroundColor(resources.getColor(color))
}

/**
 * 阻止父布局拦截滑动事件
 */
fun ViewGroup.fixFromScroll() {
    // Every event except ACTION_UP, such as down and move, asks the parent not to intercept;
    // returning false keeps normal touch handling.
    setOnTouchListener { _, arg1 ->
        requestDisallowInterceptTouchEvent(arg1.action != MotionEvent.ACTION_UP)
        false
    }
}

/**
 * TabSelect 选中 仅仅处理选中的事件
 */
fun TabLayout.onTabSelected(block: (TabLayout.Tab) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(p0: TabLayout.Tab?) {
            // A null tab is skipped, and reselecting the current tab never calls block.
            p0?.let(block)
        }

        override fun onTabUnselected(p0: TabLayout.Tab?) = Unit
        override fun onTabReselected(p0: TabLayout.Tab?) = Unit
    })
}

/**
 * 滚动状态监听
 */

fun RecyclerView.onScroll(block: (Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // newState is one of RecyclerView's SCROLL_STATE values.
            block(newState)
        }
    })
}

/**
 * 恢复到 init 位置，并在滚动时回传第一个可见项的位置和偏移
 */
fun RecyclerView.keepPosition(init: Pair<Int, Int>, block: (Pair<Int, Int>) -> Unit): RecyclerView {
    (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(init.first, init.second)
    (getTag(R.id.internal_recyclerview_keep_position_listener) as? RecyclerView.OnScrollListener)
        ?.let { removeOnScrollListener(it) }
    // Restoring happens only with a LinearLayoutManager. The listener is kept in a tag, so a later
    // call first removes the one added before.
    val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(rv, dx, dy)
            // Child 0 is the first laid-out item; its top is the offset in pixels, negative when
            // partly scrolled off. Example: item 5 with 40 px hidden reports 5 to -40, which
            // passed back as init restores that spot.
            rv.layoutManager?.getChildAt(0)?.let { view ->
                block(
                    (rv.layoutManager?.getPosition(view) ?: 0) to (rv.layoutManager?.getChildAt(0)?.top ?: 0)
                )
            }

        }
    }
    setTag(R.id.internal_recyclerview_keep_position_listener, listener)
    addOnScrollListener(listener)
    return this
}

/**
 * Emits only after a change, never the text already present. awaitClose removes the watcher when
 * the collector is cancelled, so it is attached only while collected.
 */
fun EditText.getChangeFlow(): Flow<String> = callbackFlow {
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            trySend(s?.toString() ?: "")
        }
    }
    addTextChangedListener(watcher)
    awaitClose { removeTextChangedListener(watcher) }
}

/**
 * Null, and no listening, when the view has no lifecycle owner. Example: typing a, b and c 100 ms
 * apart delivers only "abc", 300 ms after the last key.
 */
fun EditText.onChange(block: (String) -> Unit) = getLifecycleScope()?.launch {
    getChangeFlow().debounce(300).collectLatest {
        block(it)
    }
}

/**
 * Throws IllegalStateException when no view has the id.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> Fragment.getView(view: View, @IdRes resId: Int): T = view.findViewById<View>(resId) as? T
        ?: throw IllegalStateException("No view found with id $resId")
/**
 * A missing view is ignored, and null text clears the field.
 */
fun Fragment.setText(view: View, @IdRes resId: Int, txt: String?) {
    view.findViewById<TextView>(resId)?.text = txt ?: ""
}
fun Fragment.setSelected(view: View, @IdRes resId: Int, selected: Boolean) {
    view.findViewById<View>(resId)?.isSelected = selected
}


/**
 * Throws IllegalStateException when no view has the id.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> Activity.getView(view: View, @IdRes resId: Int): T = view.findViewById<View>(resId) as? T
        ?: throw IllegalStateException("No view found with id $resId")
fun Activity.setText(view: View, @IdRes resId: Int, txt: String?) {
    view.findViewById<TextView>(resId)?.text = txt ?: ""
}
fun Activity.setSelected(view: View, @IdRes resId: Int, selected: Boolean) {
    view.findViewById<View>(resId)?.isSelected = selected
}

/**
 * While block runs the watcher is detached, so edits made in block do not trigger it; it is
 * attached again afterwards.
 */
inline fun TextView.applyWithDisabledTextWatcher(textWatcher: TextWatcher, block: TextView.() -> Unit) {
    removeTextChangedListener(textWatcher)
    block()
    addTextChangedListener(textWatcher)
}

fun View.toggleVisible() {
    // INVISIBLE counts as not visible, so it becomes VISIBLE; only VISIBLE turns into GONE.
    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
}
