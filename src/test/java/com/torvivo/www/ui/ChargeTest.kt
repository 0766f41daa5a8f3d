/*
 * Each test logs in, launches ChargeActivity with an empty intent and looks up a member by phone.
 * It then follows the screens a recharge opens in turn: the card picker, the plan list, the custom
 * amount or the card-opening form. confirmed() ends every path the same way. It submits the 核对充值信息
 * dialog and reads the ChargeModel handed to the next started PrePayActivity under key_obj, so the
 * checks are on that model rather than the screen. The last test turns the screen with a dialog
 * open and checks that the turned screen opens a new one.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.model.CardModel
import com.torvivo.www.ui.model.ChargeModel
import com.torvivo.www.ui.view.InfoInputView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/**
 * The first-generation recharge screens. ChargeActivity is started by the old card checkout
 * (SettleCardConfirmActivity's 充值, with the card) and by SettleInfoActivity (without one): the
 * tests open it as the latter does, logged in, and go on from there.
 */
class ChargeTest : MemberShopTest() {

    private fun openCharge(): ChargeActivity {
        logIn("13800000002")
        // An empty Intent carries no card, which matches the entry from SettleInfoActivity.
        return launch(ChargeActivity::class.java, Intent())
    }

    /** Searches by phone and takes the card from the picker. */
    private fun ChargeActivity.find(phone: String) {
        findViewById<EditText>(R.id.charge_et).setText(phone)
        findViewById<View>(R.id.charge_search_btn).performClick()
        // A dialog counts as the picker only once it shows the searched phone. Its first card row
        // is then taken.
        waitFor("the card picker") { shown()?.let { phone.let { p -> "电话：$p" in dialogTexts(it) } } == true }
        shown()!!.findViewById<RecyclerView>(R.id.picker_card_rv).getChildAt(0).performClick()
    }

    /**
     * Throws if the next started screen is not PrePayActivity or carries no ChargeModel under
     * key_obj.
     */
    private fun confirmed(screen: ChargeActivity? = null, from: android.app.Activity): ChargeModel {
        waitFor("the confirmation") { shown()?.let { "核对充值信息" in dialogTexts(it) } == true }
        shown()!!.findViewById<View>(R.id.pre_charge_submit).performClick()
        // from is the screen that opened the confirmation, and its next started intent is the one
        // read.
        val pay = from.nextStarted()
        assertEquals(PrePayActivity::class.java.name, pay.component?.className)
        return pay.getParcelableExtra("key_obj")!!
    }

    @Test
    fun `a card found by phone shows its plans, and a confirmed plan goes to the cashier`() {
        val charge = openCharge()
        charge.find("13900010001")
        waitFor("the plans") { texts(charge.findViewById(R.id.charge_rv)).contains("充1000送200") }
        assertEquals("100101", charge.findViewById<TextView>(R.id.item_card_num).text)
        charge.findViewById<RecyclerView>(R.id.charge_rv).clickText("充1000送200")
        val plan = confirmed(from = charge)
        // type is 1 for a plan on an existing card, while the card-opening path gives 2.
        assertEquals(listOf("100101", "1", "1000.0"), listOf(plan.card?.cardNo, plan.type.toString(), plan.amount.toString()))
    }

    @Test
    fun `a phone without a card offers to open one, and the card form checks its passwords before the first plan`() {
        val charge = openCharge()
        charge.findViewById<EditText>(R.id.charge_et).setText("13900019999")
        charge.findViewById<View>(R.id.charge_search_btn).performClick()
        // A phone with no card gets an open-card offer instead of the card picker.
        waitFor("the open-card offer") { shown()?.findViewById<View>(R.id.card_empty_submit) != null }
        shown()!!.findViewById<View>(R.id.card_empty_submit).performClick()
        val form = charge.next(CardCreateActivity::class.java)
        // The type row answers once the card types have loaded.
        waitFor("the card type list") { form.findViewById<View>(R.id.card_open_type).hasOnClickListeners() }
        form.findViewById<View>(R.id.card_open_type).performClick()
        waitFor("the card types") { shown()?.findViewById<WheelView>(R.id.picker_wheel) != null }
        // Confirms the wheel's preselected type, which the plan later reports as 金卡.
        shown()!!.window!!.decorView.clickText("确定")
        // Each date stands beside its own label.
        val dates = listOf(R.id.card_open_birthday_value, R.id.card_open_expire_value).map { form.findViewById<TextView>(it).text.toString() }
        // Each row's texts read label then value, so the joined list is 生日, the birthday, 到期时间,
        // the expiry.
        assertEquals(listOf("生日", dates[0], "到期时间", dates[1]), texts(form.findViewById(R.id.card_open_birthday)) + texts(form.findViewById(R.id.card_open_expire)))
        form.findViewById<InfoInputView>(R.id.card_open_no).value = "400101"
        form.findViewById<InfoInputView>(R.id.card_open_phone).value = "13900019999"
        form.findViewById<InfoInputView>(R.id.card_open_name).value = "周新"
        form.findViewById<InfoInputView>(R.id.card_open_pwd).value = "111111"
        form.findViewById<InfoInputView>(R.id.card_open_confirm).value = "222222"
        form.findViewById<View>(R.id.card_open_submit).performClick()
        // Mismatched passwords are refused by toast, and the form stays on screen.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast())
        form.findViewById<InfoInputView>(R.id.card_open_confirm).value = "111111"
        pause()
        form.findViewById<View>(R.id.card_open_submit).performClick()
        // A valid form moves on to the plans for the new card.
        val open = form.next(ChargeCardOpenActivity::class.java)
        waitFor("the plans") { texts(open.findViewById(R.id.charge_card_open_rv)).contains("充1000送200") }
        open.findViewById<RecyclerView>(R.id.charge_card_open_rv).clickText("充1000送200")
        val plan = confirmed(from = open)
        assertEquals(listOf("400101", "周新", "金卡", "2"), listOf(plan.card?.cardNo, plan.card?.memberName, plan.card?.cardTypeName, plan.type.toString()))
        // The new card's plan carries exactly one sales entry, with code M01.
        assertEquals("M01", plan.salesInfo?.single()?.salesCode)
    }

