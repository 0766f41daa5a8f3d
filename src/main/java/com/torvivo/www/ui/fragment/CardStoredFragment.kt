/*
 * Shows one member's stored-value cards as a swipeable banner, with a detail panel and an
 * operation list for the card now selected. The host supplies the card list and the subject
 * through newInstance. update() builds the banner, picks the card at sPosition and has initView
 * fill the panel; a page swipe changes sPosition and sCard and refreshes the same way. Each
 * operation first passes authCheck, then opens a picker, dialog, activity or network call whose
 * callback object is handed this fragment. A transfer-success bus event emits true on the subject,
 * and keyboard changes resize a bottom panel.
 */
package com.torvivo.www.ui.fragment

import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.MemberCardRechargeActivity
import com.torvivo.www.ui.MemberCardTradeRecordActivity
import com.torvivo.www.ui.MemberTransferActivity
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.KeyboardPatch
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerMemberAccPend
import com.torvivo.www.utils.picker.pickerMemberAccPendRepayment
import com.torvivo.www.utils.picker.pickerMemberCardState
import com.torvivo.www.utils.picker.pickerMemberCardType
import com.torvivo.www.utils.picker.pickerMemberCardDelay
import com.torvivo.www.utils.picker.pickerMemberCardReplace
import com.torvivo.www.utils.picker.pickerMemberBalanceOffset
import com.torvivo.www.utils.picker.pickerStaffNew
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Within this class, nothing calls update, so the banner and detail panel stay unfilled until the
 * host invokes it after the view exists; initView and initBanner read views through requireView
 * and throw if called before onViewCreated or after the view is destroyed.
 */
class CardStoredFragment : BaseFragment(R.layout.fragment_card_stored) {

    // Read back from the arguments, so a page the fragment manager re-creates still has it.
    private val member: MemberModel? get() = getData()
    /**
     * The host's own list and subject, handed over by newInstance and, for a page the fragment
     * manager re-creates, again by the host: neither can go into the arguments.
     */
    internal var cardDataList: List<MemberCardModel> = emptyList()
    /**
     * Read only when the transfer-success bus event arrives; if it was never assigned, that read
     * throws UninitializedPropertyAccessException.
     */
    lateinit var subject: MutableSharedFlow<Boolean>

    /**
     * Stays null until initBanner runs, so the safe calls on it do nothing before update.
     */
    private var cardBanner: Banner<MemberCardModel, CardStoredBannerAdapter>? = null
    internal var cardBannerAdapter: CardStoredBannerAdapter? = null
    private var optAdapter: BaseQuickAdapter<String, EasyHolder<String>>? = null
    /**
     * The card shown in the panel; when null, every field falls back through getOe or getMoney and
     * the action pickers receive null.
     */
    var sCard: MemberCardModel? = null
    /**
     * Index into cardDataList that can outlive a shorter list, which is why update and
     * onPageSelected both check it against the size before indexing.
     */
    var sPosition = 0
    /**
     * Each label must match a branch of actionMenuClick exactly; a label with no matching branch
     * reaches its empty else and does nothing.
     */
    private var optList = listOf(
        "改卡状态",
        "改卡类型",
        "解锁",
        "延期",
        "补卡换卡",
        "余额冲减",
        "转账",
        "充值",
    )

    companion object {
        // The member goes into the arguments under key_obj, while the list and subject are set
        // straight on the instance and are lost if the fragment is re-created without the host
        // setting them again.
        fun newInstance(member: MemberModel?,
                        cardDataList: List<MemberCardModel>,
                        subject: MutableSharedFlow<Boolean>): CardStoredFragment {
            return CardStoredFragment().also {
                it.arguments = Bundle().apply { putParcelable("key_obj", member) }
                it.cardDataList = cardDataList
                it.subject = subject
            }
        }
    }

