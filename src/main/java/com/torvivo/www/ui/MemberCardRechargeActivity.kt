/*
 * Runs a member-card recharge screen. It shows the member's cards in a banner, loads recharge
 * schemes, custom recharge rules and gift coupons or ticket details for the selected card, and
 * collects amounts, coupons and recommenders. It then packs them into a ReqPaymentCard and opens
 * PaymentDetailActivity. Data enters through intent extras and flows into loadCardTypeList, which
 * enriches sCard from the server's card-type list and fills the banner. Per-type loaders then
 * refresh sScheme, sAmount and sCoupon and call onCardOrSchemeChanged to sync the visible rows.
 * initView must run before any loader callback, since it creates the banner, scheme adapter and
 * sales adapter those callbacks use.
 */
package com.torvivo.www.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.CardRechargeSchemeModel
import com.torvivo.www.net.model.CustomRechargeRuleModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqCardModel
import com.torvivo.www.net.model.ReqCardSalesModel
import com.torvivo.www.net.model.ReqCardSchemeModel
import com.torvivo.www.net.model.ReqCouponModel
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqTicketModel
import com.torvivo.www.net.model.ReqUserModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.KeyboardPatch
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.divide
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getZeroPoint
import com.torvivo.www.utils.hideParentSoftKeyboard
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerCoupons
import com.torvivo.www.utils.picker.pickerStaffNew
import com.torvivo.www.utils.subtract
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.activity_member_card_recharge.*

