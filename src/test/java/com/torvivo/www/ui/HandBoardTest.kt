/*
 * Covers the hand-card board on the room board's 手牌 tab and the helpers other tests share for it.
 * rowWith walks a view tree down to the innermost row showing a text. dialogWith and pickRoom wait
 * for dialogs before touching them. handBoard logs in and opens the tab, openOnDeposit runs the
 * open dialog's deposit page from start to finish, and detail opens a card's detail screen. The
 * tests check the board's filters, the open dialog's two pages, how it behaves when the screen
 * turns, the QR dialog, and the tap on each card state.
 */
package com.torvivo.www.ui

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.androidpicker.wheelview.widget.WheelView
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.HandCodeManagerFragment
import com.torvivo.www.ui.fragment.PickerHandCodeFragment
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.picker.PickerHandOpenFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The innermost row of a list under view that shows the text. */
internal fun rowWith(view: View, text: String): View = when (view) {
    is RecyclerView -> (0 until view.childCount).map { view.getChildAt(it) }.firstOrNull { text in texts(it) }
        ?.let { runCatching { rowWith(it, text) }.getOrDefault(it) }
    is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { runCatching { rowWith(view.getChildAt(it), text) }.getOrNull() }.firstOrNull()
    else -> null
} ?: throw AssertionError("no row $text")

/** Taps a view of the latest dialog. */
internal fun tapDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

/** The last dialog on screen that holds the view, once there is one. */
internal fun ShopTest.dialogWith(id: Int, text: String? = null): android.app.Dialog {
    // Set inside the poll, so the dialog is returned as it was matched rather than being looked up
    // again afterwards.
    var found: android.app.Dialog? = null
    waitFor("a dialog with ${text ?: id}") {
        // Takes the most recently shown dialog that holds the view. When text is given, the view
        // must also contain a row showing it.
        found = ShadowDialog.getShownDialogs().lastOrNull { d ->
            d.isShowing && d.findViewById<View>(id) != null && (text == null || runCatching { rowWith(d.findViewById(id), text) }.isSuccess)
        }
        found != null
    }
    // Not null here, because waitFor returns only after the poll has set it.
    return found!!
}

/** Chooses the value on the latest dialog's wheel and submits it. */
internal fun chooseOnWheel(value: String) {
    // Selects the value on the wheel directly, then submits the dialog it belongs to.
    ShadowDialog.getLatestDialog().findViewById<WheelView>(R.id.picker_list_wheel).setDefaultValue(value)
    tapDialog(R.id.dialog_base_submit)
}

/**
 * Throws if no hand card has the code.
 */
internal fun ShopTest.handCard(code: String) = server.store["handCards"]!!.first { it["Code"].asString == code }

internal inline fun <reified T : Fragment> FragmentActivity.fragments() = supportFragmentManager.fragments.filterIsInstance<T>()

/** Logs the floor leader of the hand-card store (or the phone's manager) in and opens the room board on its 手牌 tab, once it shows the card. */
internal fun ShopTest.handBoard(phone: String = "13800000013", card: String = "301"): HandCodeManagerFragment {
    // The default phone is the floor leader; another phone can be passed in to enter as that user
    // instead.
    val home = logIn(phone)
    rowWith(home.findViewById(R.id.home_manager_fun_rv), "房间/手牌").performClick()
    val board = launch(RoomManagerActivity::class.java, home.nextStarted())
    val tabs = board.findViewById<TabLayout>(R.id.room_manager_tab)
    (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "手牌" }.select()
    // single fails if the tab created more than one hand-card fragment.
    val hand = board.fragments<HandCodeManagerFragment>().single()
    waitFor("the hand cards") { card in texts(hand.requireView()) }
    return hand
}

/** Opens the idle card from the board's open dialog on its 押金开牌 page, paid in cash, as 个人开牌(50.0). */
internal fun ShopTest.openOnDeposit(hand: HandCodeManagerFragment, code: String) {
    val board = hand.requireActivity()
    // Taken before the long press so that only pages the new dialog creates are considered.
    val before = board.fragments<PickerHandOpenFragment>()
    // A long press opens the open dialog; a plain click shows the QR dialog instead.
    hand.requireView().findViewById<View>(R.id.hand_code_manager_open_img).performLongClick()
    waitFor("the deposit page") { (board.fragments<PickerHandOpenFragment>() - before.toSet()).any { it.isResumed } }
    // Of the new pages, the one with type 1 is the deposit page.
    val deposit = (board.fragments<PickerHandOpenFragment>() - before.toSet()).single { it.type == 1 }
    // The card chooser is opened only after the deposit page has chosen 现金 as its payment.
    waitFor("the payment methods") { deposit.selPayment?.name == "现金" }
    deposit.requireView().findViewById<View>(R.id.picker_hand_open_code).performClick()
    // The chooser's pages load their cards after it opens, so the test waits for a resumed page
    // whose data_2 holds the card.
    waitFor("the idle card") { board.fragments<PickerHandCodeFragment>().any { f -> f.isResumed && f.data_2.orEmpty().any { it.code == code } } }
    rowWith(board.fragments<PickerHandCodeFragment>().last { f -> f.data_2.orEmpty().any { it.code == code } }.requireView(), code).performClick()
    tapDialog(R.id.dialog_base_submit)
    // The open dialog appears after the chooser is submitted. Its person button must read
    // 个人开牌(50.0), which is the 50.0 deposit.
    val open = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.picker_hand_code_open_submit_person) != null }
    assertEquals("个人开牌(50.0)", texts(open.findViewById(R.id.picker_hand_code_open_submit_person)).single())
    open.findViewById<View>(R.id.picker_hand_code_open_submit_person).performClick()
    // A card opened on a deposit has HandCardState 2, the same value as a card opened without one.
    waitFor("the card opened on its deposit") { handCard(code)["HandCardState"].asInt == 2 }
    waitFor("the dialog closed") { !open.isShowing }
    // The board's row for the card stops showing 空闲 once it refreshes.
    waitFor("the board") { "空闲" !in texts(rowWith(hand.requireView().findViewById(R.id.hand_rv), code)) }
}

