package com.torvivo.www.ui

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.repository.OrgAuthState
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.net.model.user
import com.torvivo.www.tap
import com.torvivo.www.texts
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowDialog

/** The report screens, reached from the manager home's 经营分析 tab. */
abstract class ReportTest : ShopTest() {

    /** Logs in, opens the 经营分析 tab once the store permissions are in, taps the entry and starts the screen it opens. */
    fun <T : Activity> openReport(phone: String, entry: String, cls: Class<T>): T {
        val home = logIn(phone)
        home.findViewById<View>(R.id.home_manager_2).performClick()
        waitFor("the store permissions") {
            ReportAuthRepository.shared().let { it.stateFlow.replayCache.lastOrNull() == OrgAuthState.SUCCEED && it.orgAuth?.orgId == app.user.orgId }
        }
        row(home.window.decorView, entry)!!.performClick()
        val intent = home.nextStarted()
        assertEquals(cls.name, intent.component?.className)
        return launch(cls, intent)
    }

    /** The innermost list row under view that shows the text (or, not exact, a text holding it). */
    fun row(view: View, text: String, exact: Boolean = true): View? = when (view) {
        is RecyclerView -> (0 until view.childCount).map { view.getChildAt(it) }
            .firstOrNull { r -> texts(r).any { if (exact) it == text else text in it } }
            ?.let { found -> row(found, text, exact).takeIf { it !is RecyclerView } ?: found }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { row(view.getChildAt(it), text, exact) }.firstOrNull()
        else -> null
    }

    /**
     * Waits until the screen shows all the texts and its pull-to-refresh has settled (a refresh
     * asked for while the last one still winds up is dropped, as on a device).
     */
    fun Activity.shows(vararg wanted: String, exact: Boolean = true) =
        waitFor("${wanted.toList()} in ${texts(window.decorView)}") {
            texts(window.decorView).let { shown -> wanted.all { w -> shown.any { if (exact) it == w else w in it } } } &&
                refreshLayouts(window.decorView).all { it.state == RefreshState.None }
        }

    /** The text of one view of the screen. */
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun refreshLayouts(view: View): List<SmartRefreshLayout> = when (view) {
        is SmartRefreshLayout -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { refreshLayouts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs what dragging past the list's end runs: the screen's load-more listener (the layouts carry no footer to drag under Robolectric). */
    fun Activity.loadMore() {
        val layout = refreshLayouts(window.decorView).first()
        (SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }.get(layout) as OnLoadMoreListener).onLoadMore(layout)
    }

    /** Pulls the screen's list to refresh, then waits until count of the rows show (texts holding them). */
    fun Activity.refreshTo(count: Int, vararg rows: String) {
        refreshLayouts(window.decorView).first().autoRefresh()
        waitFor("$count of ${rows.toList()}") { rows.count { r -> texts.any { r in it } } == count }
    }

    /** The texts of the screen. */
    val Activity.texts: List<String> get() = texts(window.decorView)

    /** Taps the rows showing the texts in the showing dialog (waiting for it), then its submit button. */
    fun choose(vararg rows: String) {
        var dialog: Dialog? = null
        rows.forEach { text ->
            waitFor("$text in a dialog") {
                dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && row(it.window!!.decorView, text) != null }
                dialog != null
            }
            row(dialog!!.window!!.decorView, text)!!.performClick()
        }
        (dialog ?: ShadowDialog.getLatestDialog()).findViewById<View>(R.id.dialog_base_submit).performClick()
    }

    /**
     * Changes a bill's first payment to 银行卡 through the bill menu's 修改支付, once the bill
     * screen has the payment types (payWays).
     */
    fun changePaymentToCard(detail: Activity, payWays: () -> Any?) {
        waitFor("the payment types") { payWays() != null }
        detail.findViewById<View>(R.id.item_filter).performClick()
        choose("修改支付")
        waitFor("the payments") { ShadowDialog.getLatestDialog()?.findViewById<View>(com.saas.xyu.R.id.layout_pay_way) != null }
        val payments = ShadowDialog.getLatestDialog()
        payments.findViewById<View>(com.saas.xyu.R.id.layout_pay_way).performClick()
        choose("银行卡")
        payments.findViewById<View>(R.id.dialog_submit).performClick()
    }

    /** Searches the report for the text, until the bill showing gone has left the list. */
    fun Activity.search(text: String, gone: String) {
        findViewById<EditText>(R.id.item_search_text).setText(text)
        waitFor { true }
        window.decorView.tap("搜索")
        waitFor("$gone gone") { gone !in texts }
    }

    /** Turns the wheel of the showing list picker to the text, then submits it. */
    fun pick(text: String) {
        waitFor("$text on a wheel") {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<WheelView>(R.id.picker_list_wheel)?.data?.contains(text) == true
        }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<WheelView>(R.id.picker_list_wheel).setDefaultValue(text)
        dialog.findViewById<View>(R.id.dialog_base_submit).performClick()
    }

    /** Picks a range of the screen's date range view (今天, 昨天 …). */
    fun Activity.range(label: String, view: Int = R.id.view_time_range) = row(findViewById(view), label)!!.performClick()

    /** Switches the report to the other store through the store button and its picker. */
    fun Activity.switchStore(button: Int = R.id.layout_org_name) {
        findViewById<View>(button).performClick()
        waitFor("the store picker") { ShadowDialog.getLatestDialog()?.let { it.isShowing && row(it.window!!.decorView, "二号店") != null } == true }
        choose("一号店", "二号店")
    }
}