class MemberCardRechargeActivity :
    BaseActivity(R.layout.activity_member_card_recharge) {
    // Currently selected card. Its setter derives sCardNo from the card type: stored and equity
    // cards for which sCard?.isVirtual.oe holds get a fresh number built from the current epoch
    // milliseconds (a 13-digit string). Every other type gets null. The result is then written
    // into edit_card_no.
    internal var sCard: MemberCardModel? = null
        set(value) {
            field = value
            sCardNo = when (MemberCardType.fromInt(sCard?.cardType)) {
                MemberCardType.stored, MemberCardType.equity -> {
                    if (sCard?.isVirtual.oe) System.currentTimeMillis().toString() else null
                }
                else -> {
                    null
                }
            }
            // This setText only reaches sCardNo through the card-number watcher once that watcher
            // is registered in onCreate; the assignment from the intent extra happens before
            // registration.
            edit_card_no.setText(sCardNo.oe)
        }
    private var sCardType: MemberCardType? = null
    private var sMember: MemberModel? = null
    internal var sCardNo: String? = null
    // Every assignment repaints text_amount, so the shown total follows the field whether it was
    // set by a watcher, a loader or a scheme.
    internal var sAmount: Double? = null
        set(value) {
            field = value
            text_amount.text = "¥${sAmount.getMoney()}"
        }
    // Gift amount, filled from a custom rule, the donate field, or cleared. generateParams adds it
    // to sAmount to build the total.
    internal var sDonate: Double? = null
    // Gift coupons for stored and equity cards, or the single ticket detail for ticket cards.
    // Adapters receive toMutableList copies, so they must be handed a new copy after each change.
    internal var sCoupon: MutableList<MemberCouponModel> = mutableListOf()
    // Recommenders. This is null until initSales or the staff picker fills it, and generateParams
    // splits sAmount across its entries.
    internal var sSales: MutableList<RetDataPerson>? = null
    // The setter regenerates sCardNo the same way as the sCard setter and then fills
    // text_scheme_info by card type: months for equity, days for ticket, and otherwise amount plus
    // donate with a breakdown. For example, amount 100 and donate 20 show a 120 total with 100
    // principal and 20 gift.
    internal var sScheme: CardRechargeSchemeModel? = null
        set(value) {
            field = value
            sCardNo = when (MemberCardType.fromInt(sCard?.cardType)) {
                MemberCardType.stored, MemberCardType.equity -> {
                    if (sCard?.isVirtual.oe) System.currentTimeMillis().toString() else null
                }
                else -> {
                    null
                }
            }
            edit_card_no.setText(sCardNo.oe)
            when (MemberCardType.fromInt(sCard?.cardType)) {
                MemberCardType.equity -> {
                    text_scheme_info.text = "权益延期：${field?.months.oe}个月"
                }
                MemberCardType.ticket -> {
                    text_scheme_info.text = "有效期：${field?.days.oe}天"
                }
                else -> {
                    text_scheme_info.text = "储值¥${(field?.amount.oe + field?.donate.oe).getMoney()}(本金：¥${value?.amount.getMoney()},赠金：¥${value?.donate.getMoney()})"
                }
            }
        }
    private var cardBanner: Banner<MemberCardModel, CardRechargeBannerAdapter>? =
        null
    private var cardBannerAdapter: CardRechargeBannerAdapter? = null
    private var listRechargeScheme: RecyclerView? = null
    internal var schemeAdapter: BaseQuickAdapter<CardRechargeSchemeModel, EasyHolder<CardRechargeSchemeModel>>? =
        null
    private var layoutCardNo: View? = null
    private var layoutRechargeAmount: View? = null
    private var layoutDonateAmount: View? = null
    private var layoutDonateCoupon: View? = null
    private var layoutRecommendPerson: View? = null
    internal var salesAdapter: BaseQuickAdapter<RetDataPerson, EasyHolder<RetDataPerson>>? =
        null
    private var layoutSchemeDetailHint: View? = null
    private var layoutSchemeDetail: View? = null
    private var layoutCouponDetail: View? = null
    private var adapter: BaseQuickAdapter<MemberCouponModel, EasyHolder<MemberCouponModel>>? =
        null
    private var from = PaymentFrom.memberRecharge
    // Banner data; onPageSelected indexes it by page position, so it must match what
    // cardBannerAdapter was given.
    private val sCards: MutableList<MemberCardModel> = mutableListOf()
    // Every card type returned by the server, each tagged with its MemberCardType value before
    // use.
    private val cardDataList: MutableList<MemberCardModel> = mutableListOf()
    // For stored cards this holds the custom entry first, followed by the server schemes. For
    // equity and ticket cards it holds one entry built locally from the card.
    internal val schemeList: MutableList<CardRechargeSchemeModel> = mutableListOf()
    // One reused instance that stands for a free-amount recharge. Its isCustom flag switches on
    // the input rows in onCardOrSchemeChanged and the automatic donate lookup in the amount
    // watcher.
    private var customSchemeModel = CardRechargeSchemeModel().apply {
        isCustom = true
    }
    // Amount ranges with their gift settings, searched in list order by the recharge-amount
    // watcher; the first matching range wins.
    private val customRechargeRules: MutableList<CustomRechargeRuleModel> = mutableListOf()
    // The steps run in a fixed order: read the extras, set up the keyboard handling, build the
    // views and adapters, attach the watchers, and only then start loadCardTypeList, whose
    // callbacks rely on all of these.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pushes the action bar down by the status bar height so it sits below the status bar.
        layoutActionBar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = StatusBarUtil.shared().getStatusBarHeight(this@MemberCardRechargeActivity)
        }
        view_back.onClick {
            onBackPressedDispatcher.onBackPressed()
        }
        from = PaymentFrom.fromInt(intent.getIntExtra("from", PaymentFrom.memberRecharge.value))
        sCard = intent.getParcelableExtra("sCard")
        sCardType = MemberCardType.fromInt(intent.getIntExtra("sCardType", MemberCardType.stored.value))
        sMember = intent.getParcelableExtra("sMember")
        // When the keyboard opens, the panel animates to the keyboard height minus 65.dp, using
        // 500 when the reported height is 0. When the keyboard closes, the panel collapses to 0.
        KeyboardPatch.patch(this).setKeyboardListener(object : KeyboardPatch.OnKeyboardListener {
            override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                if (isPopup) {
                    updatePanelHeight(
                        (if (keyboardHeight == 0) 500 else keyboardHeight) - 65.dp
                    )
                } else {
                    updatePanelHeight(
                        0
                    )
                }
            }
        }).enable()
        initView()
        // Two view types: 0 uses the coupon layout and 1 the ticket-info layout. loadTicketDetail
        // sets itemType 1, so ticket details render with the second layout.
        adapter = multiItemAdapterCreate(
            arrayOf(
                0 to R.layout.item_layout_member_coupon,
                1 to R.layout.item_layout_member_ticket_info
            ), sCoupon
        ) {
            onHasItem {
                CouponItemBinder(this@multiItemAdapterCreate, this@MemberCardRechargeActivity)(it)
            }
        }.withRecyclerView(
            rv_content
        )
        // BaseQuickAdapter flag that lets the header stay visible together with the empty view.
        adapter?.headerWithEmptyEnable = true
        btn_card_recharge.onClick {
            actionRecharge()
        }
        // Caps the card number at 15 characters by dropping the final character whenever the text
        // grows longer, then moves the cursor to the end. The inner setText re-enters this watcher
        // with 15 characters, which passes. sCardNo then mirrors the field text.
        edit_card_no.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.length > 15) {
                        edit_card_no.setText(s.subSequence(0, s.length - 1).toString())
                        val idx = edit_card_no.text?.length
                        if (idx != null) {
                            edit_card_no.setSelection(idx)
                        }
                    }
                }
                sCardNo = edit_card_no.text.toString()
            }
        })
        // Runs its checks only for single-character inserts (count == 1), so pasted or
        // programmatic multi-character text skips them. The checks reject a digit after a leading
        // zero ("05" becomes "0"), more than two decimals ("1.234" becomes "1.23") and values
        // above 1,000,000 ("1000001" becomes "100000"). Each trimming setText re-enters the
        // watcher.
        edit_recharge_amount.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (count != 0) {
                        if (count == 1) {
                            val prefixString = s.subSequence(0, s.length - 1).toString()
                            if (s.length == 2 && prefixString == "0" && s.subSequence(prefixString.length, s.length).toString() != ".") {
                                edit_recharge_amount.setText(
                                    s.subSequence(
                                        0, s.length - 1
                                    ).toString()
                                )

                            } else if (s.contains(".")) {
                                if (s.subSequence(s.indexOf(".") + 1, s.length).toString().length > 2) {
                                    edit_recharge_amount.setText(
                                        s.subSequence(
                                            0, s.length - 1
                                        ).toString()
                                    )
                                }
                            }
                            if ((s.toString().toDoubleOrNull() ?: 0.0) > 1000000.00) {
                                edit_recharge_amount.setText(
                                    s.subSequence(
                                        0, s.length - 1
                                    ).toString()
                                )
                            }
                        }
                    }
                }
                // Re-reads the field after any trimming, so sAmount holds the text actually shown
                // and is null for empty text.
                sAmount = edit_recharge_amount.text.toString().toDoubleOrNull()
                val amount = sAmount
                if (amount != null) {
                    // Only the custom scheme derives a gift automatically. A fixed rule copies
                    // donate. A percentage rule computes amount × donate / 100: for example, 500
                    // at 10 gives 50.0. A percentage rule with donate 0.0 leaves sDonate as it
                    // was. When no range contains the amount, the gift is cleared.
                    if (sScheme?.isCustom.oe) { // 自定义充值
                        val rule =
                            customRechargeRules.firstOrNull {
                                amount >= it.minAmount.oe && amount <= it.maxAmount.oe
                            } // 使用自定义充值规则
                        if (rule != null) {
                            if (rule.donateType == 0) { // 固定金额
                                sDonate = rule.donate
                            } else { // 百分比
                                if (rule.donate != 0.0) {
                                    sDonate = amount * rule.donate.oe / 100
                                }
                            }
                            // Writing the donate field fires its watcher, which parses the text
                            // back into sDonate. For example, 1234.56 at 7% gives "86.4192". The
                            // watcher trims it to "86.419" and then "86.41" through repeated
                            // re-entry, so sDonate ends at 86.41.
                            edit_donate_amount.setText(sDonate.toString())
                        } else {
                            sDonate = null
                            edit_donate_amount.setText("")
                        }
                    }
                } else {
                    // An empty amount always clears the gift, custom scheme or not.
                    sDonate = null
                    edit_donate_amount.setText("")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // The gift field is editable according to the organisation setting isCardUpdateRecharge.
        edit_donate_amount.isEnabled = getSysOrgSet()?.isCardUpdateRecharge.oe
        // Uses the same leading-zero, two-decimal and 1,000,000 checks as the amount field, but
        // for any non-empty insert (count != 0). Values written by the amount watcher are
        // therefore trimmed here too.
        edit_donate_amount.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (count != 0) {
                        val prefixString = s.subSequence(0, s.length - 1).toString()
                        if (s.length == 2 && prefixString == "0" && s.subSequence(prefixString.length, s.length).toString() != ".") {
                            edit_donate_amount.setText(
                                s.subSequence(
                                    0, s.length - 1
                                ).toString()
                            )

                        } else if (s.contains(".")) {
                            if (s.subSequence(s.indexOf(".") + 1, s.length).toString().length > 2) {
                                edit_donate_amount.setText(
                                    s.subSequence(
                                        0, s.length - 1
                                    ).toString()
                                )
                            }
                        }
                        if ((s.toString().toDoubleOrNull() ?: 0.0) > 1000000.00) {
                            edit_donate_amount.setText(
                                s.subSequence(
                                    0, s.length - 1
                                ).toString()
                            )
                        }
                    }
                }
                sDonate = edit_donate_amount.text.toString().toDoubleOrNull()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        layout_donate_coupon.onClick {
            actionSelCoupon()
        }
        layout_recommend_person.onClick {
            actionSelPerson()
        }

        loadCardTypeList()
        // Closes this screen when Bus.CODE_CARD_RECHARGE_FINISH is posted.
        busListen(Bus.CODE_CARD_RECHARGE_FINISH) {
            finish()
        }
    }

    // Animates the panel from its current layout height to the target over 100 ms, calling
    // requestLayout on each frame so the new height takes effect.
    private fun updatePanelHeight(height: Int) {
        val anim = ValueAnimator.ofInt(layout_panel.layoutParams.height, height)
        anim.duration = 100
        anim.addUpdateListener {
            layout_panel.layoutParams.let { lp ->
                lp.height = it.animatedValue as Int
                layout_panel.requestLayout()
            }
        }
        anim.start()
    }

    // Resets the recommenders to the logged-in user alone. The list then has one entry, so the
    // empty hint is hidden. This runs on every banner page change.
    fun initSales() {
        sSales = mutableListOf()
        sSales?.add(RetDataPerson().apply {
            id = getUser(this@MemberCardRechargeActivity)?.id
            name = getUser(this@MemberCardRechargeActivity)?.name
            code = getUser(this@MemberCardRechargeActivity)?.code
        })
        text_recommend_person.visibility = if (sSales.isNullOrEmpty()) {
            View.VISIBLE
        } else View.GONE
        salesAdapter?.setNewInstance(sSales?.toMutableList())
    }

    // Fills the member header, sets up the card banner and its page listener, and creates the
    // scheme and recommender adapters. The banner gallery spacing set here is later replaced in
    // loadCardTypeList.
    private fun initView() {
        image_avatar.setBackgroundResource(if (sMember?.sex.oe == 1) R.mipmap.ic_default_male else R.mipmap.ic_default_female)
        text_name.text = sMember?.userName.oe
        text_tel.text = "Tel:".plus(sMember?.userPhone.oe)
        text_ticket.text = "次卡：${sMember?.ticketNum.getZeroPoint()}次"
        text_coupon.text = "优惠券：${sMember?.couponNum.getZeroPoint()}张"
        cardBanner = layout_banner as Banner<MemberCardModel, CardRechargeBannerAdapter>
        cardBanner?.addBannerLifecycleObserver(this@MemberCardRechargeActivity)
        cardBanner?.setBannerGalleryEffect(10, 10, 1f)
        cardBannerAdapter = CardRechargeBannerAdapter(sCards)
        cardBanner?.setAdapter(cardBannerAdapter)
        // Tapping a card scrolls the banner to it; the data argument is not used.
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

            // Clears every per-card input (number, amounts, coupons, recommenders) before loading
            // the new card's schemes. The loader is chosen by type: equity, ticket, or otherwise
            // the stored rules plus schemes, keyed here by sCard?.id.
            override fun onPageSelected(position: Int) {
                sCard = sCards[position]
                sCardNo = null
                sAmount = null
                sDonate = null
                sCoupon.clear()
                initSales()
                adapter?.setNewInstance(sCoupon.toMutableList())
                when (MemberCardType.fromInt(sCard?.cardType)) {
                    MemberCardType.equity -> {
                        loadEquityRechargeScheme(sCard)
                    }

                    MemberCardType.ticket -> {
                        loadTicketRechargeScheme(sCard)
                    }

                    else -> {
                        loadStoredCustomRechargeRule(
                            sCard?.id
                        )
                        loadStoredRechargeScheme(
                            sCard?.id
                        )
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        listRechargeScheme = list_recharge_scheme

        // Scheme list adapter with an empty-state layout; SchemeItemBinder is handed this activity
        // to bind each item.
        schemeAdapter =
            adapterCreate(R.layout.item_member_card_plan, schemeList) {
                onHasItem {
                    SchemeItemBinder(this@MemberCardRechargeActivity, this@adapterCreate)(
                        it
                    )
                }
            }.withRecyclerView(
                listRechargeScheme!!
            ).withEmptyLayout(
                R.layout.empty_data_3
            )
        layoutCardNo = layout_card_no
        layoutRechargeAmount = layout_recharge_amount
        layoutDonateAmount = layout_donate_amount
        layoutDonateCoupon = layout_donate_coupon
        layoutRecommendPerson = layout_recommend_person
        // Recommender list; tapping an entry is handled by SalesRemoveHandler.
        salesAdapter =
            adapterCreate(R.layout.item_layout_recommend_by, sSales) {
                onHasItem { data ->
                    RecommendItemBinder(this@adapterCreate)(data)
                }
                onItemClick {
                    SalesRemoveHandler(this@MemberCardRechargeActivity, this@adapterCreate)(it)
                }
            }.withRecyclerView(rv_recommend_person)
        layoutSchemeDetailHint = layout_scheme_detail_hint
        layoutSchemeDetail = layout_scheme_detail
        layoutCouponDetail = layout_coupon_detail
    }

    // Syncs row visibility and summary text with the card type, sScheme and sCoupon. It is called
    // after every scheme, coupon or ticket load and after a coupon pick.
    fun onCardOrSchemeChanged() {
        when (MemberCardType.fromInt(sCard?.cardType)) {
            // Equity and ticket cards hide all input rows and show the scheme detail. The coupon
            // detail appears only when sCoupon has entries.
            MemberCardType.equity -> {
                layoutCardNo?.visibility = View.GONE
                layoutRechargeAmount?.visibility = View.GONE
                layoutDonateAmount?.visibility = View.GONE
                layoutDonateCoupon?.visibility = View.GONE
                layoutSchemeDetailHint?.visibility = View.VISIBLE
                layoutSchemeDetail?.visibility = View.VISIBLE
                layoutCouponDetail?.visibility = if (sCoupon.isNotEmpty()) View.VISIBLE else View.GONE
                text_coupon_info.text = "赠券：${sCoupon.sumOf { it.num.oe }}张"
            }

            MemberCardType.ticket -> {
                layoutCardNo?.visibility = View.GONE
                layoutRechargeAmount?.visibility = View.GONE
                layoutDonateAmount?.visibility = View.GONE
                layoutDonateCoupon?.visibility = View.GONE
                layoutSchemeDetailHint?.visibility = View.VISIBLE
                layoutSchemeDetail?.visibility = View.VISIBLE
                layoutCouponDetail?.visibility = if (sCoupon.isNotEmpty()) View.VISIBLE else View.GONE
                // For example, couponNum 10 with num 1 (as set by loadTicketDetail) gives 10. A
                // num of 0 falls back to couponNum alone.
                text_coupon_info.text = "总次数：${if (sCoupon.firstOrNull()?.num.oe == 0) sScheme?.couponNum.oe else
                    (sScheme?.couponNum.oe * (sCoupon.firstOrNull()?.num.oe))}次"
            }

            else -> {
                // Stored cards show the input rows for the custom scheme and the detail rows for a
                // server scheme. With sScheme null, neither isCustom comparison is true, so both
                // groups are hidden.
                layoutCardNo?.visibility = View.GONE
                layoutRechargeAmount?.visibility =
                    if (sScheme?.isCustom == true) View.VISIBLE else View.GONE
                layoutDonateAmount?.visibility =
                    if (sScheme?.isCustom == true) View.VISIBLE else View.GONE
                layoutDonateCoupon?.visibility =
                    if (sScheme?.isCustom == true) View.VISIBLE else View.GONE
                layoutSchemeDetailHint?.visibility =
                    if (sScheme?.isCustom == false) View.VISIBLE else View.GONE
                layoutSchemeDetail?.visibility =
                    if (sScheme?.isCustom == false) View.VISIBLE else View.GONE
                layoutCouponDetail?.visibility =
                    if (sCoupon.isNotEmpty()) View.VISIBLE else View.GONE
                // A custom scheme counts the picked coupons' num values, while a server scheme
                // uses its own couponNum.
                val count = if (sScheme?.isCustom.oe) {
                    sCoupon.sumOf { it.num.oe }
                } else {
                    sScheme?.couponNum.oe
                }
                text_donate_coupon.text = (if (sCoupon.isNotEmpty()) "${count}张" else "")
                text_coupon_info.text = "赠券：${count}张"
            }
        }
        // Writes the amounts back into the fields, which fires their watchers; for a custom scheme
        // this recomputes the gift from the rules. Both fields are emptied when sAmount is null.
        edit_recharge_amount.setText(if (sAmount == null) "" else "${sAmount.oe}")
        edit_donate_amount.setText(if (sAmount == null) "" else "${sDonate.oe}")
    }

    // Merges the stored, equity and ticket lists into cardDataList, tagging each entry with its
    // type. It then branches on the incoming card's type field.
    private fun loadCardTypeList() {
        getNetClient().getMemberCardType().sub {
            if (isSuccess()) {
                cardDataList.clear()
                retData?.run {
                    val list = (storeds ?: emptyList()).map {
                        it.apply {
                            this.cardType = MemberCardType.stored.value
                        }
                    } + (equitys ?: emptyList()).map {
                        it.apply {
                            this.cardType = MemberCardType.equity.value
                        }
                    } + (tickets ?: emptyList()).map {
                        it.apply {
                            this.cardType = MemberCardType.ticket.value
                        }
                    }
                    list.apply {
                        cardDataList.addAll(this)
                    }
                }
                if (cardDataList.isNotEmpty()) {
                    when (MemberCardType.fromInt(sCard?.type)) {
                        MemberCardType.stored -> {
                            // The matching type entry is found by cardTypeId when the card belongs
                            // to the user's organisation, and by optOrgCardTypeId otherwise. Its
                            // flags and minimum charges are copied onto sCard, and sCard becomes
                            // the banner's only card.
                            val filteredCardData =
                                cardDataList.firstOrNull { it.id == if (sCard?.orgId == getUser(this@MemberCardRechargeActivity)?.orgId) sCard?.cardTypeId else sCard?.optOrgCardTypeId }
                            sCard?.cardType = MemberCardType.stored.value
                            sCard?.isTransfer = filteredCardData?.isTransfer
                            sCard?.isVirtual = filteredCardData?.isVirtual
                            sCard?.firstMinCharge = filteredCardData?.firstMinCharge
                            sCard?.minCharge = filteredCardData?.minCharge
                            sCard?.let { sCards.add(it) }
                            loadStoredCustomRechargeRule(
                                sCard?.cardTypeId
                            )
                            loadStoredRechargeScheme(
                                sCard?.cardTypeId
                            )
                        }

                        MemberCardType.equity -> {
                            // Same lookup as for stored cards; price, months and isVirtual are
                            // copied, and the banner shows just this card.
                            val filteredCardData =
                                cardDataList.firstOrNull { it.id == if (sCard?.orgId == getUser(this@MemberCardRechargeActivity)?.orgId) sCard?.cardTypeId else sCard?.optOrgCardTypeId }
                            sCard?.cardType = MemberCardType.equity.value
                            sCard?.price = filteredCardData?.price
                            sCard?.months = filteredCardData?.months
                            sCard?.isVirtual = filteredCardData?.isVirtual
                            sCard?.let { sCards.add(it) }
                            loadEquityRechargeScheme(sCard)
                        }

                        else -> {
                            // For any other type, every ticket type goes into the banner and the
                            // first one becomes sCard.
                            val filteredCardData = cardDataList.filter { MemberCardType.fromInt(it.cardType) == MemberCardType.ticket }
                            sCard = filteredCardData.firstOrNull()
                            sCards.addAll(filteredCardData)
                            loadTicketRechargeScheme(sCard)
                        }
                    }
                }
            }
            // Gallery spacing is 7 with more than one card and 6 otherwise. The banner is
            // refreshed even when the request failed.
            cardBanner?.setBannerGalleryEffect(
                if (sCards.size > 1) 7 else 6,
                if (sCards.size > 1) 7 else 6
                , 1.0f
            )
            cardBannerAdapter?.notifyDataSetChanged(sCards)
        }
    }

    // Whether or not the request succeeds, the custom entry is placed first and marked selected.
    // It becomes sScheme, and sAmount takes its amount. Server schemes are appended after it.
    private fun loadStoredRechargeScheme(cardId: String?) {
        getNetClient().getStoredRechargeScheme(
            cardId
        ).sub {
            schemeList.clear()
            customSchemeModel.isSelected = true
            schemeList.add(
                customSchemeModel
            )
            sScheme = customSchemeModel
            sAmount = sScheme?.amount
            if (isSuccess()) {
                retData?.run {
                    schemeList.addAll(this)
                }
            }
            onCardOrSchemeChanged()
            schemeAdapter?.setNewInstance(schemeList.toMutableList())
        }
    }

    // Replaces the rule list on every response; a null result leaves it empty.
    private fun loadStoredCustomRechargeRule(cardId: String?) {
        getNetClient().getStoredCustomRechargeRule(cardId).sub {
            customRechargeRules.clear()
            customRechargeRules.addAll(
                retData ?: mutableListOf()
            )
        }
    }

    // Replaces sCoupon with the given scheme's gift coupons. A failed request leaves the list
    // empty, and the views are refreshed either way.
    fun loadStoredCoupon(schemeId: String?) {
        getNetClient().getStoredRechargeSchemeCoupon(
            schemeId
        ).sub {
            sCoupon.clear()
            if (isSuccess()) {
                retData?.run {
                    sCoupon.addAll(this)
                }
            }
            adapter?.setNewInstance(sCoupon.toMutableList())
            onCardOrSchemeChanged()
        }
    }

    // Builds one selected scheme from the card's price and months. The sScheme assignment inside
    // apply fires its setter, which fills the label. With a null card the list stays empty, but
    // the coupon request still runs.
    private fun loadEquityRechargeScheme(card: MemberCardModel?) {
        schemeList.clear()
        card?.run {
            schemeList.add(
                CardRechargeSchemeModel().apply {
                    amount = card.price
                    months = card.months
                    isSelected = true
                    sScheme = this
                    sAmount = amount
                }
            )
        }
        loadEquityCoupon(sCard?.cardTypeId)
    }

    // The single scheme's couponNum becomes the sum of the coupon nums: for example, coupons with
    // num 2 and 3 give 5.
    fun loadEquityCoupon(cardId: String?) {
        getNetClient().getEquityCoupon(cardId).sub {
            sCoupon.clear()
            sCoupon.addAll(
                retData ?: mutableListOf()
            )
            schemeList.firstOrNull()?.couponNum = sCoupon.sumOf { it.num.oe }
            schemeAdapter?.setNewInstance(
                schemeList.toMutableList()
            )
            adapter?.setNewInstance(sCoupon.toMutableList())
            onCardOrSchemeChanged()
        }
    }

    // Adds one selected scheme from the card's price and days, even when the card is null; in that
    // case both values are null.
    private fun loadTicketRechargeScheme(card: MemberCardModel?) {
        schemeList.clear()
        schemeList.add(
            CardRechargeSchemeModel().apply {
                amount = card?.price
                days = card?.days
                isSelected = true
                sScheme = this
                sAmount = amount
            }
        )
        loadTicketDetail(sCard?.id)
    }

    // The returned ticket becomes the only sCoupon entry, with num 1 and itemType 1. The scheme's
    // couponNum is taken from useNum for coupon-type tickets. For other tickets it is the sum of
    // the items' counts, converted to Int: for example, counts 3 and 4 give 7.
    fun loadTicketDetail(cardId: String?) {
        getNetClient().getTicketDetail(cardId).sub {
            sCoupon.clear()
            retData?.run {
                this.num = 1
                this.itemType = 1
                if (this.type == TicketType.coupon.value) {
                    schemeList.firstOrNull()?.apply {
                        couponNum = this@run.useNum
                    }
                } else {
                    schemeList.firstOrNull()?.apply {
                        couponNum = this@run.items?.sumOf { it.count }?.toInt()
                    }
                }
                sCoupon.add(this@run)
            }
            schemeAdapter?.setNewInstance(schemeList.toMutableList())
            adapter?.setNewInstance(sCoupon.toMutableList())
            onCardOrSchemeChanged()
        }
    }

    // Only stored cards are validated. An amount is required and must not be below firstMinCharge:
    // 50 against a minimum of 100 shows a toast and stops. Cards from another organisation also
    // need isCorsRecharge, and every stored card needs isRecharge. Other card types go straight to
    // payment.
    private fun actionRecharge() {
        hideParentSoftKeyboard(layout_root)
        when (MemberCardType.fromInt(sCard?.cardType)) {
            MemberCardType.stored -> {
                if (sAmount == null) {
                    showToast("请输入充值金额")
                    return
                }
                if (sAmount.oe < sCard?.firstMinCharge.oe) {
                    showToast("充值金额不能小于".plus(sCard?.firstMinCharge.getMoney()))
                    return
                }
                if (sCard?.orgId != getUser(this@MemberCardRechargeActivity)?.orgId) {
                    if (!sCard?.isCorsRecharge.oe) {
                        showToast("当前卡不允许跨店充值")
                        return
                    }
                }
                if (!sCard?.isRecharge.oe) {
                    showToast("当前卡不允许充值")
                    return
                }
            }

            else -> {}
        }
        jump(
            PaymentDetailActivity::class.java,
            Bundle().apply {
                putInt("from", PaymentFrom.memberRecharge.value)
                putParcelable("pCard", generateParams())
            }
        )
    }

    // total is recharge plus gift: for example, 500 + 50 = 550.
    private fun generateParams(): ReqPaymentCard {
        return ReqPaymentCard().apply {
            recharge = sAmount
            donate = sDonate
            total = (sAmount.oe + sDonate.oe)
            sMember?.run {
                user = ReqUserModel().apply {
                    id = sMember?.userId
                    name = sMember?.userName
                    phone = sMember?.userPhone
                    sex = sMember?.sex
                }
            }
            sCard?.run {
                card = ReqCardModel().apply {
                    id = sCard?.id
                    orgId = sCard?.orgId
                    typeId = sCard?.cardTypeId
                    typeName = sCard?.cardTypeName
                    cardType = sCard?.cardType
                    cardNo = sCard?.cardNo
                    expireTime = sCard?.expireTime
                    overdue = sCard?.isOverdue.oe
                    bindSMS = sCard?.isBindSMS.oe
                    remark = sCard?.remark
                    overdue = sCard?.overdue
                }
            }
            // A scheme is attached only for server schemes; a custom recharge sends just the
            // amounts.
            sScheme?.run {
                if (!sScheme?.isCustom.oe) {
                    scheme = ReqCardSchemeModel().apply {
                        id = sScheme?.id
                        name = sScheme?.name
                        price = sScheme?.amount
                        donate = sScheme?.donate
                        months = sScheme?.months
                        days = sScheme?.days
                    }
                }
            }
            // Splits sAmount evenly and gives the last recommender the remainder, so the shares
            // add up to sAmount. If divide yields 33.33 for 100 across three, the first two get
            // 33.33 and the last gets 100 − 66.66 = 33.34. An empty list produces no sales
            // entries.
            sSales?.run {
                val per =
                    if (this.isEmpty()) sAmount.oe else sAmount.oe.divide(
                        this.size.toDouble()
                    )
                sales = this.mapIndexed { index, person ->
                    ReqCardSalesModel().apply {
                        salesId = person.id
                        salesName = person.name
                        salesCode = person.code
                        amount = if (index == this@run.size - 1) {
                            sAmount.oe.subtract(
                                per * (this@run.size - 1)
                            )
                        } else {
                            per
                        }
                    }
                }
            }
            // Stored and equity cards send the gift coupons. Ticket cards send the ticket entries,
            // with count taken from the scheme's couponNum.
            when (MemberCardType.fromInt(sCard?.cardType)) {
                MemberCardType.equity, MemberCardType.stored -> {
                    coupons = sCoupon.map { item ->
                        ReqCouponModel().apply {
                            this.typeId = item.id
                            this.num = item.num
                            this.count = item.count
                        }
                    }
                }

                MemberCardType.ticket -> {
                    tickets = sCoupon.map { item ->
                        ReqTicketModel().apply {
                            this.id = item.id
                            this.name = item.name
                            this.days = item.days
                            this.price = item.price
                            this.num = item.num
                            this.count = sScheme?.couponNum
                            this.type = item.type
                        }
                    }
                }

                else -> {

                }
            }
        }
    }

    // The coupon picker result replaces sCoupon, with null becoming an empty list, and then
    // refreshes the list and summary.
    private fun actionSelCoupon() {
        pickerCoupons(
            sCoupon
        ) { params ->
            sCoupon.clear()
            sCoupon.addAll(
                params ?: mutableListOf()
            )
            adapter?.setNewInstance(sCoupon.toMutableList())
            onCardOrSchemeChanged()
        }
    }

    // The second argument is 8 for stored cards and 1 otherwise. The result replaces sSales, and
    // the hint row shows again when the result is null or empty.
    private fun actionSelPerson() {
        pickerStaffNew(
            "选择推荐人",
            if (sCard?.cardType == MemberCardType.stored.value) 8 else 1,
            sSales
        ) { dialog, params ->
            dialog.dismiss()
            sSales = params?.toMutableList()
            salesAdapter?.setNewInstance(sSales?.toMutableList())
            text_recommend_person.visibility = if (sSales.isNullOrEmpty()) {
                View.VISIBLE
            } else View.GONE
        }
    }
}
