/*
 * Lets staff choose a member card from a gallery banner, pick or enter a recharge scheme, card
 * number, amounts, bonus coupons and salespeople, then passes those choices to
 * MemberCardOpenInfoActivity. loadCardData fetches stored, equity and ticket cards and tags each
 * with its type. Selecting a card, on first load or on a page change, resets the selection and
 * starts the loaders for that type; their network callbacks fill schemeList and couponDataList and
 * then call onCardOrSchemeChanged to refresh visibility and summary text. The selection lives in
 * the s-prefixed properties, whose setters write into views, so they may only be set once the
 * layout exists. actionOpenCard validates by card type and, for stored and equity cards, asks the
 * server whether the number is free before moving on.
 */
package com.torvivo.www.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.CardRechargeSchemeModel
import com.torvivo.www.net.model.CustomRechargeRuleModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.KeyboardPatch
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.add
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerCoupons
import com.torvivo.www.utils.picker.pickerStaffNew
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

/**
 * The layout is supplied through BaseActivity's constructor, so views can be looked up from
 * onCreate onward. The item binders created below receive this activity as an argument.
 */
class MemberCardOpenActivity : BaseActivity(R.layout.activity_member_card_open) {

    /**
     * Holds every card in the order stored, equity, ticket. Banner page positions are used
     * directly as indices into this list.
     */
    private var cardDataList = mutableListOf<MemberCardModel>()
    /**
     * For stored cards, index 0 is customSchemeModel, followed by the server's schemes. Equity and
     * ticket cards hold exactly one scheme built locally. Adapters receive copies made by
     * toMutableList, so changes here appear only after the next setNewInstance.
     */
    var schemeList = mutableListOf<CardRechargeSchemeModel>()
    /**
     * Bonus coupons for the current selection, or the single ticket detail for ticket cards. The
     * list is cleared on every card change and is sent whole to the next screen.
     */
    var couponDataList = mutableListOf<MemberCouponModel>()
    /**
     * Amount ranges that decide the donate value while the custom scheme is selected. Replaced on
     * every stored-card load.
     */
    private var customRechargeRules = mutableListOf<CustomRechargeRuleModel>()
    /**
     * This one instance is reused across card switches. loadStoredRechargeScheme marks it selected
     * and makes it current each time stored schemes load.
     */
    private var customSchemeModel = CardRechargeSchemeModel().apply { isCustom = true }

    private var cardBanner: Banner<MemberCardModel, CardBannerAdapter>? = null
    private var cardBannerAdapter: CardBannerAdapter? = null
    private var listRechargeScheme: RecyclerView? = null

    private var layoutCardNo: View? = null
    private var layoutRechargeAmount: View? = null
    private var layoutDonateAmount: View? = null
    private var layoutDonateCoupon: View? = null
    private var layoutRecommendPerson: View? = null
    private var layoutSchemeDetailHint: View? = null
    private var layoutSchemeDetail: View? = null
    private var layoutCouponDetail: View? = null

    /**
     * True only when the server returned a non-empty pre-stored card number. Every assignment to
     * sCard resets it to false.
     */
    private var isPreCard = false

