/*
 * Shows one member's ticket cards in a gallery banner, with the selected card's details, its
 * projects and a menu of card operations. The host builds it through newInstance and must call
 * update() once the view exists and whenever cardDataList changes, because the banner, sCard and
 * the content are built only there. Picking a page updates sPosition and sCard, then re-renders
 * through initView. Delay, invalidate and restore each check a permission code, open a picker and
 * send a request. On success they emit true on subject so the host can react. Recharge and the
 * trade record open other activities with Bundles instead.
 */
package com.torvivo.www.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.MemberCardRechargeActivity
import com.torvivo.www.ui.MemberCardTradeRecordActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.CardTicketOptType
import com.torvivo.www.utils.picker.pickerCardTicketOpt
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.coroutines.flow.MutableSharedFlow

class CardTicketFragment : BaseFragment(R.layout.fragment_card_ticket) {

    // Read back from the arguments, so a page the fragment manager re-creates still has it.
    private val member: MemberModel? get() = getData()
    /**
     * The host's own list and subject, handed over by newInstance and, for a page the fragment
     * manager re-creates, again by the host: neither can go into the arguments.
     */
    internal var cardDataList: List<MemberCardModel> = emptyList()
    /**
     * Must be assigned before any delay, invalidate or restore succeeds, since each calls
     * subject.tryEmit; reading it unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var subject: MutableSharedFlow<Boolean>

    /**
     * Stays null until update() runs initBanner, so the safe calls on it do nothing before then.
     */
    private var cardBanner: Banner<MemberCardModel, CardTicketBannerAdapter>? = null
    private var cardBannerAdapter: CardTicketBannerAdapter? = null
    /**
     * The card whose details and menu are on screen; it is null while cardDataList is empty or
     * before the first update().
     */
    var sCard: MemberCardModel? = null
    /**
     * Kept across update() calls so a refresh returns to the same page. If the list shrinks below
     * it, sCard falls back to the first card: with sPosition 2 and two cards, sCard becomes
     * cardDataList[0].
     */
    private var sPosition: Int = 0
    /**
     * The labels are shown as menu items and also matched literally in initView and
     * actionMenuClick, so changing one string means changing all three places.
     */
    private var optList = listOf(
        "次卡延期",
        "次卡作废",
        "次卡恢复",
        "充值"
    )

    companion object {
        // Only the member goes into the arguments, under "key_obj"; the list and subject are plain
        // fields.
        fun newInstance(
            member: MemberModel?,
            cardDataList: List<MemberCardModel>,
            subject: MutableSharedFlow<Boolean>
        ): CardTicketFragment {
            return CardTicketFragment().also {
                it.arguments = Bundle().apply { putParcelable("key_obj", member) }
                it.cardDataList = cardDataList
                it.subject = subject
            }
        }
    }