    /**
     * Only wires listeners here; no card data is shown until update runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.text_cperson_edit).onClick {
            actionEditCPerson()
        }
        requireView().findViewById<AppCompatTextView>(R.id.text_dept_edit).onClick {
            actionEditAccPend()
        }
        requireView().findViewById<AppCompatTextView>(R.id.text_dept_repayment).onClick {
            actionAccPendRepayment()
        }
        requireView().findViewById<AppCompatTextView>(R.id.text_trade_record).onClick {
            jumpToTradeRecord()
        }
        // The Done key saves the remark through actionUpdateRemark and consumes the event; any
        // other action returns false so the default editor handling still applies.
        requireView().findViewById<AppCompatEditText>(R.id.edit_remark).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                actionUpdateRemark(requireView().findViewById<AppCompatEditText>(R.id.edit_remark).text.toString())
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        requireView().findViewById<AppCompatEditText>(R.id.edit_remark).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                text?.let {
                    if (text.length > 100) {
                        // The text is cut to its first 100 characters; the setText re-enters this
                        // watcher once and that pass sees 100. The trim always comes off the end of
                        // the text, not at the cursor.
                        requireView().findViewById<AppCompatEditText>(R.id.edit_remark).setText(text.subSequence(0, 100).toString())
                        requireView().findViewById<AppCompatEditText>(R.id.edit_remark).text?.length?.let {
                            requireView().findViewById<AppCompatEditText>(R.id.edit_remark).setSelection(it)
                        }
                    }
                }

                // Runs on every change, including the pass after a trim, so the counter always
                // matches the field, e.g. 42 characters show 42/100.
                requireView().findViewById<AppCompatTextView>(R.id.text_remark_count).setText("${requireView().findViewById<AppCompatEditText>(R.id.edit_remark).text.toString().length}/100")
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        (requireActivity() as? BaseActivity)?.let { activity ->
            activity.bus.busReceiver
                .onEach(
                    CardStoredBusListener(Bus.CODE_MEMBER_MANAGER_FOCUS_CHANGE, null, this)
                )
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
        KeyboardPatch.patch(requireActivity())
                .setKeyboardListener(object : KeyboardPatch.OnKeyboardListener {
                    override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                        if (isPopup) {
                            // A reported height of 0 falls back to 510, otherwise the panel gets
                            // 10 more than the keyboard, e.g. 800 becomes 810; a hidden keyboard
                            // collapses the panel to 0.
                            val height = if (keyboardHeight == 0) 510 else keyboardHeight + 10
                            updatePanelHeight(height)
                        } else {
                            updatePanelHeight(0)
                        }
                    }
                }).enable()

        // Runs in a plain callback, so tryEmit is used because it does not suspend; its Boolean
        // result is not checked.
        busListen(Bus.CODE_CARD_TRANSFER_SUCCEED) {
            subject.tryEmit(true)
        }
    }

    /**
     * With a duration of 0 the animator jumps straight from the panel's current height to the
     * target in one update, which writes the new height into the layout params and requests a
     * layout.
     */
    private fun updatePanelHeight(height: Int) {
        val animator = ValueAnimator.ofInt(
            requireView().findViewById<FrameLayout>(R.id.layout_panel).layoutParams.height,
            height
        )
        animator.duration = 0
        animator.addUpdateListener {
            // 更新布局参数
            val layoutParams = requireView().findViewById<FrameLayout>(R.id.layout_panel).layoutParams
            layoutParams.height = it.animatedValue as Int
            requireView().findViewById<FrameLayout>(R.id.layout_panel).requestLayout()
        }
        animator.start()
    }