    /**
     * Coupon list adapter. View type 0 uses the coupon layout and type 1 the ticket layout.
     */
    private var adapter: BaseQuickAdapter<MemberCouponModel, EasyHolder<MemberCouponModel>>? = null
    var schemeAdapter: BaseQuickAdapter<CardRechargeSchemeModel, EasyHolder<CardRechargeSchemeModel>>? =
        null
    var salesAdapter: BaseQuickAdapter<RetDataPerson, EasyHolder<RetDataPerson>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds a top margin equal to the status bar height so the action bar sits below it.
        findViewById<RelativeLayout>(R.id.layoutActionBar).apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = StatusBarUtil.shared().getStatusBarHeight(this@MemberCardOpenActivity)
            }
        }
        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }
        // While the keyboard is up, the bottom panel grows to the keyboard height minus getDp(65).
        // A reported height of 0 falls back to 500, giving a target of 500 - getDp(65). When the
        // keyboard hides, the panel shrinks back to 0.
        val patch = KeyboardPatch.patch(this).setKeyboardListener(object :
            KeyboardPatch.OnKeyboardListener {
            override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                if (isPopup) {
                    val h = keyboardHeight.takeIf { it != 0 } ?: 500
                    updatePanelHeight(h - getDp(65))
                } else {
                    updatePanelHeight(0)
                }
            }
        })
        patch.enable()
        // initSales and initView must run before loadCardData. Its callbacks set sCard and
        // sScheme, whose setters and onCardOrSchemeChanged write into views and adapters created
        // here.
        initSales()
        initView()

        // coupon
        adapter = multiItemAdapterCreate(
            arrayOf(
                0 to R.layout.item_layout_member_coupon,
                1 to R.layout.item_layout_member_ticket_info,
            ),
            couponDataList
        ) {
            onHasItem(MemberCouponItemBinder(this, this@MemberCardOpenActivity))
        }.withRecyclerView(findViewById(R.id.rv_content)).apply {
            headerWithEmptyEnable = true
        }

        findViewById<AppCompatButton>(R.id.btn_card_open).onClick {
            actionOpenCard()
        }

        // Limits the card number to 15 characters by dropping the last character once the text is
        // longer, then moves the cursor to the end. For example, a 16th character typed at the end
        // is removed. The setText call re-enters this watcher with 15 characters, which passes the
        // check.
        findViewById<AppCompatEditText>(R.id.edit_card_no).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                s?.let {
                    if (it.length > 15) {
                        findViewById<AppCompatEditText>(R.id.edit_card_no).setText(
                            it.subSequence(0, it.length - 1).toString()
                        )
                        findViewById<AppCompatEditText>(R.id.edit_card_no).text?.let {
                            findViewById<AppCompatEditText>(R.id.edit_card_no).setSelection(it.length)
                        }
                    }
                }
                // Runs on every change, so sCardNo always mirrors the field, including an empty
                // string after clearing.
                sCardNo = findViewById<AppCompatEditText>(R.id.edit_card_no).text.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Only single-character insertions (count == 1) are filtered; pasted text skips the
        // checks. Each rule removes the last character: "05" becomes "0", "12.345" becomes
        // "12.34", and "10000001" becomes "1000000". A "0." prefix such as "0." or "0.5" is kept.
        findViewById<AppCompatEditText>(R.id.edit_recharge_amount).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                s?.let {
                    if (count == 1) {
                        // first is everything except the final character, and last is that final
                        // character.
                        val first = s.subSequence(0, s.length - 1).toString()
                        val last = s.subSequence(first.length, s.length).toString()
                        if (s.length == 2 && first == "0" && last != ".") {
                            findViewById<AppCompatEditText>(R.id.edit_recharge_amount).setText(
                                s.subSequence(
                                    0,
                                    s.length - 1
                                ).toString()
                            )
                        } else if (s.contains(".")) {
                            val index = s.indexOf(".")
                            val subSequence = s.subSequence(index + 1, s.length).toString()
                            if (subSequence.length > 2) {
                                findViewById<AppCompatEditText>(R.id.edit_recharge_amount).setText(
                                    s.subSequence(
                                        0,
                                        s.length - 1
                                    ).toString()
                                )
                            }
                        }
                        // Elvis binds tighter than the comparison, so text that does not parse
                        // counts as 0.0 and is never trimmed by this check.
                        if (s.toString().toDoubleOrNull() ?: 0.0 > 1000000) {
                            findViewById<AppCompatEditText>(R.id.edit_recharge_amount).setText(
                                s.subSequence(
                                    0,
                                    s.length - 1
                                ).toString()
                            )
                        }
                    }
                }
                // The sAmount setter refreshes the total label. The value becomes null when the
                // field is empty or does not parse.
                sAmount = findViewById<AppCompatEditText>(R.id.edit_recharge_amount).text.toString().toDoubleOrNull()
                sAmount?.let { amount ->
                    if (sScheme?.isCustom.getOe()) {
                        val rule = customRechargeRules.firstOrNull { r ->
                            amount in r.minAmount.getOe()..r.maxAmount.getOe()
                        }
                        if (rule != null) {
                            if (rule.donateType == 0) {
                                sDonate = rule.donate
                            } else if (rule.donate != 0.0) {
                                // donate is a percentage of the recharge amount
                                sDonate = amount * rule.donate.getOe() / 100
                            }
                            // Writing the donate field fires its own watcher, which reads sDonate
                            // back from the text.
                            findViewById<AppCompatEditText>(R.id.edit_donate_amount).setText(
                                sDonate.toString()
                            )
                        } else {
                            sDonate = null
                            findViewById<AppCompatEditText>(R.id.edit_donate_amount).setText("")
                        }
                    }
                } ?: let {
                    sDonate = null
                    findViewById<AppCompatEditText>(R.id.edit_donate_amount).setText("")
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // The donate field is editable only when the organisation setting isCardUpdateRecharge
        // holds.
        findViewById<AppCompatEditText>(R.id.edit_donate_amount).isEnabled =
            getSysOrgSet()?.isCardUpdateRecharge.getOe()
        // Applies the same trimming rules as the recharge amount field. sDonate then follows the
        // text, so a manual edit overrides a value derived from a rule.
        findViewById<AppCompatEditText>(R.id.edit_donate_amount).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                s?.let {
                    if (count == 1) {
                        val first = s.subSequence(0, s.length - 1).toString()
                        val last = s.subSequence(first.length, s.length).toString()
                        if (s.length == 2 && first == "0" && last != ".") {
                            findViewById<AppCompatEditText>(R.id.edit_donate_amount).setText(
                                s.subSequence(
                                    0,
                                    s.length - 1
                                ).toString()
                            )
                        } else if (s.contains(".")) {
                            val index = s.indexOf(".")
                            val subSequence = s.subSequence(index + 1, s.length).toString()
                            if (subSequence.length > 2) {
                                findViewById<AppCompatEditText>(R.id.edit_donate_amount).setText(
                                    s.subSequence(
                                        0,
                                        s.length - 1
                                    ).toString()
                                )
                            }
                        }
                        if (s.toString().toDoubleOrNull() ?: 0.0 > 1000000) {
                            findViewById<AppCompatEditText>(R.id.edit_donate_amount).setText(
                                s.subSequence(
                                    0,
                                    s.length - 1
                                ).toString()
                            )
                        }
                    }
                }
                sDonate = findViewById<AppCompatEditText>(R.id.edit_donate_amount).text.toString()
                    .toDoubleOrNull()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<LinearLayoutCompat>(R.id.layout_donate_coupon).onClick {
            actionSelCoupon()
        }
        findViewById<LinearLayoutCompat>(R.id.layout_recommend_person).onClick {
            actionSelPerson()
        }
        loadCardData()

        // Closes this screen when Bus.CODE_CARD_OPEN_FINISH is posted.
        busListen(Bus.CODE_CARD_OPEN_FINISH) {
            finish()
        }
    }

    /**
     * Stored cards need a card number and an amount of at least firstMinCharge; for example,
     * firstMinCharge 100 with amount 80 shows a toast and stops. Equity cards need only a card
     * number. Ticket cards skip validation.
     */
    private fun actionOpenCard() {
        when (MemberCardType.fromInt(sCard?.cardType)) {
            MemberCardType.stored -> {
                if (sCardNo.isEmpty()) {
                    showToast("请输入卡号")
                    return
                }
                sAmount?.getOe()?.let {
                    if (it < sCard?.firstMinCharge.getOe()) {
                        showToast("开卡首次充值金额不能小于${sCard?.firstMinCharge.getMoney()}")
                        return
                    }
                } ?: let {
                    showToast("请输入充值金额")
                    return
                }

            }

            MemberCardType.equity -> {
                if (sCardNo.isEmpty()) {
                    showToast("请输入卡号")
                    return
                }
            }

            else -> Unit
        }
        // For stored and equity cards, the flow continues only when the server reports the number
        // does not exist (result false). A request failure shows the server's msg or a fallback
        // text.
        if (MemberCardType.fromInt(sCard?.cardType) == MemberCardType.stored || MemberCardType.fromInt(
                sCard?.cardType
            ) == MemberCardType.equity
        ) {
            sub(netClient.isExistCardNo(sCardNo).dialogProgress(me)) {
                if (isSuccess()) {
                    if (!retData?.result.getOe()) {
                        jumpToMemberInfo()
                    } else {
                        showToast("卡号已存在，请重新输入")
                    }
                } else {
                    showToast(msg ?: "网络波动，请稍后重试")
                }
            }
        } else {
            jumpToMemberInfo()
        }

    }

    /**
     * Bundles the whole selection for the next screen. Null amount or donate become 0.0, and
     * coupons are sent as an ArrayList copy.
     */
    private fun jumpToMemberInfo() {
        jump(MemberCardOpenInfoActivity::class.java, Bundle().apply {
            putParcelable("sCard", sCard)
            putParcelable("sScheme", sScheme)
            putDouble("sAmount", sAmount ?: 0.0)
            putString("sCardNo", sCardNo)
            putDouble("sDonate", sDonate ?: 0.0)
            putBoolean("isPreCard", isPreCard)
            putParcelableArrayList(
                "sCoupon",
                couponDataList.toArrayList()
            )
            putParcelableArrayList("sSales", sSales?.toArrayList())
        })
    }

    /**
     * Animates the panel from its current layout height to newHeight over 100 ms, requesting a
     * layout on each frame. Starting from the current height lets a new animation continue from
     * wherever an earlier one left off.
     */
    private fun updatePanelHeight(newHeight: Int) {
        val panelHeight = findViewById<FrameLayout>(R.id.layout_panel).layoutParams.height
        val animator = ValueAnimator.ofInt(panelHeight, newHeight)
        animator.duration = 100
        animator.addUpdateListener { animation ->
            val layoutParams = findViewById<FrameLayout>(R.id.layout_panel).layoutParams
            layoutParams.height = animation.animatedValue as Int
            findViewById<FrameLayout>(R.id.layout_panel).requestLayout()
        }
        animator.start()
    }

    var sSales: MutableList<RetDataPerson>? = null
    /**
     * Resets the salespeople to exactly the logged-in user, so the list has one entry and the hint
     * text is hidden. On the first call from onCreate, salesAdapter is still null and the refresh
     * is skipped. The adapter built later in initView takes sSales directly.
     */
    fun initSales() {
        sSales = mutableListOf()
        sSales?.add(RetDataPerson().apply {
            id = this@MemberCardOpenActivity.getUser().id
            name = this@MemberCardOpenActivity.getUser().name
            code = this@MemberCardOpenActivity.getUser().code
        })
        findViewById<AppCompatTextView>(R.id.text_recommend_person).visibility =
            if (sSales.isNullOrEmpty()) View.VISIBLE else View.GONE
        salesAdapter?.setNewInstance(sSales?.toMutableList() ?: mutableListOf())
    }

    private fun initView() {
        cardBanner = findViewById(R.id.layout_banner)
        cardBanner?.addBannerLifecycleObserver(this)

        //卡片滚动画廊效果
        cardBanner?.setBannerGalleryEffect(10, 10, 1.0f)
        cardBannerAdapter = CardBannerAdapter(cardDataList)
        cardBanner?.setAdapter(cardBannerAdapter)

        // Tapping a banner page scrolls the banner to that page.
        cardBanner?.setOnBannerListener { _, position ->
            cardBanner?.setCurrentItem(position)
        }
        cardBanner?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            // Clears the card number, amounts, coupons and salespeople before assigning the new
            // card. sCardNo is nulled first so that a number the sCard setter generates for a
            // virtual card is not wiped afterwards. The card type then chooses which loaders run.
            override fun onPageSelected(position: Int) {
                sCardNo = null
                sCard = cardDataList[position]
                sAmount = null
                sDonate = null
                couponDataList.clear()
                initSales()
                adapter?.setNewInstance(couponDataList.toMutableList())
                when (MemberCardType.fromInt(sCard?.cardType)) {
                    MemberCardType.equity -> {
                        loadEquityRechargeScheme(sCard)
                    }

                    MemberCardType.ticket -> {
                        loadTicketRechargeScheme(sCard)
                    }

                    else -> {
                        // The rules and schemes are requested separately, so their responses may
                        // arrive in either order.
                        loadStoredCustomRechargeRule(sCard?.id)
                        loadStoredRechargeScheme(sCard?.id)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        listRechargeScheme = findViewById(R.id.list_recharge_scheme)
        // listRechargeScheme is assigned on the line above, so the non-null assertion holds.
        schemeAdapter = adapterCreate(R.layout.item_member_card_plan, schemeList) {
            onHasItem(SchemeItemBinder(this, this@MemberCardOpenActivity))
        }.withRecyclerView(listRechargeScheme!!)

        layoutCardNo = findViewById(R.id.layout_card_no)
        layoutRechargeAmount = findViewById(R.id.layout_recharge_amount)
        layoutDonateAmount = findViewById(R.id.layout_donate_amount)
        layoutDonateCoupon = findViewById(R.id.layout_donate_coupon)
        layoutRecommendPerson = findViewById(R.id.layout_recommend_person)

        // Built on the same sSales list that initSales created.
        salesAdapter = adapterCreate(R.layout.item_layout_recommend_by, sSales) {
            onHasItem(RecommendItemBinder(this))
            onItemClick(RecommendClickBinder(this@MemberCardOpenActivity, this))
        }.withRecyclerView(findViewById(R.id.rv_recommend_person))
        layoutSchemeDetailHint = findViewById(R.id.layout_scheme_detail_hint)
        layoutSchemeDetail = findViewById(R.id.layout_scheme_detail)
        layoutCouponDetail = findViewById(R.id.layout_coupon_detail)
    }

    /**
     * Rebuilds section visibility and summary texts from sCard, sScheme and couponDataList. It
     * then rewrites the amount and donate fields, which fires their watchers. The amount watcher
     * may recompute sDonate for the custom scheme before the donate field is written.
     */
    fun onCardOrSchemeChanged() {
        when (MemberCardType.fromInt(sCard?.cardType)) {
            MemberCardType.equity -> {
                layoutCardNo?.visibility = View.VISIBLE
                layoutRechargeAmount?.visibility = View.GONE
                layoutDonateAmount?.visibility = View.GONE
                layoutDonateCoupon?.visibility = View.GONE
                layoutSchemeDetailHint?.visibility = View.VISIBLE
                layoutSchemeDetail?.visibility = View.VISIBLE
                layoutCouponDetail?.visibility =
                    if (couponDataList.isNotEmpty()) View.VISIBLE else View.GONE
                // Equity coupon count is the sum of each coupon's num; for example, coupons with
                // num 2 and 3 give 5.
                val couponNum =
                    couponDataList.fold(0.0) { acc, coupon -> acc.add(coupon.num?.toDouble().getOe()) }
                findViewById<AppCompatTextView>(R.id.text_coupon_info).text =
                    "赠券：${couponNum}张"
            }

            MemberCardType.ticket -> {
                layoutCardNo?.visibility = View.GONE
                layoutRechargeAmount?.visibility = View.GONE
                layoutDonateAmount?.visibility = View.GONE
                layoutDonateCoupon?.visibility = View.GONE
                layoutSchemeDetailHint?.visibility = View.VISIBLE
                layoutSchemeDetail?.visibility = View.VISIBLE
                layoutCouponDetail?.visibility =
                    if (couponDataList.isNotEmpty()) View.VISIBLE else View.GONE
                // loadTicketDetail sets the ticket's num to 1, so the total normally equals the
                // scheme's couponNum. A num of 0 also falls back to couponNum alone; for example,
                // couponNum 10 with num 1 gives 10.
                val totalCount =
                    if (couponDataList.firstOrNull()?.num.getOe() == 0) {
                        sScheme?.couponNum.getOe()
                    } else {
                        sScheme?.couponNum.getOe() * couponDataList.firstOrNull()?.num.getOe()
                    }
                findViewById<AppCompatTextView>(R.id.text_coupon_info).text =
                    "总次数：${totalCount}次"
            }

            else -> {
                layoutCardNo?.visibility = View.VISIBLE
                // For stored cards, the custom scheme shows the amount, donate and coupon-picker
                // rows, while a preset scheme shows its details. If sScheme is null, both groups
                // are hidden because neither comparison matches.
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
                    if (couponDataList.isNotEmpty()) View.VISIBLE else View.GONE

                // For the custom scheme, the count is the sum of the picked coupons' num. For a
                // preset scheme it is the scheme's couponNum.
                val couponNum: Number = if (sScheme?.isCustom.getOe()) {
                    couponDataList.fold(0.0) { acc, coupon -> acc.add(coupon.num?.toDouble().getOe()) }.toInt()
                } else {
                    sScheme?.couponNum.getOe()
                }
                findViewById<AppCompatTextView>(R.id.text_donate_coupon).text =
                    if (couponDataList.isEmpty()) "" else "${couponNum}张"
                findViewById<AppCompatTextView>(R.id.text_coupon_info).text =
                    "赠券：${couponNum}张"
            }
        }
        findViewById<AppCompatEditText>(R.id.edit_recharge_amount).setText(
            if (sAmount == null) "" else sAmount.getOe().toString()
        )
        findViewById<AppCompatEditText>(R.id.edit_donate_amount).setText(
            if (sDonate != null) sDonate.getOe().toString() else ""
        )
    }

    /**
     * Each card gets its type from the server group it arrived in. The first card is then selected
     * and its schemes load just as in onPageSelected. On failure the list and banner are left
     * unchanged.
     */
    private fun loadCardData() {
        sub(netClient.getMemberCardType()) {
            if (isSuccess()) {
                cardDataList.clear()
                retData?.let { data ->
                    val cards = mutableListOf<MemberCardModel>()
                    for (card in data.storeds ?: emptyList()) {
                        card.cardType = MemberCardType.stored.value
                        cards.add(card)
                    }
                    for (card in data.equitys ?: emptyList()) {
                        card.cardType = MemberCardType.equity.value
                        cards.add(card)
                    }
                    for (card in data.tickets ?: emptyList()) {
                        card.cardType = MemberCardType.ticket.value
                        cards.add(card)
                    }
                    cardDataList.addAll(cards)
                }
                if (cardDataList.isNotEmpty()) {
                    sCard = cardDataList.firstOrNull()
                    when (MemberCardType.fromInt(sCard?.cardType)) {
                        MemberCardType.equity -> {
                            loadEquityRechargeScheme(sCard)
                        }

                        MemberCardType.ticket -> {
                            loadTicketRechargeScheme(sCard)
                        }

                        else -> {
                            loadStoredCustomRechargeRule(sCard?.id)
                            loadStoredRechargeScheme(sCard?.id)
                        }
                    }

                }
                // The banner is refreshed on every successful response, even when no cards
                // arrived.
                cardBannerAdapter?.notifyDataSetChanged(cardDataList)
            }
        }
    }

    /**
     * isPreCard becomes true only when the server returned a non-empty number. Without one,
     * virtual cards get the current time in milliseconds as their number; other cards get null.
     * Nothing changes when the request fails.
     */
    private fun loadPreStoredCardNo(cardId: String?) {
        sub(netClient.getPreStoredCardNo(cardId)) {
            if (isSuccess()) {
                isPreCard = retData?.cardNo != null && retData?.cardNo.getOe().isNotEmpty()
                sCardNo = retData?.cardNo
                    ?: if (sCard?.isVirtual.getOe()) System.currentTimeMillis().toString() else null
                findViewById<AppCompatEditText>(R.id.edit_card_no).setText(sCardNo.getOe())
            }
        }
    }

    /**
     * Whatever the response, the list is rebuilt with the custom scheme first, selected and made
     * current, and sAmount is taken from its amount. Server schemes are appended only on success.
     */
    private fun loadStoredRechargeScheme(cardId: String?) {
        sub(netClient.getStoredRechargeScheme(cardId)) {
            schemeList.clear()
            customSchemeModel.isSelected = true
            schemeList.add(customSchemeModel)
            sScheme = customSchemeModel
            sAmount = sScheme?.amount
            if (isSuccess()) {
                retData?.let { schemeList.addAll(it) }
            }
            onCardOrSchemeChanged()
            schemeAdapter?.setNewInstance(schemeList.toMutableList())
        }
    }

    /**
     * The rules are replaced by whatever retData holds, so a null result leaves them empty.
     */
    private fun loadStoredCustomRechargeRule(cardId: String?) {
        sub(netClient.getStoredCustomRechargeRule(cardId)) {
            customRechargeRules.clear()
            customRechargeRules.addAll(retData ?: emptyList())
        }
    }

    /**
     * Replaces the coupons with the given scheme's coupons. A failed request leaves the list
     * empty, and the view is refreshed either way.
     */
    fun loadStoredCoupon(schemeId: String?) {
        sub(netClient.getStoredRechargeSchemeCoupon(schemeId)) {
            couponDataList.clear()
            if (isSuccess()) {
                retData?.let { couponDataList.addAll(it) }
            }
            adapter?.setNewInstance(couponDataList.toMutableList())
            onCardOrSchemeChanged()
        }
    }

    /**
     * Builds a single selected scheme from the card's price and months and makes it current. The
     * scheme list adapter is refreshed only in the callback of loadEquityCoupon.
     */
    private fun loadEquityRechargeScheme(card: MemberCardModel?) {
        schemeList.clear()
        val scheme = CardRechargeSchemeModel().apply {
            amount = card?.price
            months = card?.months
            isSelected = true
        }
        sScheme = scheme
        sAmount = scheme.amount
        schemeList.add(scheme)
        loadEquityCoupon(sCard?.id)
    }

    /**
     * Sets the scheme's couponNum to the sum of each coupon's num; for example, 2 and 3 give 5. It
     * then refreshes both lists and the summary.
     */
    fun loadEquityCoupon(cardId: String?) {
        sub(netClient.getEquityCoupon(cardId)) {
            couponDataList.clear()
            couponDataList.addAll(retData ?: emptyList())
            schemeList.firstOrNull()?.couponNum =
                couponDataList.fold(0.0) { acc, coupon -> acc.add(coupon.num?.toDouble().getOe()) }.toInt()
            schemeAdapter?.setNewInstance(schemeList.toMutableList())
            adapter?.setNewInstance(couponDataList.toMutableList())
            onCardOrSchemeChanged()
        }
    }

    /**
     * Builds a single selected scheme from the card's price and days and makes it current. The
     * lists refresh in the callback of loadTicketDetail.
     */
    private fun loadTicketRechargeScheme(card: MemberCardModel?) {
        schemeList.clear()
        val scheme = CardRechargeSchemeModel().apply {
            amount = card?.price
            days = card?.days
            isSelected = true
        }
        sScheme = scheme
        sAmount = scheme.amount
        schemeList.add(scheme)
        loadTicketDetail(sCard?.id)
    }

    /**
     * The ticket itself becomes the only entry in the coupon list. itemType 1 selects the ticket
     * layout. Coupon-type tickets take couponNum from useNum. Others sum their items' counts; for
     * example, items with counts 3 and 4 give 7.
     */
    fun loadTicketDetail(cardId: String?) {
        sub(netClient.getTicketDetail(cardId)) {
            couponDataList.clear()
            retData?.let { ticket ->
                ticket.num = 1
                ticket.itemType = 1
                if (ticket.type == TicketType.coupon.value) {
                    schemeList.firstOrNull()?.couponNum =
                        ticket.useNum
                } else {
                    schemeList.firstOrNull()?.couponNum =
                        ticket.items?.fold(0.0) { acc, item -> acc.add(item.count) }?.toInt()
                }
                couponDataList.add(ticket)
            }
            schemeAdapter?.setNewInstance(schemeList.toMutableList())
            adapter?.setNewInstance(couponDataList.toMutableList())
            onCardOrSchemeChanged()
        }
    }

    /**
     * Replaces the coupons with the picker's result; a null result empties the list.
     */
    private fun actionSelCoupon() {
        pickerCoupons(couponDataList) {
            couponDataList.clear()
            couponDataList.addAll(it ?: emptyList())
            adapter?.setNewInstance(couponDataList.toMutableList())
            onCardOrSchemeChanged()
        }
    }

    /**
     * Passes 6 for stored cards and 1 otherwise, along with the current sSales. A null result sets
     * sSales to null and shows the hint text again.
     */
    private fun actionSelPerson() {
        pickerStaffNew("选择推销人", if (sCard?.cardType == MemberCardType.stored.value) 6 else 1,
            sSales) { dialog, list ->
            dialog.dismiss()
            sSales = list?.toMutableList()
            salesAdapter?.setNewInstance(sSales?.toMutableList())
            findViewById<AppCompatTextView>(R.id.text_recommend_person).visibility =
                if (sSales.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Can be set only inside this class. Each assignment resets isPreCard. Stored and equity cards
     * then either fetch a pre-stored number, get a time-based number if virtual, or keep the
     * current sCardNo. Any other type clears the number and the field.
     */
    var sCard: MemberCardModel? = null
        private set(value) {
            field = value
            isPreCard = false
            if (MemberCardType.fromInt(sCard?.cardType) == MemberCardType.stored || MemberCardType.fromInt(
                    sCard?.cardType
                ) == MemberCardType.equity
            ) {
                if (sCard?.isPreCard.getOe()) {
                    loadPreStoredCardNo(sCard?.id)
                } else if (sCard?.isVirtual.getOe()) {
                    sCardNo = System.currentTimeMillis().toString()
                    findViewById<AppCompatEditText>(R.id.edit_card_no).setText(sCardNo.getOe())
                }
            } else {
                sCardNo = null
                findViewById<AppCompatEditText>(R.id.edit_card_no).setText(sCardNo.getOe())
            }
        }

    /**
     * Every assignment refreshes the total label, so it needs the layout to be inflated.
     */
    var sAmount: Double? = null
        set(value) {
            field = value
            findViewById<AppCompatTextView>(R.id.text_amount).text = "¥${value.getMoney()}"
        }
    var sCardNo: String? = null

    var sDonate: Double? = null

    /**
     * The label depends on sCard's type, so sCard must be set before sScheme. For a stored card
     * with amount 1000 and donate 200, the label shows a total of 1200 with that breakdown.
     */
    var sScheme: CardRechargeSchemeModel? = null
        set(value) {
            field = value
            when (MemberCardType.fromInt(sCard?.cardType)) {
                MemberCardType.equity -> {
                    findViewById<AppCompatTextView>(R.id.text_scheme_info).text =
                        "权益延期：${sScheme?.months.getOe()}个月"
                }

                MemberCardType.ticket -> {
                    findViewById<AppCompatTextView>(R.id.text_scheme_info).text =
                        "有效期：${sScheme?.days.getOe()}天"
                }

                else -> {
                    findViewById<AppCompatTextView>(R.id.text_scheme_info).text =
                        "储值¥${(value?.amount.getOe() + value?.donate.getOe()).getMoney()}(本金：¥${value?.amount.getMoney()},赠金：¥${value?.donate.getMoney()})"
                }
            }
        }
}
