/*
 * Shows one member's equity cards as a swipeable banner and, for the selected card, its details,
 * an editable remark limited to 100 characters, and a row of operation buttons. The host passes
 * the member, the card list and a shared flow through newInstance, then calls update(), which
 * builds the banner and renders the card at sPosition; swiping later resets sPosition and sCard
 * and renders again. Most operations pass a permission check, open a picker or dialog, call
 * netClient, and on success write the new value into sCard and re-render. Unlock instead emits
 * true on the shared flow, and recharge and trade record open other activities. The remark is
 * saved from the keyboard's Done action or from a bus event, and a keyboard listener resizes a
 * bottom panel to the keyboard height.
 */
package com.torvivo.www.ui.fragment

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.lihang.ShadowLayout
import com.torvivo.www.ActionMemberFocus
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
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.KeyboardPatch
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerMemberCardDelay
import com.torvivo.www.utils.picker.pickerMemberCardReplace
import com.torvivo.www.utils.picker.pickerMemberCardState
import com.torvivo.www.utils.picker.pickerMemberIntegralDeduction
import com.torvivo.www.utils.picker.pickerStaffNew
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CardEquityFragment : BaseFragment(R.layout.fragment_card_equity) {

    // Read back from the arguments, so a page the fragment manager re-creates still has it.
    private val member: MemberModel? get() = getData()
    /**
     * The host's own list and subject, handed over by newInstance and, for a page the fragment
     * manager re-creates, again by the host: neither can go into the arguments.
     */
    internal var cardDataList: List<MemberCardModel> = emptyList()
    /**
     * Only actionUnlock reads subject, so a page whose host never set it throws
     * UninitializedPropertyAccessException after a successful unlock.
     */
    internal lateinit var subject: MutableSharedFlow<Boolean>

    companion object {
        fun newInstance(
            member: MemberModel?,
            cardDataList: List<MemberCardModel>,
            subject: MutableSharedFlow<Boolean>
        ) = CardEquityFragment().also {
            // The member goes into the arguments under "key_obj", while the list and the flow stay
            // plain fields set on the new instance.
            it.arguments = Bundle().apply { putParcelable("key_obj", member) }
            it.cardDataList = cardDataList
            it.subject = subject
        }
    }

    /**
     * Kept so update() can reuse the same Banner view and swap in a new adapter built from the
     * current cardDataList.
     */
    private var cardBanner: Banner<MemberCardModel, CardEquityBannerAdapter>? = null
    private var cardBannerAdapter: CardEquityBannerAdapter? = null
    /**
     * Index of the selected banner page. It survives update(), so a refreshed list selects the
     * same index again.
     */
    private var sPosition = 0
    /**
     * The card that every detail field and every action works on; null when cardDataList is empty.
     * It is the same object held in cardDataList, so success handlers that set its fields also
     * change the list entry, and later trade-record jumps pass the new values.
     */
    private var sCard: MemberCardModel? = null

    /**
     * Button labels in display order. Each label is matched by exact string both in the enable
     * rules in initView and in actionMenuClick, so a changed label must be changed in all three
     * places.
     */
    private var optList: List<String> = listOf("改卡状态", "补卡换卡", "解锁", "延期", "积分扣减", "充值")

    /**
     * Only wires listeners here; no card data is shown until the host calls update().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById<AppCompatTextView>(R.id.text_cperson_edit).onClick {
            actionEditCPerson()
        }
        findViewById<AppCompatTextView>(R.id.text_trade_record).onClick {
            jumpToTradeRecord()
        }
        // Returning true marks the Done action as handled, so the IME does not apply its own
        // handling to it.
        findViewById<AppCompatEditText>(R.id.edit_remark).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                actionUpdateRemark(findViewById<AppCompatEditText>(R.id.edit_remark).text.toString())
                return@setOnEditorActionListener true
            }
            // Any other IME action is left to the default handling.
            return@setOnEditorActionListener false
        }
        (requireActivity() as? BaseActivity)?.apply {
            // Bus events with code 1040 and index 1 save the remark, the same as pressing Done.
            // Collection is bound to the fragment's view lifecycle.
            bus.busReceiver.onEach {
                // Other bus codes are ignored.
                when (it.code) {
                    Bus.CODE_MEMBER_MANAGER_FOCUS_CHANGE -> {
                        // A null msg gives a null action, so no branch runs.
                        val action = it.msg?.let { msg ->
                            GSON.fromJson<ActionMemberFocus>(msg, object : TypeToken<ActionMemberFocus>() {}.type)
                        }
                        when (action?.index) {
                            1 -> actionUpdateRemark(
                                this@CardEquityFragment.findViewById<AppCompatEditText>(R.id.edit_remark).text.toString()
                            )
                        }
                    }
                }
            }.launchIn(this@CardEquityFragment.viewLifecycleOwner.lifecycleScope)
        }
        findViewById<AppCompatEditText>(R.id.edit_remark).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on typing and also on every setText, including the one in initView, so the
            // count label follows each change.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Over 100 characters, the text is cut to its first 100 characters.
                    // setText runs this watcher again, and that second pass sees 100 characters
                    // and stops.
                    if (s.length > 100) {
                        findViewById<AppCompatEditText>(R.id.edit_remark).setText(
                            s.subSequence(
                                0, 100
                            ).toString()
                        )
                        // After the cut, the cursor goes to the end of the text. For example,
                        // pasting 120 characters leaves the first 100 with the cursor at 100.
                        val textLength: Int? =
                            findViewById<AppCompatEditText>(R.id.edit_remark).text?.length
                        if (textLength != null) {
                            findViewById<AppCompatEditText>(R.id.edit_remark).setSelection(
                                textLength
                            )
                        }
                    }
                }
                findViewById<AppCompatTextView>(R.id.text_remark_count).text =
                    "${findViewById<AppCompatEditText>(R.id.edit_remark).text.toString().length}/100"
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Ties the panel below the content to the soft keyboard, so the remark field can stay
        // above the keyboard.
        KeyboardPatch.patch(requireActivity())
            .setKeyboardListener(object : KeyboardPatch.OnKeyboardListener {
                override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                    if (isPopup) {
                        // When the keyboard is shown but reports a height of 0, the panel is set
                        // to 500 + 10 = 510 pixels; a reported 800 gives 810. When it hides, the
                        // panel collapses to 0.
                        updatePanelHeight(if (keyboardHeight == 0) 500+10 else keyboardHeight+10)
                    } else {
                        updatePanelHeight(0)
                    }
                }
            }).enable()
    }

    /**
     * Moves the panel's layout height from its current value to the target and asks for a new
     * layout.
     */
    private fun updatePanelHeight(height: Int) {
        val animator = ValueAnimator.ofInt(
            findViewById<FrameLayout>(R.id.layout_panel).layoutParams.height,
            height
        )
        // With a duration of 0, the update listener sees the end value at once, so the height
        // jumps rather than slides.
        animator.duration = 0
        animator.addUpdateListener {
            findViewById<FrameLayout>(R.id.layout_panel).layoutParams.height = it.animatedValue as Int
            findViewById<FrameLayout>(R.id.layout_panel).requestLayout()
        }
        animator.start()
    }

    /**
     * Runs on each update(); a new adapter is built from whatever cardDataList holds at that
     * moment.
     */
    private fun initBanner() {
        cardBanner = findViewById<Banner<MemberCardModel, CardEquityBannerAdapter>>(R.id.layout_banner).apply {
            // Clears the layout's top and bottom margins on the banner.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                it.topMargin = 0
                it.bottomMargin = 0
            }
        }
        // Binds the banner's own start and stop to this fragment's lifecycle.
        cardBanner?.addBannerLifecycleObserver(this)
        cardBanner?.setBannerGalleryEffect(10, 10, 1f)
        cardBannerAdapter = CardEquityBannerAdapter(cardDataList)
        cardBanner?.setAdapter(cardBannerAdapter)
        // Tapping a card that is partly in view scrolls the banner to it.
        cardBanner?.setOnBannerListener { _, position ->
            cardBanner?.setCurrentItem(position)
        }
        cardBanner?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Keeps sPosition and sCard in step with the visible page. An index past the end of
            // the list falls back to the first card, or to null when the list is empty, before the
            // details are drawn again.
            override fun onPageSelected(position: Int) {
                sPosition = position
                sCard = if (sPosition < cardDataList.size) {
                    cardDataList[sPosition]
                } else cardDataList.firstOrNull()
                initView()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Draws everything from sCard, cardDataList and the logged-in user, so it is safe to call
     * again after any change to sCard. Each call builds a new options adapter. With an empty list,
     * the content is hidden and the empty view shown, but the fields are still filled from a null
     * sCard.
     */
    private fun initView() {
        findViewById<NestedScrollView>(R.id.layout_content).visibility =
            if (cardDataList.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.layout_empty).visibility =
            if (cardDataList.isEmpty()) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.text_state).apply {
            text = MemberCardState.fromInt(sCard?.cardState).stateText()
        }
        findViewById<AppCompatTextView>(R.id.text_state).apply {
            setTextColor(MemberCardState.fromInt(sCard?.cardState).stateTextColor())
        }
        findViewById<AppCompatTextView>(R.id.text_state).apply {
            setBackgroundColor(MemberCardState.fromInt(sCard?.cardState).stateBg())
        }
        findViewById<AppCompatTextView>(R.id.text_card_no).apply {
            text = "No：${sCard?.cardNo}"
        }
        findViewById<AppCompatTextView>(R.id.text_integral).apply {
            text = "${sCard?.integral.oe}"
        }
        findViewById<AppCompatTextView>(R.id.text_card_type).apply {
            text = sCard?.cardTypeName.oe
        }
        findViewById<AppCompatTextView>(R.id.text_org_name).apply {
            text = sCard?.orgName.oe
        }
        findViewById<AppCompatTextView>(R.id.text_cperson).apply {
            text = sCard?.openName.oe
        }
        findViewById<AppCompatTextView>(R.id.text_ctime).apply {
            // Stored times are parsed with date and time but shown with the date part only.
            text = formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", sCard?.openTime))
        }
        findViewById<AppCompatTextView>(R.id.text_expire_time).apply {
            text = formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", sCard?.expireTime))
        }
        findViewById<AppCompatEditText>(R.id.edit_remark).apply {
            // setText fires the remark watcher, which also caps the text at 100 characters. The
            // count label is then set again just below.
            setText(sCard?.remark.oe)
        }
        findViewById<AppCompatTextView>(R.id.text_remark_count).apply {
            text = "${sCard?.remark?.length.oe} / 100"
        }
        val cardState = MemberCardState.fromInt(sCard?.cardState)
        // The card counts as its own organisation's when its orgId equals the logged-in user's
        // orgId. Most edit rights below depend on this.
        val isSelf = sCard?.orgId == getUser()?.orgId
        val isInvalid = cardState == MemberCardState.invalid
        val isLost = cardState == MemberCardState.lost
        // Editing the opener and the remark needs an own-organisation card that is neither invalid
        // nor lost.
        findViewById<AppCompatTextView>(R.id.text_cperson_edit).apply {
            visibility = if (isSelf && !isInvalid && !isLost) View.VISIBLE else View.GONE
        }
        findViewById<AppCompatEditText>(R.id.edit_remark).apply {
            isEnabled = isSelf && !isInvalid && !isLost
        }
        // Built on each render so that every button's enabled state reflects the current sCard.
        // Disabled buttons get the first colour of each pair and enabled ones the second.
        val cardOptAdapter = adapterCreate<String>(R.layout.item_layout_card_opt, optList) {
            onHasItem {
                val shadowLayout = getView<ShadowLayout>(R.id.layout_name)
                val text = getView<AppCompatTextView>(com.saas.xyu.R.id.text_name)
                val isRecharge = sCard?.isRecharge.oe
                // Enable rules: "改卡状态" and "解锁" need only an own-organisation card. "补卡换卡" also
                // needs a card that is not invalid. "延期" needs it neither invalid nor lost. "积分扣减"
                // adds a points balance above 0.
                when (item.oe) {
                    "改卡状态" -> {
                        text.isEnabled = isSelf
                        shadowLayout.setLayoutBackground(
                            if (!text.isEnabled) Color.parseColor("#F5F5F5") else Color.parseColor(
                                "#F1F0FF"
                            )
                        )
                        text.setTextColor(
                            if (!text.isEnabled) Color.parseColor("#9B9B9B") else Color.parseColor(
                                "#4F4A96"
                            )
                        )
                    }
                    "补卡换卡" -> {
                        text.isEnabled = isSelf && !isInvalid
                        shadowLayout.setLayoutBackground(
                            if (!text.isEnabled) Color.parseColor("#F5F5F5") else Color.parseColor(
                                "#F1F0FF"
                            )
                        )
                        text.setTextColor(
                            if (!text.isEnabled) Color.parseColor("#9B9B9B") else Color.parseColor(
                                "#4F4A96"
                            )
                        )
                    }
                    "解锁" -> {
                        text.isEnabled = isSelf
                        shadowLayout.setLayoutBackground(
                            if (!text.isEnabled) Color.parseColor("#F5F5F5") else Color.parseColor(
                                "#F1F0FF"
                            )
                        )
                        text.setTextColor(
                            if (!text.isEnabled) Color.parseColor("#9B9B9B") else Color.parseColor(
                                "#4F4A96"
                            )
                        )
                    }
                    "延期" -> {
                        text.isEnabled = isSelf && !isInvalid && !isLost
                        shadowLayout.setLayoutBackground(
                            if (!text.isEnabled) Color.parseColor("#F5F5F5") else Color.parseColor(
                                "#F1F0FF"
                            )
                        )
                        text.setTextColor(
                            if (!text.isEnabled) Color.parseColor("#9B9B9B") else Color.parseColor(
                                "#4F4A96"
                            )
                        )
                    }
                    "充值" -> {
                        // For example, a card of another organisation that is not invalid or lost
                        // is enabled by isCorsRecharge even when isRecharge is false.
                        text.isEnabled = !isInvalid && !isLost && if (isSelf) isRecharge else sCard?.isCorsRecharge.oe
                        shadowLayout.setLayoutBackground(
                            if (!text.isEnabled) Color.parseColor("#F5F5F5") else Color.parseColor(
                                "#F1F0FF"
                            )
                        )
                        text.setTextColor(
                            if (!text.isEnabled) Color.parseColor("#9B9B9B") else Color.parseColor(
                                "#4F4A96"
                            )
                        )
                    }
                    "积分扣减" -> {
                        // A balance of 0 disables deduction, so a deduction that brings the points
                        // to 0 greys the button on the next render.
                        text.isEnabled = isSelf && !isInvalid && !isLost && sCard?.integral.oe > 0
                        shadowLayout.setLayoutBackground(
                            if (!text.isEnabled) Color.parseColor("#F5F5F5") else Color.parseColor(
                                "#F1F0FF"
                            )
                        )
                        text.setTextColor(
                            if (!text.isEnabled) Color.parseColor("#9B9B9B") else Color.parseColor(
                                "#4F4A96"
                            )
                        )
                    }
                }
                setText(com.saas.xyu.R.id.text_name, item.oe)
                // The label is also the key actionMenuClick dispatches on.
                setClick(com.saas.xyu.R.id.text_name) {
                    actionMenuClick(item.oe)
                }
            }
        }
        cardOptAdapter.withRecyclerView(findViewById<RecyclerView>(R.id.rv_card_opt))
    }

    /**
     * Called by the host after it sets or refreshes cardDataList. The banner is rebuilt first, so
     * the adapter holds the new list. sCard is then taken from the kept sPosition, and the banner
     * jumps to that page without animation before rendering. For example, sPosition 1 with three
     * cards shows the second card.
     */
    fun update() {
        initBanner()
        sCard = if (sPosition < cardDataList.size) {
            cardDataList[sPosition]
        } else cardDataList.firstOrNull()
        cardBanner?.setCurrentItem(sPosition, false)
        initView()
    }

    /**
     * The trade record screen gets the member, the equity card type, the selected index and the
     * whole card list, so it can open on the same card.
     */
    private fun jumpToTradeRecord() {
        jump(MemberCardTradeRecordActivity::class.java, Bundle().apply {
            putParcelable("sUser", member)
            putInt("sCardType", MemberCardType.equity.value)
            putInt("selectIndex", sPosition)
            putParcelableArrayList("cardList", cardDataList.toArrayList())
        })
    }

    /**
     * Lets a staff member be chosen as opener. The current opener is preselected only when it has
     * a non-empty code. On success, the first selection's id, code and name are copied into sCard.
     * On failure, the picker stays open so another try is possible.
     */
    private fun actionEditCPerson() {
        authCheck("APP_HY_CZ_QYGKKR") {
            val cPersonList: ArrayList<RetDataPerson>? =
                if (sCard?.openCode.oe.isNotEmpty()) ArrayList<RetDataPerson>().apply {
                    add(RetDataPerson().apply {
                        id = sCard?.openId
                        code = sCard?.openCode
                        name = sCard?.openName
                    })
                } else null
            pickerStaffNew(
                "选择开卡人",
                1,
                cPersonList
            ) { dialog, selections ->
                (
                    netClient.updateCardOPerson(
                        sCard?.id,
                        selections?.firstOrNull()?.id,
                        sCard?.orgId
                    )
                ).dialogProgress(me).sub {
                    if (isSuccess()) {
                        sCard?.openId = selections?.firstOrNull()?.id
                        sCard?.openCode = selections?.firstOrNull()?.code
                        sCard?.openName = selections?.firstOrNull()?.name
                        dialog.dismiss()
                        initView()
                        showToast("开卡人修改成功")
                    } else {
                        showToast(msg ?: "网络波动，请稍后重试")
                    }
                }
            }
        }
    }

    private fun actionMenuClick(menu: String) {
        when (menu) {
            "改卡状态" -> actionCardState()
            "补卡换卡" -> actionReplacement()
            "解锁" -> actionUnlock()
            "延期" -> actionDelay()
            "积分扣减" -> actionIntegralDeduction()
            "充值" -> actionRecharge()
        }
    }

    /**
     * When the picked state equals the current one, nothing is sent and the picker stays open.
     * Otherwise, on success, the new state value is stored in sCard and the buttons and state
     * label are recomputed.
     */
    private fun actionCardState() {
        authCheck("APP_HY_CZ_QYGKZT") {
            pickerMemberCardState(sCard) { dialog, selected ->
                if (sCard?.cardState != selected.value) {
                    (
                        netClient.updateCardState(
                            sCard?.id,
                            selected,
                            sCard?.orgId
                        )
                    ).dialogProgress(me).sub {
                        if (isSuccess()) {
                            sCard?.cardState = selected.value
                            dialog.dismiss()
                            showToast("卡状态更改成功")
                            initView()
                        } else {
                            showToast(msg ?: "网络波动，请稍后重试")
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the new card number from the picker and, on success, shows it by storing it in sCard.
     */
    private fun actionReplacement() {
        authCheck("APP_HY_CZ_QYBKHK") {
            pickerMemberCardReplace { dialog, value ->
                netClient.updateCardNo(sCard?.id, value, sCard?.orgId).dialogProgress(me).sub {
                    if (isSuccess()) {
                        sCard?.cardNo = value
                        dialog.dismiss()
                        initView()
                        showToast("补换卡成功")
                    } else {
                        showToast(msg ?: "网络波动，请稍后重试")
                    }
                }
            }
        }
    }

    /**
     * Unlock changes nothing in sCard. Instead it emits true on the host's shared flow. tryEmit
     * does not suspend, so delivery depends on the buffer the flow was created with.
     */
    private fun actionUnlock() {
        authCheck("APP_HY_CZ_QYJS") {
            dialog("是否确认解锁？") {
                netClient.updateCardUnlock(sCard?.id, sCard?.orgId).dialogProgress(me).sub {
                    if (isSuccess()) {
                        showToast("解锁成功")
                        subject.tryEmit(true)
                    } else {
                        showToast(msg ?: "网络波动，请稍后重试")
                    }
                }
            }
        }
    }

    /**
     * Sends the card type from the card's own type value and a one-item id list. On success, the
     * picker's value becomes expireTime, which initView then parses with the same date-and-time
     * pattern as values from the server.
     */
    private fun actionDelay() {
        authCheck("APP_HY_CZ_QYYQ") {
            pickerMemberCardDelay { dialog, indate ->
                (
                    netClient.updateCardExpireTime(
                        MemberCardType.fromInt(sCard?.cardType),
                        listOf(sCard?.id.oe),
                        indate
                    )
                ).dialogProgress(me).sub {
                    if (isSuccess()) {
                        sCard?.expireTime = indate
                        dialog.dismiss()
                        initView()
                        showToast("延期成功")
                    } else {
                        showToast(msg ?: "网络波动，请稍后重试")
                    }
                }
            }
        }
    }

    /**
     * On success, the deduction is subtracted locally instead of reloading the card. For example,
     * 120 points minus 30 leaves 90.
     */
    private fun actionIntegralDeduction() {
        authCheck("APP_HY_CZ_QYJFKJ") {
            pickerMemberIntegralDeduction(sCard) { dialog, integral, remark ->
                (
                    netClient.cardIntegralOffset(
                        sCard?.id,
                        integral,
                        remark
                    )
                ).dialogProgress(me).sub {
                    if (isSuccess()) {
                        sCard?.integral = sCard?.integral.oe - integral.oe.toInt()
                        dialog.dismiss()
                        initView()
                        showToast("积分扣减成功")
                    } else {
                        showToast(msg ?: "网络波动，请稍后重试")
                    }
                }
            }
        }
    }

    /**
     * No local state changes here; the recharge screen gets the equity card type, the current card
     * and the member.
     */
    private fun actionRecharge() {
        authCheck("APP_HY_CZ_QYCZ") {
            jump(MemberCardRechargeActivity::class.java, Bundle().apply {
                putInt("sCardType", MemberCardType.equity.value)
                putParcelable("sCard", sCard)
                putParcelable("sMember", member)
            })
        }
    }

    /**
     * Sent from the IME Done action and from bus event 1040. sCard.remark is updated on success.
     */
    private fun actionUpdateRemark(remark: String) {
        // Unlike the menu actions, there is no permission check here. The request is sent even
        // when the text is unchanged, and the screen is not redrawn afterwards.
        netClient.updateCardRemark(sCard?.id, remark).dialogProgress(me).sub {
            if (isSuccess()) {
                sCard?.remark = remark
                showToast("备注修改成功")
            } else {
                showToast(msg ?: "网络波动，请稍后重试")
            }
        }
    }

    /**
     * Looks each id up again in the fragment's root view on every call. requireView throws
     * IllegalStateException whenever the fragment has no view.
     */
    private fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)
}