    /**
     * Called on every update, so each call creates a fresh adapter over the current cardDataList
     * and adds another page-change listener to the same banner.
     */
    private fun initBanner() {
        (requireView().findViewById<Banner<MemberCardModel, CardStoredBannerAdapter>>(R.id.layout_banner).layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = 0
            bottomMargin = 0
        }.also { params ->
            requireView().findViewById<Banner<MemberCardModel, CardStoredBannerAdapter>>(R.id.layout_banner).layoutParams = params
        }

        cardBanner = requireView().findViewById(R.id.layout_banner)
        cardBanner?.addBannerLifecycleObserver(this)
        cardBanner?.setBannerGalleryEffect(10, 10, 1.0f)
        cardBannerAdapter = CardStoredBannerAdapter(cardDataList)
        cardBanner?.setAdapter(cardBannerAdapter)
        // Tapping a page scrolls the banner to it, which in turn fires onPageSelected.
        cardBanner?.setOnBannerListener { _, position ->
            cardBanner?.setCurrentItem(position)
        }
        cardBanner?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                sPosition = position
                // Same guard as in update: with two cards and position 3 the first card is used,
                // and with an empty list sCard becomes null.
                sCard = if (sPosition < cardDataList.size) cardDataList[sPosition] else cardDataList.firstOrNull()
                initView()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Redraws the whole panel from sCard; an empty list shows layout_empty instead of the content,
     * and a null card shows the fallback text of each field.
     */
    internal fun initView() {
        requireView().findViewById<AppCompatEditText>(R.id.edit_remark).setText(sCard?.remark.getOe())
        requireView().findViewById<AppCompatTextView>(R.id.text_remark_count).setText("${requireView().findViewById<AppCompatEditText>(R.id.edit_remark).text.toString().length}/100")
        requireView().findViewById<NestedScrollView>(R.id.layout_content).isVisible = cardDataList.isNotEmpty()
        requireView().findViewById<View>(R.id.layout_empty).isVisible =  cardDataList.isEmpty()
        requireView().findViewById<AppCompatTextView>(R.id.text_state).text = MemberCardState.fromInt(sCard?.cardState).stateText()
        requireView().findViewById<AppCompatTextView>(R.id.text_state).setTextColor(MemberCardState.fromInt(sCard?.cardState).stateTextColor())
        requireView().findViewById<AppCompatTextView>(R.id.text_state).setBackgroundColor(MemberCardState.fromInt(sCard?.cardState).stateBg())
        requireView().findViewById<AppCompatTextView>(R.id.text_card_no).text = "No：${sCard?.cardNo}"
        requireView().findViewById<AppCompatTextView>(R.id.text_balance).text = sCard?.balance.getMoney()
        requireView().findViewById<AppCompatTextView>(R.id.text_captial).text = sCard?.realityBalance.getMoney()
        requireView().findViewById<AppCompatTextView>(R.id.text_donate).text = sCard?.donateBalance.getMoney()
        requireView().findViewById<AppCompatTextView>(R.id.text_integral).text = sCard?.integral.getOe().toString()
        requireView().findViewById<AppCompatTextView>(R.id.text_total_recharge).text = sCard?.accRechargeAmount.getMoney()
        requireView().findViewById<AppCompatTextView>(R.id.text_total_consume).text = sCard?.accConsumeAmount.getMoney()
        // The amount owed is shown only for a card flagged as overdue; any other card gets the
        // fixed label instead.
        requireView().findViewById<AppCompatTextView>(R.id.text_acc_pend).text = if (sCard?.isOverdue.getOe()) sCard?.overdue.getMoney() else "非挂帐卡"
        requireView().findViewById<AppCompatTextView>(R.id.text_card_type).text = sCard?.cardTypeName.getOe()
        requireView().findViewById<AppCompatTextView>(R.id.text_org_name).text = sCard?.orgName.getOe()
        // Shows two dashes when the opener name is empty.
        requireView().findViewById<AppCompatTextView>(R.id.text_cperson).text = if (sCard?.openName.isEmpty()) "--" else sCard?.openName.getOe()
        // Both times are parsed in the full date-time pattern and shown as the date part only.
        requireView().findViewById<AppCompatTextView>(R.id.text_ctime).text = formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", sCard?.openTime))
        requireView().findViewById<AppCompatTextView>(R.id.text_expire_time).text = formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", sCard?.expireTime))
        requireView().findViewById<AppCompatEditText>(R.id.edit_remark).setText(sCard?.remark.getOe())
        // This final counter uses the length of the card's stored remark and overwrites the one
        // set at the top of the method.
        requireView().findViewById<AppCompatTextView>(R.id.text_remark_count).text = "${(sCard?.remark?.length).getOe()} / 100"
        // Kotlin == on two nulls is true, so a card without orgId counts as current when the user
        // or its orgId is null as well.
        val isCurrentOrg = sCard?.orgId == getUser()?.orgId
        val cardState = MemberCardState.fromInt(sCard?.cardState)
        // Repayment needs all of these: an overdue card, the current org, a state other than lost
        // or invalid, and a negative balance, e.g. -20.0 shows the button while 0.0 hides it.
        requireView().findViewById<AppCompatTextView>(R.id.text_dept_repayment).isVisible = sCard?.isOverdue.getOe() && isCurrentOrg && cardState != MemberCardState.lost && cardState != MemberCardState.invalid && (sCard?.balance.getOe() < 0.0)
        // The debt edit, opener edit and remark field all need the current org and a state other
        // than lost or invalid.
        requireView().findViewById<AppCompatTextView>(R.id.text_dept_edit).isVisible = isCurrentOrg && cardState != MemberCardState.lost && cardState != MemberCardState.invalid
        requireView().findViewById<AppCompatTextView>(R.id.text_cperson_edit).isVisible = isCurrentOrg && cardState != MemberCardState.lost && cardState != MemberCardState.invalid
        requireView().findViewById<AppCompatEditText>(R.id.edit_remark).isEnabled = isCurrentOrg && cardState != MemberCardState.lost && cardState != MemberCardState.invalid
        // The option adapter is rebuilt on every refresh, so its listener always holds the
        // isCurrentOrg and cardState of the card now selected.
        optAdapter = adapterCreate(
            R.layout.item_layout_card_opt,
            optList,
            setup = CardStoredOptListener(isCurrentOrg, cardState, this),
        ).withRecyclerView(requireView().findViewById(R.id.rv_card_opt))
        // Makes the banner redraw its cards after the panel refresh.
        cardBannerAdapter?.notifyDataSetChanged()
    }

    /**
     * The order matters: initBanner creates the adapter first, then the card is picked, the banner
     * is moved without animation and the panel is filled.
     */
    fun update() {
        initBanner()
        sCard = if (sPosition < cardDataList.size) cardDataList[sPosition] else cardDataList.firstOrNull()
        cardBanner?.setCurrentItem(sPosition, false)
        initView()
    }

    /**
     * When the card has an opener code, that opener is passed to the picker as the preselected
     * person; the chosen staff goes to CardStoredStaffCallback.
     */
    private fun actionEditCPerson() {
        authCheck("APP_HY_CZ_CZKKR") {
            // Pre-select the current card opener when one is set
            val users = if (sCard?.openCode.getOe().isNotEmpty()) arrayListOf<RetDataPerson>().also {
                it.add(RetDataPerson().also { person ->
                    person.id = sCard?.openId
                    person.code = sCard?.openCode
                    person.name = sCard?.openName
                })
            } else null
            pickerStaffNew("选择开卡人", 1, users,  block = CardStoredStaffCallback(this))
        }
    }

    private fun actionEditAccPend() {
        authCheck("APP_HY_CZ_CZGZ") {
            pickerMemberAccPend(sCard, CardStoredAccPendCallback(this))
        }
    }

    private fun actionAccPendRepayment() {
        authCheck("APP_HY_CZ_CZGZHK") {
            pickerMemberAccPendRepayment(sCard, CardStoredRepaymentCallback(this))
        }
    }

    /**
     * Internal so the option-list handler can call it with the tapped label; labels are compared
     * as plain strings.
     */
    internal fun actionMenuClick(menu: String) {
        when (menu) {
            "改卡状态" -> {
                actionCardState()
            }
            "改卡类型" -> {
                actionCardType()
            }
            "解锁" -> {
                actionUnlock()
            }
            "延期" -> {
                actionDelay()
            }
            "补卡换卡" -> {
                actionReplacement()
            }
            "余额冲减" -> {
                actionBalanceOffset()
            }
            "转账" -> {
                actionTransfer()
            }
            "充值" -> {
                actionRecharge()
            }
            else -> {
            }
        }
    }

    /**
     * Each operation below checks its own permission code before opening its picker or dialog, and
     * every callback is given this fragment.
     */
    private fun actionCardState() {
        authCheck("APP_HY_CZ_CZGKZT") {
            pickerMemberCardState(sCard, CardStoredCardStateCallback(this))
        }
    }

    private fun actionCardType() {
        authCheck("APP_HY_CZ_CZGKLX") {
            pickerMemberCardType(sCard, CardStoredCardTypeCallback(this))
        }
    }

    private fun actionUnlock() {
        authCheck("APP_HY_CZ_CZJS") {
            dialog(msg = "是否确认解锁？", onSubmit = CardStoredUnlockCallback(this))
        }
    }

    private fun actionDelay() {
        authCheck("APP_HY_CZ_CZYQ") {
            pickerMemberCardDelay(CardStoredDelayCallback(this))
        }
    }

    private fun actionReplacement() {
        authCheck("APP_HY_CZ_CZBHK") {
            pickerMemberCardReplace(CardStoredReplaceCallback(this))
        }
    }

    private fun actionBalanceOffset() {
        authCheck("APP_HY_CZ_CZYECJ") {
            pickerMemberBalanceOffset(sCard, CardStoredBalanceOffsetCallback(this))
        }
    }

    private fun actionTransfer() {
        authCheck("APP_HY_CZ_CZZJ") {
            // The target activity receives the member under sUser and the selected card under
            // sCard.
            jump(MemberTransferActivity::class.java, Bundle().apply {
                putParcelable("sUser", member)
                putParcelable("sCard", sCard)
            })
        }
    }

    private fun actionRecharge() {
        authCheck("APP_HY_CZ_CZCZ") {
            // Only a negative balance blocks recharge, with a toast; a zero balance may still be
            // recharged.
            if (sCard?.balance.getOe() < 0.0) {
                showToast("挂帐卡,请先还款")
            } else {
                jump(MemberCardRechargeActivity::class.java, Bundle().apply {
                    putInt("sCardType", MemberCardType.stored.value)
                    putParcelable("sCard", sCard)
                    putParcelable("sMember", member)
                })
            }
        }
    }

    /**
     * Passes the whole list with sPosition as selectIndex, so the record screen gets the position
     * of the card now selected.
     */
    private fun jumpToTradeRecord() {
        jump(MemberCardTradeRecordActivity::class.java, Bundle().apply {
            putParcelable("sUser", member)
            putInt("sCardType", MemberCardType.stored.value)
            putInt("selectIndex", sPosition)
            putParcelableArrayList("cardList", cardDataList.toArrayList())
        })
    }

    /**
     * Sends the selected card's id with the new remark while a progress dialog shows; the reply
     * goes to CardStoredRemarkCallback, and a null sCard sends a null id.
     */
    internal fun actionUpdateRemark(remark: String) {
        authCheck("APP_HY_CZ_CZGKBZ") {
            sub(
                netClient.updateCardRemark(
                    sCard?.id,
                    remark
                ).dialogProgress(getMe()),
                { CardStoredRemarkCallback(this@CardStoredFragment)(it) })
        }
    }
}