    /**
     * Only the trade record link is wired here; everything else waits for update().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatTextView>(R.id.text_trade_record).onClick {
            jumpToTradeRecord()
        }
    }

    /**
     * Each call makes a new adapter from the current cardDataList, so later changes to the list
     * show only after update() runs again.
     */
    private fun initBanner() {
        val param = requireView().findViewById<Banner<MemberCardModel, CardTicketBannerAdapter>>(R.id.layout_banner).layoutParams as ViewGroup.MarginLayoutParams
        param.topMargin = 0
        param.bottomMargin = 0
        requireView().findViewById<Banner<MemberCardModel, CardTicketBannerAdapter>>(R.id.layout_banner).layoutParams = param

        this.cardBanner = requireView().findViewById(R.id.layout_banner)
        cardBanner?.addBannerLifecycleObserver(this)
        cardBanner?.setBannerGalleryEffect(10, 10, 1f)

        this.cardBannerAdapter = CardTicketBannerAdapter(cardDataList)
        cardBanner?.setAdapter(cardBannerAdapter)
        // Tapping a side page of the gallery scrolls it to the centre.
        cardBanner?.setOnBannerListener { data, position ->
            cardBanner?.setCurrentItem(position)
        }

        cardBanner?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Uses the same bounds fallback as update(), then redraws details and menu for the new
            // card.
            override fun onPageSelected(position: Int) {
                sPosition = position
                sCard = if (sPosition < cardDataList.size) cardDataList[sPosition] else cardDataList.firstOrNull()
                initView()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Rebuilds both lists and all texts from sCard on every call; the empty-state view replaces
     * the content when cardDataList has no cards.
     */
    private fun initView() {
        requireView().findViewById<NestedScrollView>(R.id.layout_content).visibility = if (cardDataList.isEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.layout_empty).visibility = if (cardDataList.isEmpty()) View.VISIBLE else View.GONE

        requireView().findViewById<AppCompatTextView>(R.id.text_card_name).text = sCard?.ticketName.oe
        // ticket type 3: counts are set per project
        requireView().findViewById<AppCompatTextView>(R.id.text_card_mode).text = if (sCard?.ticketType == 3) "指定项目次数" else "参与项目总次数"
        // Counts only tickets whose cardState equals MemberCardState.normal.value, e.g. five
        // tickets with two in other states shows "3次".
        requireView().findViewById<AppCompatTextView>(R.id.text_left_count).text = "${sCard?.tickets?.count { it.cardState == MemberCardState.normal.value }.oe}次"
        requireView().findViewById<AppCompatTextView>(R.id.text_org_name).text = sCard?.orgName.oe

        // For ticketType 3 each project shows its own count as name x num; other types show the
        // name alone.
        val projAdapter = adapterCreate(R.layout.item_layout_partic_proj, sCard?.items) {
            onHasItem {
                setText(R.id.text_name_proj, if (sCard?.ticketType == 3) "${name.oe}x${num.oe}" else name.oe)
                setTextSize(R.id.text_name_proj, 14)
                setTextColor(R.id.text_name_proj, Color.parseColor("#474747"))
            }
        }

        projAdapter.withRecyclerView(requireView().findViewById(R.id.rv_item))

        // Kotlin's == on nullable values means a card with no orgId matches a user with no orgId.
        val isCurrentOrg = sCard?.orgId == getUser(this)?.orgId
        val state = MemberCardState.fromInt(sCard?.cardState)
        val menuAdapter = adapterCreate(R.layout.item_layout_card_opt, optList) {
            onHasItem {
                val nameContainer = getView<ShadowLayout>(R.id.layout_name)
                val nameText = getView<AppCompatTextView>(com.saas.xyu.R.id.text_name)
                // Enable rules: recharge needs the user's org and a state that is neither invalid
                // nor lost. Delay needs the user's org and a state that is not invalid. Invalidate
                // and restore need only the user's org. Disabled items are drawn grey.
                when (item.oe) {
                    "充值" -> {
                        nameText.isEnabled = isCurrentOrg && state != MemberCardState.invalid && state != MemberCardState.lost
                        nameContainer.setLayoutBackground(Color.parseColor(if (!nameText.isEnabled) "#F5F5F5" else "#F1F0FF"))
                        nameText.setTextColor(Color.parseColor(if (!nameText.isEnabled) "#9B9B9B" else "#4F4A96"))
                    }
                    "次卡作废" -> {
                        nameText.isEnabled = isCurrentOrg
                        nameContainer.setLayoutBackground(Color.parseColor(if (!nameText.isEnabled) "#F5F5F5" else "#F1F0FF"))
                        nameText.setTextColor(Color.parseColor(if (!nameText.isEnabled) "#9B9B9B" else "#4F4A96"))
                    }
                    "次卡延期" -> {
                        nameText.isEnabled = isCurrentOrg && state != MemberCardState.invalid
                        nameContainer.setLayoutBackground(Color.parseColor(if (!nameText.isEnabled) "#F5F5F5" else "#F1F0FF"))
                        nameText.setTextColor(Color.parseColor(if (!nameText.isEnabled) "#9B9B9B" else "#4F4A96"))
                    }
                    "次卡恢复" -> {
                        nameText.isEnabled = isCurrentOrg
                        nameContainer.setLayoutBackground(Color.parseColor(if (!nameText.isEnabled) "#F5F5F5" else "#F1F0FF"))
                        nameText.setTextColor(Color.parseColor(if (!nameText.isEnabled) "#9B9B9B" else "#4F4A96"))
                    }
                }
                setText(com.saas.xyu.R.id.text_name, item.oe)
                setClick(com.saas.xyu.R.id.text_name) {
                    actionMenuClick(item.oe)
                }
            }
        }

        menuAdapter.withRecyclerView(requireView().findViewById(R.id.rv_card_opt))
    }

    /**
     * Needs the view to exist, because initBanner and initView call requireView().
     */
    fun update() {
        initBanner()
        sCard = if (sPosition < cardDataList.size) cardDataList[sPosition] else cardDataList.firstOrNull()
        // Passing false jumps to the kept page without a scroll animation.
        cardBanner?.setCurrentItem(sPosition, false)
        initView()
    }

    /**
     * The whole list and the selected index go along, so the record screen can open on the card
     * shown here.
     */
    private fun jumpToTradeRecord() {
        val bundle = Bundle()
        bundle.putParcelable("sUser", member)
        bundle.putInt("sCardType", MemberCardType.ticket.value)
        bundle.putInt("selectIndex", sPosition)
        bundle.putParcelableArrayList("cardList", cardDataList.toArrayList())
        jump(MemberCardTradeRecordActivity::class.java, bundle)
    }

    /**
     * Dispatches on the same label strings as optList; an unknown label does nothing.
     */
    private fun actionMenuClick(menu: String) {
        when (menu) {
            "充值" -> {
                actionRecharge()
            }
            "次卡作废" -> {
                actionInvalid()
            }
            "次卡延期" -> {
                actionDelay()
            }
            "次卡恢复" -> {
                actionRestore()
            }
        }
    }

    /**
     * The picker hands back its dialog, the chosen tickets and a month count; the request sends
     * the chosen ticket ids with that month count.
     */
    private fun actionDelay() {
        authCheck("APP_HY_CZ_CKYQ") {
            pickerCardTicketOpt(CardTicketOptType.delay, sCard) { dialog, list, month ->
                val data = netClient.updateCardExpireTime(
                    MemberCardType.ticket,
                    list.map { it.id.oe },
                    month
                )

                // The picker dialog is dismissed only on success, so after a failure the user can
                // retry from the same selection; the failure toast uses the server message or a
                // fixed fallback.
                sub(data.dialogProgress(me)) {
                    if (isSuccess()) {
                        dialog.dismiss()
                        // Emitting true is the only signal the host gets that card data changed.
                        subject.tryEmit(true)
                        showToast("次卡恢复延期")
                    } else {
                        showToast(msg ?: "网络波动，请稍后重试")
                    }
                }
        } }
    }

    /**
     * Works like actionDelay, but sends only the ticket ids; the month value from the picker is
     * ignored.
     */
    private fun actionInvalid() {
        authCheck("APP_HY_CZ_CKZF") {
            pickerCardTicketOpt(CardTicketOptType.invalid, sCard) { dialog, list, month ->
                val data = netClient.updateTicketInvalid(
                    list.map { it.id.oe },
                )

                // The dialog stays open on failure here too, and success again emits true on
                // subject.
                sub(data.dialogProgress(me)) {
                    if (isSuccess()) {
                        dialog.dismiss()
                        subject.tryEmit(true)
                        showToast("次卡恢复作废")
                    } else {
                        showToast(msg ?: "网络波动，请稍后重试")
                    }
                }
            }
        }
    }

    /**
     * Same flow as actionInvalid, using the restore picker mode and the restore request.
     */
    private fun actionRestore() {
        authCheck("APP_HY_CZ_CKHF") {
            pickerCardTicketOpt(CardTicketOptType.resotore, sCard) { dialog, list, month ->
                val data = netClient.updateTicketRestore(
                    list.map { it.id.oe },
                )

                // As in the other actions, the dialog closes and subject emits only on success.
                sub(data.dialogProgress(me)) {
                    if (isSuccess()) {
                        dialog.dismiss()
                        subject.tryEmit(true)
                        showToast("次卡恢复成功")
                    } else {
                        showToast(msg ?: "网络波动，请稍后重试")
                    }
                }
            }
        }
    }

    /**
     * Unlike the other three actions, this one sends no request and never emits on subject; the
     * recharge screen receives the card and member in the Bundle.
     */
    private fun actionRecharge() {
        authCheck("APP_HY_CZ_CKCZ") {
            val bundle = Bundle()
            bundle.putInt("sCardType", MemberCardType.ticket.value)
            bundle.putParcelable("sCard", sCard)
            bundle.putParcelable("sMember", member)
            jump(MemberCardRechargeActivity::class.java, bundle)
        }
    }
}
