/*
 * Runs a withdrawal screen: the user picks a bank card and an arrival type, types an amount, sees
 * the fee and net amount, and submits the request. Data comes from FyRepository. onCreate
 * subscribes to its wallet, bank and arrival-type subjects, then loadData() starts the loads, and
 * each emission refreshes the matching views. selBankModel and selArriveModel are the shared
 * state: the subjects, the picker and list clicks set them, calculateWithdrawal reads the arrival
 * type's fee, and actionWithdrawal checks both before calling applyWithdrawal. A keyboard listener
 * resizes a bottom panel and scrolls the focused field into view.
 */
package com.torvivo.www.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.ArriveTypeModel
import com.torvivo.www.net.model.BankModel
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.KeyboardPatch
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.divide
import com.torvivo.www.utils.getCelling
import com.torvivo.www.utils.getLastFourDigits
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.multiply
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.subtract
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerBank
import kotlinx.android.synthetic.main.activity_withdrawal.*

class WithdrawalActivity : BaseActivity(R.layout.activity_withdrawal) {

    // After each arriveSubject emission the adapter holds a copy of arriveList with the same item
    // objects, so isChecked changes made through either list are seen by both.
    private var adapter: BaseQuickAdapter<ArriveTypeModel, EasyHolder<ArriveTypeModel>>? = null
    // Cleared and refilled on every arriveSubject emission.
    private val arriveList = mutableListOf<ArriveTypeModel>()
    // The card sent with the request; while it is null, actionWithdrawal stops before any network
    // call.
    var selBankModel: BankModel? = null
    // The arrival type whose platformFee drives the fee and whose type is sent; set by the
    // first-item default or by a row click.
    var selArriveModel: ArriveTypeModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Pushes the action bar down by the status bar height so it sits below the status bar.
        val lpActionBar =
            findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        lpActionBar.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = lpActionBar