/** Opens the detail of a card from the hand-card board. */
internal fun ShopTest.detail(code: String, hand: HandCodeManagerFragment = handBoard()): HandManagerDetailActivity {
    rowWith(hand.requireView().findViewById(R.id.hand_rv), code).performClick()
    val detail = launch(HandManagerDetailActivity::class.java, hand.requireActivity().nextStarted())
    // The detail's menu list is filled after launch, so the function returns only once it has
    // rows.
    waitFor("the card's menu") { detail.findViewById<RecyclerView>(R.id.room_detail_manager_menu_rv).childCount > 0 }
    return detail
}

internal fun HandManagerDetailActivity.menu(name: String) = rowWith(findViewById(R.id.room_detail_manager_menu_rv), name).performClick()

/** Taps the room in the room picker on top, once it lists it. */
internal fun ShopTest.pickRoom(room: String) {
    // Waits for the room list in the picker before tapping, because rowWith throws while the list
    // is empty.
    waitFor("the rooms") { runCatching { rowWith(ShadowDialog.getLatestDialog().window!!.decorView, room) }.isSuccess }
    rowWith(ShadowDialog.getLatestDialog().window!!.decorView, room).performClick()
}

/**
 * Uses the hand-card store's cards 301 to 307 through the helpers above.
 */
class HandBoardTest : ShopTest() {

    /**
     * Keeps only texts of the form 30 followed by one digit, so labels and amounts are left out of
     * the card list.
     */
    private fun HandCodeManagerFragment.cards() = texts(requireView().findViewById(R.id.hand_rv)).filter { it.matches(Regex("30\\d")) }

    @Test
    fun `the board filters the store's hand cards by status, area and type, orders and searches them`() {
        val hand = handBoard()
        // The board lists the cards from 307 down to 301.
        assertEquals(listOf("307", "306", "305", "304", "303", "302", "301"), hand.cards())
        assertTrue(texts(hand.requireView()).containsAll(listOf("(2)", "(4)", "(¥414.00)")))
        hand.requireView().findViewById<View>(R.id.room_manager_tab_hand_status).performClick()
        chooseOnWheel("空闲")
        // Only 306 and 305 are idle.
        waitFor("the idle cards") { hand.cards() == listOf("306", "305") }
        hand.requireView().findViewById<View>(R.id.room_manager_tab_hand_status).performClick()
        // Status is reset to 全部 so that the area and type filters combine only with each other.
        chooseOnWheel("全部")
        hand.requireView().findViewById<View>(R.id.room_manager_tab_hand_area).performClick()
        chooseOnWheel("二区")
        hand.requireView().findViewById<View>(R.id.room_manager_tab_hand_type).performClick()
        chooseOnWheel("女宾")
        waitFor("the women's cards of area 二区") { hand.cards() == listOf("306", "302") }
        hand.requireView().findViewById<View>(R.id.room_manager_tab_hand_order).performClick()
        chooseOnWheel("消费金额")
        // Ordering by 消费金额 puts 302 ahead of 306.
        waitFor("the dearest first") { hand.cards() == listOf("302", "306") }
        hand.requireView().findViewById<EditText>(R.id.hand_code_manager_search_et).setText("306")
        waitFor("the card searched") { hand.cards() == listOf("306") }
    }