    @Test
    fun `a custom amount gets its tier's gift, count-card packs and the sales split, not below the first minimum`() {
        val charge = openCharge()
        charge.find("13900010001")
        waitFor("the plans") { texts(charge.findViewById(R.id.charge_rv)).contains("自定义充值") }
        charge.findViewById<RecyclerView>(R.id.charge_rv).clickText("自定义充值")
        val custom = charge.next(ChargeCustomActivity::class.java)
        val amount = custom.findViewById<InfoInputView>(R.id.charge_custom_amount)
        // 300 is set again on each check until the tiers have loaded and the gift field answers.
        // It answers with 0 because 300 is below the first tier.
        waitFor("the tiers") { amount.value = "300"; custom.findViewById<InfoInputView>(R.id.charge_custom_donate).value == "0" }
        // The submit button answers once the ticket types have loaded as well.
        waitFor("the ticket types") { custom.findViewById<View>(R.id.charge_custom_submit).hasOnClickListeners() }
        custom.findViewById<View>(R.id.charge_custom_submit).performClick()
        // Submitting 300 is refused because the lowest tier starts at 500.00.
        assertEquals("充值金额不能低于500.00", ShadowToast.getTextOfLatestToast())
        amount.value = "1000"
        // 1000 falls in a tier that gives 100.00.
        assertEquals("100.00", custom.findViewById<InfoInputView>(R.id.charge_custom_donate).value)
        custom.findViewById<View>(R.id.charge_custom_card_num).performClick()
        waitFor("the packs") { shown()?.let { "足疗十次卡" in dialogTexts(it) } == true }
        // One pack of 足疗十次卡 is added with the counter.
        shown()!!.findViewById<View>(R.id.counter_add).performClick()
        shown()!!.window!!.decorView.clickText("确定")
        pause()
        custom.findViewById<View>(R.id.charge_custom_submit).performClick()
        val plan = confirmed(from = custom)
        // pay of 1088.0 is 88.0 more than the 1000.0 amount, added with the one pack. The 100.0
        // gift is not part of it.
        assertEquals(listOf(1000.0, 100.0, 1088.0), listOf(plan.amount, plan.donate, plan.pay))
        assertEquals(listOf("足疗十次卡"), plan.ticketList?.map { it?.ticketName })
        // The single sales entry is credited with the whole 1088.0 paid.
        assertEquals(listOf(1088.0), plan.salesInfo?.map { it.rechargeMoney })
    }

    @Test
    fun `the sales picker open when the screen turns is gone from the turned screen, which opens it again`() {
        val charge = openCharge()
        charge.find("13900010001")
        waitFor("the plans") { texts(charge.findViewById(R.id.charge_rv)).contains("自定义充值") }
        charge.findViewById<RecyclerView>(R.id.charge_rv).clickText("自定义充值")
        val custom = charge.next(ChargeCustomActivity::class.java)
        custom.findViewById<View>(R.id.charge_custom_invite).performClick()
        waitFor("the staff") { shown()?.let { "（B01）赵店长" in dialogTexts(it) } == true }
        // The dialog shown before the turn is kept, so it can be told apart from the one opened
        // after.
        val first = shown()
        val turned = custom.turned()
        turned.findViewById<View>(R.id.charge_custom_invite).performClick()
        // Requiring a dialog other than first shows that the turned screen opened its own picker.
        waitFor("the staff again") { shown()?.let { it !== first && "（B01）赵店长" in dialogTexts(it) } == true }
    }
}