        view_back.onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        KeyboardPatch.patch(this).setKeyboardListener(object : KeyboardPatch.OnKeyboardListener {
            override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                if (isPopup) {
                    // A reported height of 0 while the keyboard is up falls back to 500 px, and
                    // since 500 is above 200 the focused field is still scrolled into view
                    // afterwards.
                    updatePanelHeight(if (keyboardHeight == 0) 500 else keyboardHeight)
                } else {
                    updatePanelHeight(0)
                }
            }
        }).enable()

        adapter = adapterCreate<ArriveTypeModel>(R.layout.item_layout_arrive_type, arriveList) {
            this.onHasItem {


                setText(com.saas.xyu.R.id.text_name, name.oe)

                setText(
                    R.id.text_ratio_hint,
                    "审核通过后${name.oe}，单笔手续费 ${getMoney(platformFee)}%"
                )

                setSelected(R.id.image_checked, isChecked)

            }

            this.onItemClick {

                // Single selection: every item is cleared before the clicked one is marked, and
                // notifyDataSetChanged redraws all rows so the old check mark disappears.
                this@adapterCreate.data.forEach { it.isChecked = false }

                selArriveModel = item

                item.isChecked = true

                // The fee depends on the chosen type's platformFee, so it is recomputed with the
                // current amount right after selArriveModel changes.
                this@WithdrawalActivity.calculateWithdrawal(edit_withdrawal_amount.text.toString().toDoubleOrNull())

                adapter.notifyDataSetChanged()


            }


        }.withRecyclerView(rv_arrive_content)


        btn_picker_bank.onClick {

            this@WithdrawalActivity.pickerBank(selBankModel) { item ->

                this@WithdrawalActivity.selBankModel = item

                // Same label as the bankSubject handler builds: bank name with the card's last
                // four digits, or the no-card text.
                findViewById<AppCompatTextView>(R.id.text_bank_Info).setText(
                    if (selBankModel != null) "${selBankModel?.bankName.oe}(${
                        selBankModel?.bankCardNumber.oe.getLastFourDigits()
                    })" else "暂无绑定可提现的银行卡"
                )

                findViewById<AppCompatImageView>(R.id.image_bank_checked).isSelected =
                    (selBankModel != null)

            }

        }


        btn_all.onClick {

            edit_withdrawal_amount.setText(getMoney(FyRepository.shared()?.walletInfo?.canWithdrawalAmount).toString())

            // The fee follows the newly filled amount.
            this@WithdrawalActivity.calculateWithdrawal(edit_withdrawal_amount.text.toString().toDoubleOrNull())

        }


        edit_withdrawal_amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Only single-character inserts are checked; the typed character is the one at
                // start. Pastes, deletions and the setText calls below that put back
                // more than one character skip these rules.
                if (count == 1) {

                    val oldText = s.toString().oe
                    // last is the text without its final character and lastStr is that final
                    // character; for example "05" gives last "0" and lastStr "5".
                    val last = oldText.substring(0, oldText.length - 1)
                    val lastStr = oldText.substring(last.length, oldText.length)
                    // The text without the character just typed, which the rules below revert to.
                    val typedOut = oldText.removeRange(start, start + 1)

                    val oldDouble = oldText.oe.toDoubleOrNull().oe

                    // Leading-zero rule: "0" followed by a digit, such as "05", is put back to
                    // "0", while "0." passes because lastStr is ".".
                    if (last == "0" && lastStr != ".") {//首位输入限制

                        edit_withdrawal_amount.setText(last)


                    } else {

                        if (oldText.contains(".")) {

                            // The digits after the first decimal point; "12.345" gives "345",
                            // length 3, so the field reverts to "12.34".
                            val subStr =
                                oldText.substring(oldText.indexOf(".") + 1, oldText.length)

                            if (subStr.length > 2) {//小数点后两位限制

                                edit_withdrawal_amount.setText(typedOut)
                                // Puts the cursor at the end of the reverted text so typing
                                // continues there.
                                edit_withdrawal_amount.text?.length?.let {
                                    edit_withdrawal_amount.setSelection(
                                        it
                                    )
                                }


                            } else {

                                // The typed amount may not go above the withdrawable amount. If it
                                // would, the typed character is removed.
                                if (oldDouble > FyRepository.shared()?.walletInfo?.canWithdrawalAmount.oe) {//超过可提现金额

                                    edit_withdrawal_amount.setText(typedOut)
                                    edit_withdrawal_amount.text?.length?.let {
                                        edit_withdrawal_amount.setSelection(
                                            it
                                        )
                                    }


                                }


                            }

                        } else {

                            // The same limit for whole numbers: with 100 withdrawable, typing "0"
                            // after "100" gives 1000, so that "0" is removed.
                            if (oldDouble > FyRepository.shared()?.walletInfo?.canWithdrawalAmount.oe) {//超过可提现金额

                                edit_withdrawal_amount.setText(typedOut)
                                edit_withdrawal_amount.text?.length?.let {
                                    edit_withdrawal_amount.setSelection(
                                        it
                                    )
                                }


                            }


                        }


                    }


                }


                // A figure taken back above put a new text in the field: the fee follows the field.
                calculateWithdrawal(edit_withdrawal_amount.text.toString().toDoubleOrNull())


            }

        })

        btn_withdrawal.onClick {

            actionWithdrawal()


        }

        // Keeps the withdrawable label current; the input limit, btn_all and actionWithdrawal read
        // walletInfo directly instead of this value.
        FyRepository.shared()?.walletSubject?.sub {

            findViewById<AppCompatTextView>(R.id.text_can_withdrawal_amount).setText(
                "可提现金额：${getMoney(second?.canWithdrawalAmount)}"
            )

        }

        FyRepository.shared()?.bankSubject?.sub {

            val list = second


            // Prefers the card flagged as default; otherwise the first card is taken and marked
            // default on the local model only, with no call here sending that change.
            selBankModel = list?.firstOrNull { it.isDefault.oe }

            if (selBankModel == null) {


                selBankModel = list?.firstOrNull()
                selBankModel?.isDefault = true
            }


            findViewById<AppCompatTextView>(R.id.text_bank_Info).setText(
                if (selBankModel != null) "${selBankModel?.bankName.oe}(${
                    selBankModel?.bankCardNumber.oe.getLastFourDigits()
                })" else "暂无绑定可提现的银行卡"
            )

            findViewById<AppCompatImageView>(R.id.image_bank_checked).isSelected =
                (selBankModel != null)

        }

        FyRepository.shared()?.arriveSubject?.sub {

            arriveList.clear()

            arriveList.addAll(second ?: emptyList())



            // When no item is checked, as on a first load, the first item becomes checked and
            // selected, so a non-empty list always leaves one type chosen.
            val check = arriveList.firstOrNull { it.isChecked }

            if (check == null && arriveList.isNotEmpty()) {

                arriveList[0].isChecked = true

                selArriveModel = arriveList[0]

            }



            // Empty or unparsable text leaves amountValue at 0.0, so the fee is still recomputed
            // for the new selection's platformFee.
            val amount = edit_withdrawal_amount.text

            var amountValue = 0.0

            if (amount != null) {

                if (amount.toString().isNotEmpty()) {
                    try {

                        amountValue = amount.toString().toDouble()

                    } catch (e: Exception) {


                    }

                }

            }

            calculateWithdrawal(amountValue)

            adapter?.setEmptyView(R.layout.empty_data_3)

            // The adapter gets a copy, so the next arriveList.clear() does not empty the rows it
            // is showing.
            adapter?.setNewInstance(arriveList.toMutableList())


        }

        // Runs after all subscriptions are registered, so results from these loads find their
        // handlers in place.
        loadData()


    }

    fun calculateWithdrawal(amount: Double?) {
        // The fee is zero when isPersonBearFyFee is 0; otherwise amount times platformFee/100 is
        // passed through getCelling and parsed back, e.g. amount 200 with platformFee 0.5 gives
        // 200 × 0.005 = 1.0 before getCelling.
        var surchargeAmount =
            if (getSysOrgSet()?.isPersonBearFyFee == 0) 0.00 else getCelling(
                amount.multiply(
                    selArriveModel?.platformFee.divide(100.0)
                )
            ).toDoubleOrNull()


        // The net amount is the amount minus that fee; both are shown through getMoney in the
        // hint.
        var arriveAmount = amount.subtract(surchargeAmount)

        findViewById<AppCompatTextView>(R.id.text_withdrawal_hint).setText(
            "本次提现手续费${
                getMoney(surchargeAmount)
            }元，实际到账${getMoney(arriveAmount)}元"
        )


    }


    private fun actionWithdrawal() {

        // Checks run in this order and the first failure shows a toast and returns, so the request
        // is only sent with a card, an arrival type, a positive withdrawable balance and an amount
        // other than 0.00.
        if (selBankModel == null) {

            this.showToast("请选择提现方式")

            return

        }

        if (selArriveModel == null) {

            this.showToast("请选择到账方式")

            return

        }

        if (FyRepository.shared()?.walletInfo?.canWithdrawalAmount.oe <= 0) {

            this.showToast("暂无可提现金额")

            return

        }

        val amount = edit_withdrawal_amount.text.toString().toDoubleOrNull().oe

        if (amount == 0.00) {

            this.showToast("请输入提现金额")

            return

        }


        // dialogProgress shows progress while the request runs; on success the detail screen opens
        // and this one finishes so back does not return to the filled form, otherwise the server's
        // msg or a fallback text is shown.
        getNetClient().applyWithdrawal(
            selBankModel?.id,
            amount,
            selArriveModel?.type
        ).dialogProgress(getMe()).sub {

            if (isSuccess()) {

                jump(WithdrawalDetailActivity::class.java)

                finish()

            } else {

                showToast(msg ?: "网络波动，请稍后重试")

            }


        }


    }


    private fun updatePanelHeight(height: Int) {
        // Animates the panel from its current height to the target over 100 ms, setting the height
        // on each frame and requesting layout.
        val animator = ValueAnimator.ofInt(findViewById<FrameLayout>(R.id.layout_panel).layoutParams.height, height)
        animator.duration = 100
        animator.addUpdateListener { animation: ValueAnimator ->
            //当前正在执行动画的值
            val animatedValue = animation.animatedValue as Int
            val layoutParams: ViewGroup.LayoutParams = findViewById<FrameLayout>(R.id.layout_panel).layoutParams
            layoutParams.height = animatedValue

            //强制更新状态
            findViewById<FrameLayout>(R.id.layout_panel).requestLayout()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                //获取屏幕可见高度 （不包括底部软键盘和上面的标题栏）
                val rect = Rect()
                findViewById<NestedScrollView>(R.id.scrollView).getWindowVisibleDisplayFrame(rect)
                // Only an opening panel above 200 px scrolls; closing passes 0 and skips this.
                if (height > 200) {
                    var currentView = currentFocus
                    if (currentView is EditText) {
                        var loc = IntArray(2)
                        var editTextView = currentView
                        editTextView.getLocationOnScreen(loc)
                        // How far the focused field's bottom lies below the visible frame's
                        // bottom; e.g. loc[1] 1500, height 120 and rect.bottom 1400 give 220, so
                        // it scrolls.
                        val scroll =
                            loc[1] + editTextView.height - rect.bottom
                        if (scroll > 0) {
                            // Uses rect.height() instead of rect.bottom, so rect.top adds to the
                            // offset: with rect.top 100 (height 1300) it is 1500 − 1300 + 120 =
                            // 320.
                            var scrollOffset = loc[1] - rect.height() + editTextView.height
                            findViewById<NestedScrollView>(R.id.scrollView).scrollBy(0, scrollOffset)
                        }
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }


    // The three loads run independently; their results arrive through the subjects subscribed in
    // onCreate, not as return values.
    private fun loadData() {

        FyRepository.shared()?.loadWallet()
        FyRepository.shared()?.loadBankList()
        FyRepository.shared()?.loadArriveTypeList()

    }

}