    @Test
    fun `the open dialog opens a chosen card, or several on a deposit paid in cash`() {
        val hand = handBoard()
        val board = hand.requireActivity()
        hand.requireView().findViewById<View>(R.id.hand_code_manager_open_img).performLongClick()
        waitFor("the open dialog") { board.fragments<PickerHandOpenFragment>().isNotEmpty() }
        // Page 1 of the pager is the plain page, type 0, which opens a card without a deposit.
        ShadowDialog.getLatestDialog().findViewById<ViewPager2>(R.id.layout_vp).currentItem = 1
        waitFor("the plain page") { board.fragments<PickerHandOpenFragment>().any { it.type == 0 && it.isResumed } }
        val plain = board.fragments<PickerHandOpenFragment>().first { it.type == 0 }
        plain.requireView().findViewById<View>(R.id.picker_hand_open_code).performClick()
        // The chooser lists two idle cards across its pages, matching the idle filter above.
        waitFor("the idle cards") { board.fragments<PickerHandCodeFragment>().sumOf { it.data_2?.size ?: 0 } == 2 }
        val chooser = ShadowDialog.getLatestDialog()
        val page = board.fragments<PickerHandCodeFragment>().first { f -> f.data_2.orEmpty().any { it.code == "305" } }
        waitFor("the page") { page.isResumed }
        rowWith(page.requireView(), "305").performClick()
        chooser.findViewById<View>(R.id.dialog_base_submit).performClick()
        // The first shown dialog with the person button is the open dialog; tapping that button
        // opens the chosen card.
        ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.picker_hand_code_open_submit_person) != null }
            .findViewById<View>(R.id.picker_hand_code_open_submit_person).performClick()
        waitFor("the card opened") { handCard("305")["HandCardState"].asInt == 2 }
        waitFor("the board") { "空闲" !in texts(rowWith(hand.requireView().findViewById(R.id.hand_rv), "305")) }

        openOnDeposit(hand, "306")
        // Opening 306 on a deposit makes exactly one deposit order for it.
        val order = server.store["handDeposits"]!!.single { it["handCardCode"]?.asString == "306" }
        assertEquals(listOf("306", "pt-cash", "50.0"), listOf("handCardCode", "PaymentId", "TotalAmount").map { order[it].asString })
        // Paid once the deposit order is opened: listed at checkout as the seeded deposits are, and the card holds it.
        assertEquals(listOf("1", "现金"), listOf("PayState", "PaymentName").map { order[it].asString })
        // The card's DepositMoney reaches 50.0 once the deposit order is paid.
        waitFor("the card's deposit") { handCard("306")["DepositMoney"]?.asDouble == 50.0 }
    }

    @Test
    fun `the open dialog open when the board turns is gone from the turned board, which opens it again`() {
        val board = handBoard().requireActivity()
        board.fragments<HandCodeManagerFragment>().single().requireView().findViewById<View>(R.id.hand_code_manager_open_img).performLongClick()
        waitFor("the open dialog") { board.fragments<PickerHandOpenFragment>().isNotEmpty() }
        // After turning, the recreated board holds no open-dialog pages.
        val turned = board.turned()
        assertTrue(turned.fragments<PickerHandOpenFragment>().isEmpty())
        val tabs = turned.findViewById<TabLayout>(R.id.room_manager_tab)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "手牌" }.select()
        // The recreated board may hold more than one hand-card fragment, so the last one is used.
        val hand = turned.fragments<HandCodeManagerFragment>().last()
        waitFor("the hand cards again") { "301" in texts(hand.requireView()) }
        hand.requireView().findViewById<View>(R.id.hand_code_manager_open_img).performLongClick()
        waitFor("the open dialog again") { turned.fragments<PickerHandOpenFragment>().isNotEmpty() }
    }

    @Test
    fun `开牌 shows the hand-card QR code`() {
        val hand = handBoard()
        // A plain click, not a long press, shows the QR dialog; its close button dismisses it.
        hand.requireView().findViewById<View>(R.id.hand_code_manager_open_img).performClick()
        val qr = ShadowDialog.getLatestDialog()
        assertTrue(qr.isShowing)
        qr.findViewById<View>(R.id.img_web_agreement_close).performClick()
        assertFalse(qr.isShowing)
    }

    @Test
    fun `a frozen card is unfrozen from its row, an idle one opened on a tap, an open one shows its detail`() {
        val hand = handBoard()
        val cards = hand.requireView().findViewById<RecyclerView>(R.id.hand_rv)
        // A frozen card offers btn_hand_frozen on its row; confirming unfreezes it to
        // HandCardState 2.
        rowWith(cards, "304").findViewById<View>(R.id.btn_hand_frozen).performClick()
        tapDialog(R.id.dialog_confirm_submit)
        waitFor("the card unfrozen") { handCard("304")["HandCardState"].asInt == 2 }
        waitFor("the board") { "解冻" !in texts(rowWith(cards, "304")) }
        // Tapping an idle card asks 是否开牌; confirming opens it.
        rowWith(cards, "305").performClick()
        assertTrue("是否开牌" in dialogTexts())
        tapDialog(R.id.dialog_confirm_submit)
        waitFor("the card opened") { handCard("305")["HandCardState"].asInt == 2 }
        // Tapping an open card starts HandManagerDetailActivity with the card in key_obj.
        rowWith(cards, "301").performClick()
        val detail = hand.requireActivity().nextStarted()
        assertEquals(HandManagerDetailActivity::class.java.name, detail.component?.className)
        assertEquals("301", detail.getParcelableExtra<HandCardInfo>("key_obj")?.code)
    }
}
